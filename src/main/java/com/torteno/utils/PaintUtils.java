package com.torteno.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

/**
 * Provides helper methods and a builder for Paints.
 */
public class PaintUtils {

    // The base color of the checkerboard emblem
    private static final int FG_COLOR = 0xFFD0D0D0;

    // The highlight color of the checkerboard emblem
    private static final int BG_COLOR = 0xFFFFFFFF;

    /**
     * Creates a checkerboard pattern image of the specified size.
     *
     * @param size The width and height of the resulting image.
     * @return A new checkerboard pattern image.
     */
    public static Bitmap createCheckerboard(int size) {
        Paint paint = newBuilder().getPaint();
        Bitmap emblem = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(emblem);
        // Rounds half up. For odd sizes, e.g. 9 gives quadrants of 5, and the right and bottom
        // squares are clipped to 4 by the bitmap edge.
        int size2 = Math.round(size / 2.0f);
        for (int x = 0; x < 2; ++x) {
            for (int y = 0; y < 2; ++y) {
                // x+y even is white, so the top-left and bottom-right squares are white and the
                // other two are grey.
                paint.setColor((x+y) % 2 == 0 ? BG_COLOR : FG_COLOR);
                canvas.drawRect(x * size2, y * size2, (x + 1) * size2, (y + 1) * size2, paint);
            }
        }
        return emblem;
    }

    /**
     * Creates a checkerboard shader of the specified size.
     *
     * @param size The width and height of the resulting shader.
     * @return A new checkerboard shader.
     */
    public static Shader createCheckerShader(int size) {
        // make sure size is a multiple of 2
        size = Math.max(8, 2 * (size / 2));

        // Size here is even and at least 8 (e.g. 13 becomes 12, 5 becomes 8), so the REPEAT tiles
        // line up.
        final Bitmap bitmap = createCheckerboard(size);
        final Shader shader = new BitmapShader(bitmap,
                Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return shader;
    }

    /**
     * Creates a builder for an anti-aliased Paint.
     *
     * @return A new instance of PaintBuilder.
     */
    public static PaintBuilder newBuilder() {
        return new PaintBuilder();
    }

    /**
     * A builder for an anti-aliased Paint.
     */
    public static class PaintBuilder {
        /**
         * getPaint returns this same instance, so builder calls made afterwards change paints
         * already handed out.
         */
        public Paint paint;

        private PaintBuilder() {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        public Paint getPaint() {
            return paint;
        }

        public PaintBuilder setColor(int color) {
            paint.setColor(color);
            return this;
        }

        public PaintBuilder setShader(Shader shader) {
            paint.setShader(shader);
            return this;
        }

        public PaintBuilder setStrokeWidth(float strokeWidth) {
            paint.setStrokeWidth(strokeWidth);
            return this;
        }

        public PaintBuilder setStyle(Paint.Style style) {
            paint.setStyle(style);
            return this;
        }

        public PaintBuilder setXfermode(PorterDuff.Mode mode) {
            paint.setXfermode(new PorterDuffXfermode(mode));
            return this;
        }
    }
}
