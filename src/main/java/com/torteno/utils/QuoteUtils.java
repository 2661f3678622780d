/*
 * Renders quote widget images in three sizes: 512x512, 1087x512 and 800x800. Each builder sets the
 * font, paints the background through mSetQuoteBgColor with a size index of 1, 2 or 3, and sets
 * the text size and colour. It then hands the paint to drawQuoteText for the centred quote and
 * author, and finally rounds the corners with a DST_IN alpha mask.
 */
package com.torteno.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.torteno.R;
import com.torteno.item.ItemWidget;

public class QuoteUtils {
    /**
     * Draws quote and author as one centred, wrapped block, separated by a blank line. The
     * caller's paint must already carry the font, size and colour, because they are copied from it
     * here.
     */
    public static void drawQuoteText(Canvas canvas, Paint paint, String quote, String author, int canvasWidth, int canvasHeight) {
        // The copy receives the shadow, so the caller's paint, reused for the mask, stays
        // shadow-free.
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setShadowLayer(1.0f, 0.0f, 1.0f, Color.GRAY);
        // The wrap width comes from the canvas itself, not from canvasWidth; the two are equal for
        // every bitmap built in this class.
        int textWidth = canvas.getWidth() - 40;
        StaticLayout staticLayout = new StaticLayout(quote + "\n\n" + author, textPaint, textWidth,
                Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        canvas.save();
        // Centres the block horizontally with a 20 px margin and vertically with a 30 px downward
        // shift. On 512x512 with a 200 px layout, the origin is (20, 186).
        canvas.translate((canvasWidth - textWidth) / 2, ((canvasHeight - staticLayout.getHeight()) / 2) + 30);
        // save/restore confines the translation to this text, so later drawing on the canvas
        // starts from the origin.
        staticLayout.draw(canvas);
        canvas.restore();
        paint.setTextAlign(Paint.Align.RIGHT);
    }
    public static Bitmap createQuoteBitmap512(Context context, ItemWidget widget) {
        Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        String font = widget.getFont();
        if (font != null && !font.isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + font));
        }
        // Size index 1 selects which background image file name matches this square format.
        mSetQuoteBgColor(context, canvas, 512, 512, paint, 1, widget);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(40.0f);
        // Without a stored text colour this is -1, opaque white.
        paint.setColor(getTextColor(widget, context.getString(R.string.tv_color)));
        drawQuoteText(canvas, paint, widget.getQuote(), widget.getAuthor(), 512, 512);
        paint.setColor(Color.BLACK);
        // The paint's style is still FILL from above, so the rounded rect fills the mask fully.
        // DST_IN then clears the 60 px corners.
        Bitmap mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        paint.setAlpha(255);
        new Canvas(mask).drawRoundRect(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight(), 60.0f, 60.0f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0.0f, 0.0f, paint);
        paint.setXfermode(null);
        return bitmap;
    }
    /**
     * Same steps as the 512 version on a 1087x512 canvas with size index 2, so the 40 px text
     * wraps across a much wider line.
     */
    public static Bitmap createWideQuoteBitmap(Context context, ItemWidget widget) {
        Bitmap bitmap = Bitmap.createBitmap(1087, 512, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (widget.getIdWidget() > 0) {
            Log.i("TAG", "Exist");
        }
        String font = widget.getFont();
        if (font != null && !font.isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + font));
        }
        mSetQuoteBgColor(context, canvas, 1087, 512, paint, 2, widget);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(40.0f);
        paint.setColor(getTextColor(widget, context.getString(R.string.tv_color)));
        drawQuoteText(canvas, paint, widget.getQuote(), widget.getAuthor(), 1087, 512);
        paint.setColor(Color.BLACK);
        Bitmap mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        paint.setAlpha(255);
        new Canvas(mask).drawRoundRect(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight(), 60.0f, 60.0f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0.0f, 0.0f, paint);
        paint.setXfermode(null);
        return bitmap;
    }
    /**
     * Square 800 px variant with size index 3 and 45 px text; the corner radius stays 60 px, so
     * the corners look relatively smaller.
     */
    public static Bitmap createQuoteBitmap800(Context context, ItemWidget widget) {
        Bitmap bitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        String font = widget.getFont();
        if (font != null && !font.isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + font));
        }
        mSetQuoteBgColor(context, canvas, 800, 800, paint, 3, widget);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(45.0f);
        paint.setColor(getTextColor(widget, context.getString(R.string.tv_color)));
        drawQuoteText(canvas, paint, widget.getQuote(), widget.getAuthor(), 800, 800);
        paint.setColor(Color.BLACK);
        Bitmap mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        paint.setAlpha(255);
        new Canvas(mask).drawRoundRect(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight(), 60.0f, 60.0f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0.0f, 0.0f, paint);
        paint.setXfermode(null);
        return bitmap;
    }
    /**
     * Returns -1 (opaque white) both for a null widget and for a widget with no colour stored
     * under that name.
     */
    public static int getTextColor(ItemWidget widget, String name) {
        if (widget == null) {
            return -1;
        }
        return widget.getColor(name, -1);
    }

    /**
     * Fills the canvas with the widget's background image, scaled to width x height. If the image
     * is missing, it uses the stored colour; if the colour is -1, it uses Utils.drawBackground. A
     * null widget gets plain white.
     */
    public static void mSetQuoteBgColor(Context context, Canvas canvas, int width, int height, Paint paint, int size, ItemWidget widget) {
        Bitmap bitmap;
        if (widget != null) {
            int color = widget.getColor(context.getString(R.string.bg_color), -1);
            // The image path counts as matching this size when it contains the bg_color string
            // followed by the size index, e.g. index 2 for the wide bitmap.
            if (widget.getBgImage() != null && !widget.getBgImage().isEmpty() && widget.getBgImage().contains(context.getString(R.string.bg_color) + size)) {
                bitmap = BitmapFactory.decodeFile(widget.getBgImage());
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), null);
                } else if (color != -1) {
                    canvas.drawColor(color);
                } else {
                    Utils.drawBackground(canvas, width, height, widget, paint);
                }
                return;
            }
            // Paths without the size suffix take the same image-colour-pattern order.
            bitmap = BitmapFactory.decodeFile(widget.getBgImage());
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), null);
            } else if (color != -1) {
                canvas.drawColor(color);
            } else {
                Utils.drawBackground(canvas, width, height, widget, paint);
            }
        } else {
            canvas.drawColor(Color.parseColor("#ffffff"));
        }
    }
}
