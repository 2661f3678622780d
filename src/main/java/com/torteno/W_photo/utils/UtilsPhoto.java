package com.torteno.W_photo.utils;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.Glide;
import com.torteno.R;
import com.torteno.utils.Global;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class UtilsPhoto {
    
    /**
     * Returns an ARGB_8888 card: size 1 gives 512x512, size 2 gives 800x377, any other value
     * 800x800, each with 60-pixel corner radii. The place name is looked up first, even when the
     * date/location flag is off.
     */
    public static Bitmap getBm(Context context, String path, int size) {
        try {
            String addressCountry = getAddressCountry(context, path);
            // The mask is used only for its alpha, in the DST_IN step below.
            Bitmap mask = size == 1 ? Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_4444) : size == 2 ? Bitmap.createBitmap(800, 377, Bitmap.Config.ARGB_4444) : Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_4444);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Canvas canvas = new Canvas(mask);
            paint.setAlpha(255);
            // Rounded shape the photo is cut into
            canvas.drawRoundRect(0.0f, 0.0f, mask.getWidth(), mask.getHeight(), 60.0f, 60.0f, paint);
            // Loader chain: decode as a file only for paths containing "Cropped Photo", then the
            // media store by URI, then Glide; each failure is swallowed and leaves photo null for
            // the next step.
            Bitmap photo = path.contains("Cropped Photo") ? BitmapFactory.decodeFile(path) : null;
            if (photo == null) {
                try {
                    photo = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(path));
                } catch (Exception ignored) {
                }
            }
            if (photo == null) {
                try {
                    // Integer.MIN_VALUE is Glide's original-size value, and get() blocks the
                    // calling thread until the load finishes or fails.
                    photo = Glide.with(context).asBitmap().load(path).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                } catch (Exception ignored) {
                }
            }
            // The bundled placeholder is used when every loader failed; only a photo that actually
            // loaded gets its EXIF orientation applied.
            if (photo == null) {
                photo = BitmapFactory.decodeResource(context.getResources(), R.drawable.im_photo);
            } else {
                photo = modifyOrientation(context, photo, path);
            }
            // Comparing aspect ratios picks the axis to fit, so the scaled photo covers the whole
            // mask and the overflow on the other axis is split between both sides.
            float maskRatio = (float) mask.getWidth() / mask.getHeight();
            float photoRatio = (float) photo.getWidth() / photo.getHeight();
            int textY = 0;
            int offsetX;
            int offsetY;
            // Scale the photo to cover the mask and center-crop it
            if (maskRatio > photoRatio) {
                // Example: an 800x377 mask (ratio about 2.12) and a 4000x3000 photo (ratio 1.33)
                // scale the photo to 800x600, and offsetY = (600 - 377) / 2 - 1 = 110, so rows 110
                // to 486 are kept.
                photo = Bitmap.createScaledBitmap(photo, mask.getWidth(), (int) (mask.getWidth() / photoRatio), false);
                offsetY = ((photo.getHeight() - mask.getHeight()) / 2) - 1;
                offsetX = 0;
            } else {
                // Example: a 512x512 mask and a 4000x3000 photo give maskRatio 1, not greater than
                // 1.33, so the photo becomes 682x512 and offsetX = (682 - 512) / 2 - 1 = 84.
                photo = Bitmap.createScaledBitmap(photo, (int) (photoRatio * mask.getHeight()), mask.getHeight(), false);
                offsetX = ((photo.getWidth() - mask.getWidth()) / 2) - 1;
                offsetY = 0;
            }
            Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas resultCanvas = new Canvas(result);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            int textX = 25;
            // Copies the mask-sized window of the scaled photo onto the whole result; the null
            // paint keeps the DST_IN mode off this draw.
            resultCanvas.drawBitmap(photo, new Rect(offsetX, offsetY, mask.getWidth() + offsetX, mask.getHeight() + offsetY), new Rect(0, 0, mask.getWidth(), mask.getHeight()), null);
            // Drawing the mask with DST_IN keeps the photo already on the canvas only where the
            // mask is opaque, so the corners turn transparent; the photo must be drawn first for
            // this to work.
            resultCanvas.drawBitmap(mask, 0.0f, 0.0f, paint);
            paint.setXfermode(null);
            // Date and place are drawn only when this preference flag is set; otherwise the
            // rounded photo is returned bare.
            if (Global.isFlagSet(context, "key_show_date_loc")) {
                // The date comes from the photo's last-modified time (as the media store keeps it
                // for a content URI), not from EXIF.
                String dateText = longToDate(context, getLastModified(context, path));
                Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Georgia Bold.ttf"));
                textPaint.setColor(Color.WHITE);
                // Size 1 puts the 36 px date 20 px above the bottom and the 45 px place 55 px
                // above it; larger cards use 46 px and 80 px text with 30 px and 85 px offsets,
                // e.g. on an 800x377 card the baselines are y 347 and y 292.
                if (size == 1) {
                    textPaint.setTextSize(36.0f);
                    resultCanvas.drawText(dateText, 25.0f, mask.getHeight() - 20, textPaint);
                    if (!addressCountry.isEmpty()) {
                        textPaint.setTextSize(45.0f);
                        textY = mask.getHeight() - 55;
                    }
                } else {
                    textPaint.setTextSize(46.0f);
                    resultCanvas.drawText(dateText, 30.0f, mask.getHeight() - 30, textPaint);
                    if (!addressCountry.isEmpty()) {
                        textPaint.setTextSize(80.0f);
                        textY = mask.getHeight() - 85;
                    }
                    textX = 30;
                }
                // When no place was found, textY stays 0 and the empty string draws nothing.
                resultCanvas.drawText(addressCountry, textX, textY, textPaint);
            }
            return result;
        } catch (SecurityException ignored) {
            return null;
        }
    }

    /**
     * A -1 scale on an axis mirrors that axis, and the filter flag smooths the resampled result.
     */
    public static Bitmap flip(Bitmap bitmap, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        float scaleY = 1.0f;
        float scaleX = horizontal ? -1.0f : 1.0f;
        if (vertical) {
            scaleY = -1.0f;
        }
        matrix.preScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Uses the first of up to five geocoder results. Returns "sub-admin area, admin area", else
     * the admin area, else the country name. Returns "" when the file has no GPS tag, no address
     * or none of these names is found, or an IOException occurs. The lookup is synchronous.
     */
    public static String getAddressCountry(Context context, String path) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        // Gallery photos are content URI strings, read through the content resolver.
        try (InputStream in = path.startsWith("content://") ? context.getContentResolver().openInputStream(Uri.parse(path)) : null) {
            // For content URIs EXIF is read from the stream opened above; for file paths
            // ExifInterface opens the file itself, and try-with-resources skips closing the null
            // resource.
            double[] latLong = (path.startsWith("content://") ? new ExifInterface(in) : new ExifInterface(path)).getLatLong();
            if (latLong != null) {
                List<Address> addresses = geocoder.getFromLocation(latLong[0], latLong[1], 5);
                if (addresses != null && addresses.size() > 0) {
                    String subAdminArea = addresses.get(0).getSubAdminArea();
                    String adminArea = addresses.get(0).getAdminArea();
                    String countryName = addresses.get(0).getCountryName();
                    if (subAdminArea != null) {
                        return adminArea != null ? subAdminArea + ", " + adminArea : subAdminArea;
                    } else if (adminArea != null) {
                        return adminArea;
                    } else if (countryName != null) {
                        return countryName;
                    }
                }
            }
        } catch (IOException ignored) {
        }
        return "";
    }

    /**
     * Last-modified time in milliseconds of a file path, or of a content URI through the media
     * store's DATE_MODIFIED (in seconds); 0 when unknown.
     */
    public static long getLastModified(Context context, String path) {
        // Plain paths use File.lastModified, which is already in milliseconds and gives 0 for a
        // missing file.
        if (!path.startsWith("content://")) {
            return new File(path).lastModified();
        }
        try (Cursor cursor = context.getContentResolver().query(Uri.parse(path), new String[]{MediaStore.MediaColumns.DATE_MODIFIED}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // DATE_MODIFIED is in seconds, so multiplying by 1000 matches File.lastModified,
                // e.g. 1,600,000,000 s becomes 1,600,000,000,000 ms; exceptions from the query are
                // not caught.
                return cursor.getLong(0) * 1000L;
            }
        }
        return 0;
    }

    public static boolean isLatestVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * Uses the device's default time zone, and the day has no leading zero; a time of 0, which
     * getLastModified returns when unknown, yields the epoch day rather than an empty text.
     */
    public static String longToDate(Context context, long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // "day month-name year"
        return calendar.get(Calendar.DAY_OF_MONTH) + " " + monthToString(context, calendar.get(Calendar.MONTH)) + " " + calendar.get(Calendar.YEAR);
    }

    /**
     * Applies the EXIF orientation read through the content resolver: mirrors for the two flip
     * tags and rotates by 90, 180 or 270 degrees. Any other tag, such as transpose or transverse,
     * and any IOException leave the bitmap unchanged.
     */
    public static Bitmap modifyOrientation(Context context, Bitmap bitmap, String path) {
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(path))) {
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation != ExifInterface.ORIENTATION_FLIP_HORIZONTAL) {
                if (orientation != ExifInterface.ORIENTATION_ROTATE_180) {
                    if (orientation == ExifInterface.ORIENTATION_FLIP_VERTICAL) {
                        return flip(bitmap, false, true);
                    }
                    if (orientation != ExifInterface.ORIENTATION_ROTATE_90) {
                        if (orientation != ExifInterface.ORIENTATION_ROTATE_270) {
                            return bitmap;
                        }
                        return rotate(bitmap, 270.0f);
                    }
                    return rotate(bitmap, 90.0f);
                }
                return rotate(bitmap, 180.0f);
            }
            return flip(bitmap, true, false);
        } catch (IOException ignored) {
            return bitmap;
        }
    }

    /**
     * Maps a zero-based Calendar month to its localized string; the default branch covers December
     * and any value not matched above.
     */
    public static String monthToString(Context context, int month) {
        Resources resources = context.getResources();
        switch (month) {
            case Calendar.JANUARY:
                return resources.getString(R.string.january);
            case Calendar.FEBRUARY:
                return resources.getString(R.string.february);
            case Calendar.MARCH:
                return resources.getString(R.string.march);
            case Calendar.APRIL:
                return resources.getString(R.string.april);
            case Calendar.MAY:
                return resources.getString(R.string.may);
            case Calendar.JUNE:
                return resources.getString(R.string.june);
            case Calendar.JULY:
                return resources.getString(R.string.july);
            case Calendar.AUGUST:
                return resources.getString(R.string.august);
            case Calendar.SEPTEMBER:
                return resources.getString(R.string.september);
            case Calendar.OCTOBER:
                return resources.getString(R.string.october);
            case Calendar.NOVEMBER:
                return resources.getString(R.string.november);
            default:
                return resources.getString(R.string.december);
        }
    }

    /**
     * Rotates about the origin; createBitmap then fits the rotated bounds, so 90 and 270 degrees
     * swap width and height, e.g. 4000x3000 becomes 3000x4000.
     */
    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
