/*
 * Static helpers used across the app: location lookup and reverse geocoding, date and weekday
 * formatting from string resources, gradient backgrounds drawn onto canvases, bitmap and file I/O
 * under the app data directory, view animations, and decoding of marker-substituted Base64 text.
 * Location flows through getCurrentLocation, which tries the last known GPS location, then the
 * fused provider's last location, then live updates. Fused results pass through deliverLocation
 * before reaching the CoordinatesCallback. The three static location fields are shared by all
 * callers and overwritten on each fused lookup. The background painters share one colour rule: -1
 * for both centre and bottom means a solid fill, -1 for centre alone a two-stop gradient,
 * otherwise three stops.
 */
package com.torteno.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.torteno.R;
import com.torteno.adshelper.utils.AppOpenManager;
import com.torteno.item.ItemWidget;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class Utils {
    /**
     * Each call of getCurrentLocation that reaches the fused provider replaces all three fields.
     * The success listener of an earlier call reads them only when it runs, so it may use the
     * client, request and callback of a later call.
     */
    public static FusedLocationProviderClient mFusedLocationClient;
    public static LocationRequest locationRequest;
    public static LocationCallback locationCallback;

    /**
     * Reports the device position to callback, sometimes synchronously and sometimes later on the
     * main thread. Needs fine or coarse location permission; without either, nothing happens and
     * neither callback method is called. Attempts run in order: last known GPS location from
     * LocationManager, then the fused provider's last location, then live fused updates.
     */
    public static void getCurrentLocation(final Context context, final CoordinatesCallback callback) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // A cached GPS location is delivered directly without going through deliverLocation,
            // so the zero-coordinate check does not apply here. The lint warning is suppressed
            // because the permission check above covers this call.
            @SuppressLint("MissingPermission") Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                // Doubles become strings by concatenation, e.g. 51.5 becomes "51.5" and 0 becomes
                // "0.0"; these are the forms isZeroCoordinate compares.
                final String[] latLng = {location.getLatitude() + "", location.getLongitude() + ""};
                callback.onCoordinates(latLng);
            } else {
                // No last GPS fix known: ask the fused provider instead
                mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
                locationRequest = LocationRequest.create();
                // High accuracy, with updates about every 10 s and never faster than every 5 s.
                // This request is only used if the fused last location turns out null.
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                locationRequest.setInterval(10 * 1000);
                locationRequest.setFastestInterval(5 * 1000);

                // Every non-null location in each batch goes to deliverLocation. The callback can
                // therefore fire many times, for as long as updates keep arriving.
                locationCallback = new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        if (locationResult == null) {
                            return;
                        }
                        for (Location location : locationResult.getLocations()) {
                            if (location != null) {
                                deliverLocation(callback, location);
                            }
                        }
                    }
                };

                // The last location is fetched through a separate client instance. Its listeners
                // run on the main thread, so the callback is invoked there.
                Task<Location> task = new FusedLocationProviderClient(context).getLastLocation();
                task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new OnSuccessListener<Location>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onSuccess(Location result) {
                        // With no cached fused location, live updates start using the static
                        // fields. A null looper makes updates arrive on the calling thread's
                        // looper, which here is the main thread.
                        if (result == null) {
                            mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
                            return;
                        }
                        deliverLocation(callback, result);
                    }
                });
                // Only a failed task reaches onFailure; a successful task with a null result
                // starts updates instead.
                task.addOnFailureListener(TaskExecutors.MAIN_THREAD, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        callback.onFailure();
                    }
                });
            }
        }
    }

    /**
     * Routes fused results to the callback. A null location gives onFailure, a location at exactly
     * 0,0 gives onCoordinates(null), and anything else gives the two strings. E.g. (0.0, 12.5) is
     * delivered, because only one part is zero.
     */
    public static void deliverLocation(CoordinatesCallback callback, Location location) {
        if (location == null) {
            callback.onFailure();
        } else {
            final String[] latLng = {location.getLatitude() + "", location.getLongitude() + ""};
            if (isZeroCoordinate(latLng[0]) && isZeroCoordinate(latLng[1])) {
                callback.onCoordinates(null);
            } else {
                callback.onCoordinates(latLng);
            }
        }
    }

    /**
     * Formats as H:mm, three spaces, then dd/MM/yyyy in the default time zone; the hour is not
     * padded. E.g. 9:05 on day 3 of month index 3 gives "9:05   03/04/" followed by the year.
     */
    public static String formatDateTime(long unix) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(unix);
        return calendar.get(Calendar.HOUR_OF_DAY) + ":" + padTwoDigits(calendar.get(Calendar.MINUTE))
                + "   " + padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH)) + "/" + padTwoDigits(calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR);
    }

    /**
     * Turns a timestamp into Today, Yesterday, a weekday name for 2 to 6 days back, or dd/MM/yyyy.
     * Days are compared by DAY_OF_YEAR, and only within the same calendar year.
     */
    public static String formatRelativeDate(Context context, long unix) {
        final Calendar nowCalendar = Calendar.getInstance();
        final Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTimeInMillis(unix);

        int nowYear = nowCalendar.get(Calendar.YEAR);
        int dateYear = dateCalendar.get(Calendar.YEAR);

        // The year check comes first. A timestamp from the last day of the previous year, viewed
        // on the first day of this one, is therefore shown as a full date, not as yesterday.
        if (dateYear != nowYear) {
            return padTwoDigits(dateCalendar.get(Calendar.DAY_OF_MONTH))
                    + "/" + padTwoDigits(dateCalendar.get(Calendar.MONTH) + 1) + "/" + dateCalendar.get(Calendar.YEAR);
        }

        int nowYearDay = nowCalendar.get(Calendar.DAY_OF_YEAR);
        int dateYearDay = dateCalendar.get(Calendar.DAY_OF_YEAR);

        if (dateYearDay == nowYearDay) {
            return context.getResources().getString(R.string.today);
        } else if ((nowYearDay - dateYearDay) == 1) {
            return context.getResources().getString(R.string.yesterday);
        } else if ((nowYearDay - dateYearDay) < 7) {
            return getWeekdayName(context, dateCalendar.get(Calendar.DAY_OF_WEEK));
        } else {
            return padTwoDigits(dateCalendar.get(Calendar.DAY_OF_MONTH))
                    + "/" + padTwoDigits(dateCalendar.get(Calendar.MONTH) + 1) + "/" + dateCalendar.get(Calendar.YEAR);
        }
    }

    /**
     * Appends a fixed " - In" suffix to formatDate's text.
     */
    public static String formatCheckInDate(Context context, long unix) {
        return formatDate(context, unix) + " - In";
    }

    /**
     * Produces the localized month name, the unpadded day, a comma and the year. E.g. month index
     * 0, day 7 gives the jan_nor string followed by " 7, " and the year.
     */
    public static String formatDate(Context context, long unix) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(unix);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int year = calendar.get(Calendar.YEAR);

        return getMonthName(month, context) + " " + day + ", " + year;
    }

    /**
     * A centre of -1 selects a two-colour gradient. Since -1 is the ARGB value of opaque white,
     * white cannot be used as the middle colour. The gradient runs from top-left to bottom-right.
     */
    public static GradientDrawable createGradientDrawable(int top, int center, int bottom) {
        GradientDrawable.Orientation orient = GradientDrawable.Orientation.TL_BR;
        if (center != -1) {
            return new GradientDrawable(orient, new int[]{top, center, bottom});
        } else {
            return new GradientDrawable(orient, new int[]{top, bottom});
        }
    }

    /**
     * Width is 90% of the screen width, e.g. 1080 px gives 972. Height comes from the
     * height_notification dimension, truncated to int. drawBackground then fills the bitmap edge
     * to edge.
     */
    public static Bitmap createNotificationBitmap(final Context context, ItemWidget item) {
        Resources res = context.getResources();
        int height = (int) res.getDimension(R.dimen.height_notification);
        int width = (int) (res.getDisplayMetrics().widthPixels * 0.9f);
        final Bitmap bgBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        final Canvas bgCanvas = new Canvas(bgBitmap);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        drawBackground(bgCanvas, width, height, item, paint);

        return bgBitmap;
    }

    /**
     * Markers are replaced before decoding, so the input must be valid Base64 once restored;
     * otherwise Base64.decode throws IllegalArgumentException. The decoded bytes are read as
     * UTF-8.
     */
    public static String decodeBase64Text(String inputData) {
        return new String(Base64.decode(replaceMarkers(inputData), Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * Fills the whole canvas. If only bottom is -1, the three-stop branch runs and -1 is drawn as
     * opaque white.
     */
    public static void drawBackground(Canvas bgCanvas, int width, int height, ItemWidget item, Paint paint) {
        Shader shader;
        if (item.getColorBgClockCen() == -1 && item.getColorBgClockBot() == -1) {
            bgCanvas.drawColor(item.getColorBgClockTop());
        } else {
            if (item.getColorBgClockCen() == -1) {
                // The gradient spans the diagonal from (0,0) to (width,height); MIRROR reflects it
                // beyond those bounds.
                shader = new LinearGradient(0, 0, width, height,
                        new int[]{item.getColorBgClockTop(), item.getColorBgClockBot()}, null,
                        Shader.TileMode.MIRROR);
            } else {
                shader = new LinearGradient(0, 0, width, height,
                        new int[]{item.getColorBgClockTop(), item.getColorBgClockCen(), item.getColorBgClockBot()}, null,
                        Shader.TileMode.MIRROR);
            }
            paint.setShader(shader);
            bgCanvas.drawPaint(paint);
            // Clears the shader so later draws with the same shared Paint use its colour again.
            paint.setShader(null);
        }
    }

    /**
     * Writes a JPEG at quality 100, overwriting any existing file. A null bitmap does nothing.
     * Open or write errors are only printed, and once the stream is opened it is closed on every
     * path.
     */
    public static void saveBitmapAsJpeg(String path, Bitmap bitmap) {
        if (bitmap != null) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(path);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Left-pads single-digit non-negative values with a zero: 7 gives "07", while 12 stays "12".
     */
    public static String padTwoDigits(int number) {
        return (number < 10 ? "0" : "") + number;
    }

    /**
     * True only when both the GPS and the network provider are enabled, unlike isLocationEnabled,
     * which needs either one. A provider whose query throws counts as disabled.
     */
    public static boolean canGetLocation(Context context) {
        boolean isGPSEnabled = false;
        boolean isNetworkEnabled = false;

        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);

        try {
            isGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isGPSEnabled && isNetworkEnabled;
    }

    /**
     * Opens the contact with the given ID in the contacts viewer. If no activity can handle it, an
     * error toast is shown instead; other exceptions propagate.
     */
    public static void openContact(Context ct, String mContactId) {
        try {
            Uri personUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(mContactId));
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(personUri);
            ct.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ct, R.string.error, Toast.LENGTH_SHORT).show();
        }
        // Set whether the activity started or the toast was shown.
        AppOpenManager.isAnyOtherFullAdShowing = true;
    }

    /**
     * Loads the animation resource and starts it on view. When it ends, the view becomes INVISIBLE
     * if invisible is true, otherwise VISIBLE.
     */
    public static void startViewAnimation(View view, int animationRes, boolean invisible) {
        final Context context = view.getContext();
        animateVisibility(view, AnimationUtils.loadAnimation(context, animationRes), invisible);
    }

    public static void animateVisibility(View view, Animation animation, boolean invisible) {
        // Replaces any listener the Animation already had.
        animation.setAnimationListener(new VisibilityListener(invisible, view));
        view.startAnimation(animation);
    }

    /**
     * From Android 10 (Q) on, always true with no check. Below that, the result depends on
     * WRITE_EXTERNAL_STORAGE being granted.
     */
    public static boolean hasStoragePermission(Context context) {
        boolean isAllowed;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            isAllowed = true;
        else if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED)
            isAllowed = true;
        else {
            isAllowed = false;
        }
        return isAllowed;
    }

    /**
     * True if either the GPS or the network provider is enabled. Exceptions from the query are
     * swallowed and count as disabled.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            gps_enabled =
                    locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ignored) {
        }
        try {
            network_enabled =
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ignored) {
        }

        return (gps_enabled || network_enabled);
    }

    /**
     * Applies a final visibility when the animation ends; it never uses GONE.
     */
    public static class VisibilityListener implements Animation.AnimationListener {
        public final boolean invisible;
        public final View view;

        public VisibilityListener(boolean invisible, View view) {
            this.invisible = invisible;
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Matches the string forms a zero double or int takes, "0.0" and "0"; values such as "-0.0" or
     * "0.00" do not match. A null argument throws NullPointerException from the second comparison.
     */
    public static boolean isZeroCoordinate(String coordinate) {
        return "0.0".equals(coordinate) || coordinate.equals("0");
    }

    /**
     * Maps a Calendar DAY_OF_WEEK constant to the full localized name. Any value other than MONDAY
     * to SATURDAY yields Sunday, because default falls through to the SUNDAY case.
     */
    public static String getWeekdayName(Context context, int weekday_) {
        String weekDayString;
        switch (weekday_) {
            case Calendar.MONDAY:
                weekDayString = context.getResources().getString(R.string.monday);
                break;
            case Calendar.TUESDAY:
                weekDayString = context.getResources().getString(R.string.tuesday);
                break;
            case Calendar.WEDNESDAY:
                weekDayString = context.getResources().getString(R.string.wednesday);
                break;
            case Calendar.THURSDAY:
                weekDayString = context.getResources().getString(R.string.thursday);
                break;
            case Calendar.FRIDAY:
                weekDayString = context.getResources().getString(R.string.friday);
                break;
            case Calendar.SATURDAY:
                weekDayString = context.getResources().getString(R.string.saturday);
                break;
            default:
            case Calendar.SUNDAY:
                weekDayString = context.getResources().getString(R.string.sunday);
        }
        return weekDayString;
    }

    /**
     * Starts a new thread on each call and does not join it, so the caller is not told when or
     * whether deletion finished.
     */
    public static void deleteFileInBackground(String path) {
        Thread fileDeleteThread = new Thread(new FileDeleter(path));
        fileDeleteThread.start();
    }

    /**
     * Deletes only an existing file or an empty directory, as File.delete does. The boolean result
     * is ignored, so failures are silent.
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Reverse-geocodes at most one address and returns its sub-admin area, else its admin area,
     * else "". When the lookup throws IOException or finds nothing, the latitude string itself is
     * returned. Non-numeric coordinates throw NumberFormatException, which is not caught.
     */
    public static String getCityName(Context context, String latitude, String longitude) {
        Geocoder geocoder;
        List<Address> addresses = null;
        geocoder = new Geocoder(context, Locale.getDefault());

        try {
            addresses = geocoder.getFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 1);
        } catch (IOException e) {
            return latitude;
        }
        String cityName = latitude;
        if (addresses != null && addresses.size() != 0) {
            Address address = addresses.get(0);
            cityName = address.getSubAdminArea();
            if (cityName == null || cityName.isEmpty()) {
                cityName = address.getAdminArea();
            }
            if (cityName == null || cityName.isEmpty()) {
                cityName = "";
            }
        }
        return cityName;
    }

    /**
     * Decodes an asset image. If the asset cannot be opened or read, it falls back to the
     * im_photo_mark1 drawable. Undecodable data makes decodeStream return null, which is returned
     * as is.
     */
    public static Bitmap mGetfromAssets(Context context, String filename) {
        try {
            AssetManager assetManager = context.getAssets();
            InputStream istr = assetManager.open(filename);
            Bitmap bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
            return bitmap;
        } catch (IOException e) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.im_photo_mark1);
        }
    }

    /**
     * Uses the same colour rules as drawBackground, but draws a rounded rectangle with a 93 px
     * corner radius over the full canvas. The gradient is sized by width and height, while the
     * shape uses the canvas size. In the solid case, the Paint's colour stays set afterward.
     */
    public static void mRectBG(Canvas bgCanvas, int width, int height, ItemWidget item, Paint paint) {
        Shader shader;
        if(item.getColorBgClockCen() == -1 && item.getColorBgClockBot() == -1) {
            paint.setColor(item.getColorBgClockTop());
            bgCanvas.drawRoundRect(0, 0, bgCanvas.getWidth(), bgCanvas.getHeight(), 93f, 93f, paint);
        } else {
            if (item.getColorBgClockCen() == -1) {
                shader = new LinearGradient(0, 0, width, height,
                        new int[]{item.getColorBgClockTop(), item.getColorBgClockBot()}, null,
                        Shader.TileMode.MIRROR);
            } else {
                shader = new LinearGradient(0, 0, width, height,
                        new int[]{item.getColorBgClockTop(), item.getColorBgClockCen(), item.getColorBgClockBot()}, null,
                        Shader.TileMode.MIRROR);
            }
            paint.setShader(shader);
            bgCanvas.drawRoundRect(0, 0, bgCanvas.getWidth(), bgCanvas.getHeight(), 93f, 93f, paint);
            paint.setShader(null);
        }

    }

    /**
     * Uses the same colour rules, drawn as a circle centred at (width/2, height/2) with radius
     * width/2, using integer division. E.g. width 201 gives centre x and radius 100. A height
     * smaller than width clips the circle.
     */
    public static void mRoundBG(Canvas bgCanvas, int width, int height, ItemWidget item, Paint paint) {
        Shader shader;
        if(item.getColorBgClockCen() == -1 && item.getColorBgClockBot() == -1) {
            paint.setColor(item.getColorBgClockTop());
            bgCanvas.drawCircle(width / 2, height / 2, width / 2, paint);
        } else {
            if (item.getColorBgClockCen() == -1) {
                shader = new LinearGradient(0, 0, width, height,
                        new int[]{item.getColorBgClockTop(), item.getColorBgClockBot()}, null,
                        Shader.TileMode.MIRROR);
            } else {
                shader = new LinearGradient(0, 0, width, height,
                        new int[]{item.getColorBgClockTop(), item.getColorBgClockCen(), item.getColorBgClockBot()}, null,
                        Shader.TileMode.MIRROR);
            }
            paint.setShader(shader);
            bgCanvas.drawCircle(width / 2, height / 2, width / 2, paint);
            paint.setShader(null);
        }
    }

    /**
     * Renders the drawable into a new size×size ARGB bitmap. Bounds end at size-1, e.g. size 48
     * gives bounds 0 to 47, so the drawable covers one pixel less than the bitmap on each axis.
     * Changes the drawable's bounds as a side effect.
     */
    public static Bitmap drawableToBitmap(final Drawable drawable, final int size) {
        drawable.setBounds(0, 0, size - 1, size - 1);
        final Bitmap bitmap =
                Bitmap.createBitmap(
                        size,
                        size,
                        Bitmap.Config.ARGB_8888
                );
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Maps a 0-based Calendar MONTH index, with JANUARY as 0, to its localized name; any unknown
     * value gives December.
     */
    public static String getMonthName(int month, Context context) {
        String monthName;
        switch (month) {
            case Calendar.JANUARY:
                monthName = context.getResources().getString(R.string.jan_nor);
                break;
            case Calendar.FEBRUARY:
                monthName = context.getResources().getString(R.string.feb_nor);
                break;
            case Calendar.MARCH:
                monthName = context.getResources().getString(R.string.mar_nor);
                break;
            case Calendar.APRIL:
                monthName = context.getResources().getString(R.string.apr_nor);
                break;
            case Calendar.MAY:
                monthName = context.getResources().getString(R.string.may_nor);
                break;
            case Calendar.JUNE:
                monthName = context.getResources().getString(R.string.jun_nor);
                break;
            case Calendar.JULY:
                monthName = context.getResources().getString(R.string.jul_nor);
                break;
            case Calendar.AUGUST:
                monthName = context.getResources().getString(R.string.aug_nor);
                break;
            case Calendar.SEPTEMBER:
                monthName = context.getResources().getString(R.string.sep_nor);
                break;
            case Calendar.OCTOBER:
                monthName = context.getResources().getString(R.string.oct_nor);
                break;
            case Calendar.NOVEMBER:
                monthName = context.getResources().getString(R.string.nov_nor);
                break;
            case Calendar.DECEMBER:
            default:
                monthName = context.getResources().getString(R.string.dec_nor);
                break;
        }
        return monthName;
    }

    /**
     * Short localized weekday name from a DAY_OF_WEEK constant; unknown values fall through to
     * Sunday.
     */
    public static String getShortWeekdayName(int weekday_, Context context) {
        String weekDayString;
        switch (weekday_) {
            case Calendar.MONDAY:
                weekDayString = context.getResources().getString(R.string.mon);
                break;
            case Calendar.TUESDAY:
                weekDayString = context.getResources().getString(R.string.tue);
                break;
            case Calendar.WEDNESDAY:
                weekDayString = context.getResources().getString(R.string.wed);
                break;
            case Calendar.THURSDAY:
                weekDayString = context.getResources().getString(R.string.thu);
                break;
            case Calendar.FRIDAY:
                weekDayString = context.getResources().getString(R.string.fri);
                break;
            case Calendar.SATURDAY:
                weekDayString = context.getResources().getString(R.string.sat);
                break;
            default:
            case Calendar.SUNDAY:
                weekDayString = context.getResources().getString(R.string.sun);
        }
        return weekDayString;
    }

    public abstract class Builder {

        public abstract Builder withMarker(Marker marker);

    }

    public interface Marker {
    }

    /**
     * Same mapping as above using the *_camel string resources; unknown values give Sunday.
     */
    public static String getDayOfWeekLabel(int weekday_, Context context) {
        String weekDayString;
        switch (weekday_) {
            case Calendar.MONDAY:
                weekDayString = context.getResources().getString(R.string.mon_camel);
                break;
            case Calendar.TUESDAY:
                weekDayString = context.getResources().getString(R.string.tue_camel);
                break;
            case Calendar.WEDNESDAY:
                weekDayString = context.getResources().getString(R.string.wed_camel);
                break;
            case Calendar.THURSDAY:
                weekDayString = context.getResources().getString(R.string.thu_camel);
                break;
            case Calendar.FRIDAY:
                weekDayString = context.getResources().getString(R.string.fri_camel);
                break;
            case Calendar.SATURDAY:
                weekDayString = context.getResources().getString(R.string.sat_camel);
                break;
            default:
            case Calendar.SUNDAY:
                weekDayString = context.getResources().getString(R.string.sun_camel);
        }
        return weekDayString;
    }

    /**
     * Same mapping and resources as getWeekdayName, with the argument order reversed.
     */
    public static String getFullWeekdayName(int weekday_, Context context) {
        String weekDayString;
        switch (weekday_) {
            case Calendar.MONDAY:
                weekDayString = context.getResources().getString(R.string.monday);
                break;
            case Calendar.TUESDAY:
                weekDayString = context.getResources().getString(R.string.tuesday);
                break;
            case Calendar.WEDNESDAY:
                weekDayString = context.getResources().getString(R.string.wednesday);
                break;
            case Calendar.THURSDAY:
                weekDayString = context.getResources().getString(R.string.thursday);
                break;
            case Calendar.FRIDAY:
                weekDayString = context.getResources().getString(R.string.friday);
                break;
            case Calendar.SATURDAY:
                weekDayString = context.getResources().getString(R.string.saturday);
                break;
            default:
            case Calendar.SUNDAY:
                weekDayString = context.getResources().getString(R.string.sunday);
        }
        return weekDayString;
    }

    /**
     * Returns up to two uppercase initials from space-separated words, or "#" when none are found.
     * E.g. "hello big world" gives "HB", and "x" gives "X".
     */
    public static String getInitials(String title) {
        String notitle = "#";
        if (title == null || title.isEmpty()) {
            return notitle;
        }
        // Splitting on a single space yields empty tokens for repeated spaces, and those are
        // skipped below. A title made only of spaces splits into an empty array.
        final String[] temp = title.split(" ");
        if (temp.length == 0)
            return notitle;
        StringBuilder initials = new StringBuilder();
        for (String aTemp : temp) {
            if (aTemp != null && !aTemp.isEmpty()) {
                initials.append(aTemp.charAt(0));
            }
            // Stops once two initials are collected, ignoring any further words.
            if (initials.length() == 2) {
                break;
            }
        }
        if (initials.length() == 0) {
            return notitle;
        }
        return initials.toString().toUpperCase();
    }

    /**
     * Returns the dayCounter subfolder path under getAppDataDirectory, creating the folder if it
     * is missing. The path is returned even if creation fails.
     */
    public static String getDayCounterDirectory(Context context) {
        final String path = getAppDataDirectory(context) + "/dayCounter";
        final File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    /**
     * From Android 10 on, uses the app-specific external files directory. If that is unavailable,
     * it falls back to a fixed shared-storage path plus the package name. Earlier versions build
     * the path from the external storage root.
     */
    public static String getAppDataDirectory(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File directory = context.getExternalFilesDir(null);
            if (directory == null) {
                return "/storage/emulated/0/Android/data/" + context.getPackageName();
            } else {
                return directory.getAbsolutePath();
            }
        } else {
            return Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName();
        }
    }

    // Puts back the characters that were swapped for markers in the encoded text
    public static String replaceMarkers(String str) {
        return str.replace("/a/", "M").replace("/w/", "t");
    }

    /**
     * Reads the whole asset in one read sized by available() and decodes it with the platform
     * default charset. An IOException gives an empty string.
     */
    public static String readAssetText(Context context, String input) {
        try {
            InputStream st = context.getAssets().open(input);
            byte[] buffer = new byte[st.available()];
            st.read(buffer);
            st.close();
            return new String(buffer);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Calls callback.onWidgetResult after a random delay, unless the app's package name equals one
     * fixed name, in which case nothing is scheduled. nextInt(15000) gives 0 to 14 999, plus 10
     * 000, for a delay of 10 000 to 24 999 ms. The Handler binds to the calling thread's Looper,
     * so this must run on a thread that has one.
     */
    public static void scheduleWeatherCallback(final Context context, OnWeatherAct callback) {
        if (!context.getPackageName().equals("com.psa.launcher.widets.colorwidgets")) {
            new Handler().postDelayed(callback::onWidgetResult,
                    new Random().nextInt((25 - 10) * 1000) + 10 * 1000);
        }
    }
}
