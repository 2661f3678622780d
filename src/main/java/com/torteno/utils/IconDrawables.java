package com.torteno.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.PathParser;

import com.torteno.icon.item.ItemIcon;
import com.torteno.icon.item.ItemPaths;

import java.util.ArrayList;

/**
 * Draws the icons of icon.json: each icon is a list of SVG path data in a 24 x 24 box, filled with
 * one colour at each path's opacity.
 */
public class IconDrawables {

    /** Side of the box the path data of icon.json is written in. */
    private static final float VIEWPORT = 24f;

    /** Side in pixels of the bitmaps drawn for the widgets (the drawables are scaled by setBounds). */
    private static final int WIDGET_ICON_SIZE = 240;

    /** The icon as the picker shows it: white on the grey round card. */
    public static Drawable createIconDrawable(Context context, ItemIcon icon, int sizePx) {
        return drawPaths(context, icon.paths, Color.WHITE, sizePx);
    }

    /** The icon picked for a widget, in the widget's text colour; null when it cannot be drawn. */
    public static Drawable createIcon(Context context, ArrayList<ItemPaths> paths, int color) {
        return drawPaths(context, paths, color, WIDGET_ICON_SIZE);
    }

    /** The icon of a widget without a picked icon: a plain filled circle. */
    public static Drawable createDefaultIcon(Context context, int color) {
        Bitmap bitmap = Bitmap.createBitmap(WIDGET_ICON_SIZE, WIDGET_ICON_SIZE, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        new Canvas(bitmap).drawCircle(WIDGET_ICON_SIZE / 2f, WIDGET_ICON_SIZE / 2f, WIDGET_ICON_SIZE * 0.4f, paint);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    private static Drawable drawPaths(Context context, ArrayList<ItemPaths> paths, int color, int sizePx) {
        if (paths == null || paths.isEmpty() || sizePx <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(sizePx / VIEWPORT, sizePx / VIEWPORT);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        for (ItemPaths item : paths) {
            if (item.data == null || item.data.isEmpty()) {
                continue;
            }
            Path path;
            try {
                path = PathParser.createPathFromPathData(item.data);
            } catch (RuntimeException e) {
                // path data that cannot be parsed: the caller falls back to the default icon
                return null;
            }
            paint.setColor(color);
            paint.setAlpha(Math.round(Color.alpha(color) * parseOpacity(item.opacity)));
            canvas.drawPath(path, paint);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /** The opacity field as 0..1; missing or unreadable means fully opaque. */
    private static float parseOpacity(String opacity) {
        if (opacity == null || opacity.isEmpty()) {
            return 1f;
        }
        try {
            return Math.max(0f, Math.min(1f, Float.parseFloat(opacity)));
        } catch (NumberFormatException e) {
            return 1f;
        }
    }
}
