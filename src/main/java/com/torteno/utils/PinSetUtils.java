/*
 * Builds a 512x512 battery widget image from the sticky battery broadcast and the widget's
 * settings. createBatteryPinBitmap draws the background, an avatar, a ring whose arc follows the
 * charge percent, and the percent text onto one canvas. It then rounds the corners with an alpha
 * mask. While charging, the background is held back and drawn last on a second bitmap under
 * everything else, so the hole cut for the flash icon shows it through. makeCircleBitmap crops the
 * avatar to a circle before it is placed inside the ring.
 */
package com.torteno.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.BatteryManager;

import com.torteno.R;
import com.torteno.item.ItemWidget;

public class PinSetUtils {
    /**
     * Each call reads the battery state once and returns a new bitmap. Setup on the shared paint
     * (fill style, opaque black, cleared xfermode) carries through to the final mask step, so the
     * order of paint changes matters.
     */
    public static Bitmap createBatteryPinBitmap(Context context, ItemWidget widget) {
        int level;
        // A null receiver only fetches the last sticky battery broadcast and registers nothing;
        // when none exists the level falls back to 100 and charging stays 0.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // 1 while the battery is charging or full
        int charging = 0;
        if (batteryIntent != null) {
            int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            charging = (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) ? 1 : 0;
            // Scales the raw level to a percent in float, then truncates: level 45 with scale 100
            // gives 45, and level 7 with scale 8 gives 87.5, stored as 87.
            level = (int) ((((float) (batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100)) / ((float) batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1))));
        } else {
            level = 100;
        }
        Bitmap result = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        int color = widget.getColor(context.getString(R.string.bg_color), Color.parseColor("#eeffffff"));
        // Skipped while charging because the flash cut-out below uses DST_OUT, which would also
        // erase a background drawn here; the charging branch paints it underneath afterwards
        // instead.
        if (charging == 0) {

            Bitmap background = null;
            if (widget.getBgImage() != null && !widget.getBgImage().isEmpty()) {
                background = BitmapFactory.decodeFile(widget.getBgImage());
            }
            if (background != null) {
                canvas.drawBitmap(background, null, new Rect(0, 0, 512, 512), null);
            } else {
                // An int colour of -1 is opaque white (0xFFFFFFFF), and that value is sent to
                // Utils.drawBackground rather than filled directly.
                if (color != -1) {
                    canvas.drawColor(color);

                } else {
                    Utils.drawBackground(canvas, 512, 512, widget, paint);
                }
            }
        }

        Bitmap avatar = null;
        if (widget.getAvatar() != null && !widget.getAvatar().isEmpty()) {
            avatar = makeCircleBitmap(BitmapFactory.decodeFile(widget.getAvatar()));
        }
        Rect avatarRect;
        // Falls back to the bundled phone icon when no avatar path is set or decoding fails. Both
        // rectangles are centred on (155,155), the ring's centre, and the icon's is 4 px larger on
        // each side.
        if (avatar == null) {
            avatar = Utils.mGetfromAssets(context, "image/im_phone.png");
            avatarRect = new Rect(40, 40, 270, 270);
        } else {
            avatarRect = new Rect(42, 42, 268, 268);
        }

        canvas.drawBitmap(avatar, null, avatarRect, null);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(25.0f);
        // Below 100 a grey full-circle track is drawn first, and the coloured arc is laid on top.
        // The arc's RectF (52..258) has the same centre and radius 103 as the track, so the two
        // overlap exactly.
        if (level != 100) {
            paint.setColor(Color.parseColor("#a9aaae"));
            canvas.drawCircle(155.0f, 155.0f, 103.0f, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // arc sweep: battery percent mapped to degrees
            Path path = new Path();
            // Four colour bands: under 20, 20–39, 40–77, and 78 and up. The sweep is integer math
            // starting at 12 o'clock: 57% gives 2052/10 = 205 degrees, and 99% gives 356.
            if (level < 20) {
                paint.setColor(Color.parseColor("#ea4e3d"));
                path.arcTo(new RectF(52.0f, 52.0f, 258.0f, 258.0f), -90.0f, (level * 36) / 10, true);
            } else {
                if (level < 40) {
                    paint.setColor(Color.parseColor("#e4ab41"));
                    path.arcTo(new RectF(52.0f, 52.0f, 258.0f, 258.0f), -90.0f, (level * 36) / 10, true);
                } else {
                    if (level < 78) {
                        paint.setColor(Color.parseColor("#bbe441"));
                        path.arcTo(new RectF(52.0f, 52.0f, 258.0f, 258.0f), -90.0f, (level * 36) / 10, true);
                    } else {
                        paint.setColor(Color.parseColor("#65c466"));
                        path.arcTo(new RectF(52.0f, 52.0f, 258.0f, 258.0f), -90.0f, (level * 36) / 10, true);
                    }
                }
            }
            canvas.drawPath(path, paint);
        } else {
            // At exactly 100 a closed circle replaces the arc, in the same colour as the top band.
            paint.setColor(Color.parseColor("#65c466"));
            canvas.drawCircle(155.0f, 155.0f, 103.0f, paint);
        }
        // FILL must be set here: the rounded-rect masks drawn later with this paint rely on it to
        // be filled rather than stroked.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(3.0f);
        paint.setColor(widget.getColor(context.getString(R.string.tv_color), Color.parseColor("#333333")));
        paint.setTextSize(140.0f);
        if (widget.getFont() != null && !widget.getFont().isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + widget.getFont()));
        }
        // The percent text's baseline sits at y=442, below the ring, which ends at about y=270.
        canvas.drawText(level + "%", 40.0f, 442.0f, paint);
        // The mask rectangles use this opaque black; only their alpha matters to DST_IN.
        paint.setColor(Color.BLACK);
        if (charging != 0) {
            Bitmap flashIcon = Utils.mGetfromAssets(context, level < 100 ? "image/im_flash.png" : "image/im_flash_green.png");
            Bitmap flashMask = Utils.mGetfromAssets(context, "image/im_flash_clear.png");
            // DST_OUT clears the existing pixels wherever the mask image is opaque, cutting a gap
            // in the ring's top edge (x 135–175, y 35–75). The flash icon is then drawn normally
            // into that gap.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawBitmap(flashMask, null, new Rect(135, 35, 175, 75), paint);
            canvas.drawBitmap(flashIcon, null, new Rect(135, 35, 175, 75), null);
            Bitmap framed = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
            Canvas framedCanvas = new Canvas(framed);
            // Reset before the background fallback below, which receives this paint and would
            // otherwise draw with DST_OUT.
            paint.setXfermode(null);
            Bitmap frameBackground = null;
            if (widget.getBgImage() != null && !widget.getBgImage().isEmpty()) {
                frameBackground = BitmapFactory.decodeFile(widget.getBgImage());
            }
            if (frameBackground != null) {
                framedCanvas.drawBitmap(frameBackground, null, new Rect(0, 0, 512, 512), null);
            } else {
                if (color != -1) {
                    framedCanvas.drawColor(color);
                } else {
                    Utils.drawBackground(framedCanvas, 512, 512, widget, paint);
                }
            }

            // The ring, text and icon are composited over the fresh background; the cut-out area
            // reveals the background instead of staying transparent.
            framedCanvas.drawBitmap(result, 0.0f, 0.0f, null);
            Bitmap mask = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_4444);
            paint.setAlpha(255);
            // A filled rounded rect with 60 px corner radius in an ARGB_4444 bitmap serves as the
            // alpha mask.
            new Canvas(mask).drawRoundRect(0.0f, 0.0f, result.getWidth(), result.getHeight(), 60.0f, 60.0f, paint);
            // DST_IN keeps destination pixels only where the mask is opaque, leaving the four
            // corners transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            framedCanvas.drawBitmap(mask, 0.0f, 0.0f, paint);
            paint.setXfermode(null);
            return framed;
        }
        // Non-charging path: applies the same rounded-corner mask directly to the single canvas.
        Bitmap mask = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_4444);
        paint.setAlpha(255);
        new Canvas(mask).drawRoundRect(0.0f, 0.0f, result.getWidth(), result.getHeight(), 60.0f, 60.0f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0.0f, 0.0f, paint);
        paint.setXfermode(null);
        return result;
    }

    /**
     * Returns null for a null input, which makes the caller use the phone icon. The output keeps
     * the input's size, with everything outside a centred circle of radius width/2 transparent.
     * For a 400x600 input, only rows 100–500 keep content, and the square avatar rect later
     * stretches the whole bitmap.
     */
    public static Bitmap makeCircleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap circle = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        // Starts fully transparent, so the area outside the circle has zero alpha.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);
        // SRC_IN draws the source only where the circle already has alpha, so the paint colour
        // above never shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return circle;
    }
}
