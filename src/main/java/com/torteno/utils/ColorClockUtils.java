/*
 * Renders note-style widget images into bitmaps in three sizes: square 512x512, wide 1087x512 and
 * large 800x800. Each render method fills a white ARGB_8888 bitmap, calls drawBackground for a 135
 * px header band with an optional circular avatar, and draws a dashed divider at y=147. It then
 * draws the title, the content (on one line, or wrapped by drawWrappedText), and a relative date.
 * Last, it cuts the corners with a rounded mask. One Paint is threaded through every step, so
 * typeface, shader, style, path effect and xfermode set by one step carry into the next unless
 * reset.
 */
package com.torteno.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;

import com.torteno.R;
import com.torteno.item.ItemWidget;

public class ColorClockUtils {

    //tạo background của từng nền, lớn, rộng, vuông
    public static void drawBackground(Context c, Canvas canvas, Paint paint, ItemWidget data, int width) {

        //set font
        String font = data.getFont();
        // The typeface stays on the shared paint, so it applies to the title, content and date
        // drawn later by the render methods.
        if (font != null && !font.isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(c.getAssets(), "fonts/" + font));
        }

        //set màu nền
        int color = data.getColor(c.getString(R.string.bg_color), Color.WHITE);
        // Color.WHITE is -1 as an int. So both the default (no stored color) and an explicitly
        // stored white take the yellow gradient branch instead of a plain white fill.
        if (color == -1) {
            int startColor = Color.parseColor("#f8d849");
            int endColor = Color.parseColor("#f0be41");
            // The vertical gradient spans y=0 to 132 only; CLAMP repeats the edge colors outside
            // that range.
            LinearGradient shader = new LinearGradient(0, 0, 0, 132, new int[]{startColor, endColor}, new float[]{0, 1}, Shader.TileMode.CLAMP);    //tạo màu từ trên xuống từ màu startcolor -> endcolor
            paint.setShader(shader);
            //vẽ trên widget
            canvas.drawRect(new Rect(0, 0, width, 132), paint);

            // A 3 px strip from y=132 to 135 with a darker gradient brings the band to the same
            // 135 px height as the solid-color branch.
            startColor = Color.parseColor("#f0bd40");
            endColor = Color.parseColor("#d6a02b");
            shader = new LinearGradient(0, 132, 0, 135, new int[]{startColor, endColor}, new float[]{0, 1}, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            //vẽ trên widget
            canvas.drawRect(new Rect(0, 132, width, 135), paint);

            // The shader is cleared because every later fill and text draw with this paint would
            // otherwise be painted with the gradient.
            paint.setShader(null);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            //vẽ trên widget
            canvas.drawRect(new Rect(0, 0, width, 135), paint);
        }

        //lấy ảnh avatar từ file
        Bitmap avatar = null;
        // The avatar is a file path; the decoded bitmap is cropped to a circle and, if present,
        // scaled whole into the 100x100 box at (40,17)-(140,117).
        if (data.getAvatar() != null && !data.getAvatar().isEmpty()) {
            avatar = BitmapFactory.decodeFile(data.getAvatar());
            avatar = PinSetUtils.makeCircleBitmap(avatar);
        }

        //hàm dựng ảnh lên widget
        if (avatar != null)
            canvas.drawBitmap(avatar, null, new Rect(40, 17, 140, 117), null);  //vị trí đặt ảnh
    }

    //hàm tạo chữ cho widget
    public static void drawWrappedText(Canvas canvas, Paint paint, int maxLine, int width, String longCaption) {
        String[] words = longCaption.split("\\s+");
        int currentLine = 0, cursorX = 55, cursorY = 310, lastIndex = words.length - 1;
        Rect readBounds = new Rect();
        StringBuilder textBuilder = new StringBuilder();

        for (int i = 0; i < words.length; i++) {
            StringBuilder tmp = new StringBuilder(textBuilder);
            tmp.append(words[i]);
            // The measured text is the built line (which ends with a space) plus the next word, so
            // the check is in pixels, not characters.
            paint.getTextBounds(tmp.toString(), 0, tmp.length(), readBounds);

            if (readBounds.width() > width - 80) {
                if (currentLine < maxLine - 1) {
                    canvas.drawText(textBuilder.toString(), cursorX, cursorY + 50 * currentLine, paint);
                    currentLine++;
                    textBuilder.delete(0, textBuilder.length());
                    // The overflowing word is carried to the new line by the append below. If it
                    // is also the last word, the loop ends before that line is drawn, so it is
                    // drawn here alone.
                    if (i == lastIndex) {
                        canvas.drawText(words[i], cursorX, cursorY + 50 * currentLine, paint);
                    }
                } else {
                    // On the last allowed line the word that did not fit is dropped and "..."
                    // marks the cut.
                    canvas.drawText(textBuilder.toString() + "...", cursorX, cursorY + 50 * currentLine, paint);
                    break;
                }
            } else if (i == lastIndex) {
                // The final word fits, so the finished line is drawn now; the extra append below
                // has no effect because the loop ends.
                textBuilder.append(words[i]);
                canvas.drawText(textBuilder.toString(), cursorX, cursorY + 50 * currentLine, paint);
            }
            // After a flush the builder was emptied, so this append makes the overflowing word the
            // first word of the new line.
            textBuilder.append(words[i]);
            textBuilder.append(" ");
        }
    }

    /**
     * Square 512x512 layout. Titles over 20 characters are cut to 18 plus "...", e.g. a
     * 25-character title becomes 21 characters. Content over 20 characters wraps on at most 2
     * lines with a 432 px limit; otherwise it is drawn on one line at y=307. The date is drawn at
     * y=453.
     */
    public static Bitmap renderSquareWidget(Context c, ItemWidget data) {
        int width = 512;
        Bitmap widgetBmp = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(widgetBmp);

        //vẽ màu lên widget
        canvas.drawColor(Color.WHITE);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        //tạo màu background
        drawBackground(c, canvas, paint, data, width);

        //## Draw line
        paint.setColor(Color.parseColor("#e2e2e3"));
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        // A 2 px dash with a 13 px gap, drawn with round caps at stroke width 6, gives a dotted
        // line just below the 135 px header band.
        paint.setPathEffect(new DashPathEffect(new float[]{2, 13}, 0));

        Path path = new Path();
        path.moveTo(8, 147);   //vị trí của dường
        path.lineTo(504, 147);  //vị trí của dường
        canvas.drawPath(path, paint);
        // The path effect is cleared so it does not carry into later drawing with the same paint.
        paint.setPathEffect(null);

        // ## Draw Text
        paint.setStyle(Paint.Style.FILL);

        //tạo chữ title
        paint.setTextSize(40);
        paint.setColor(Color.BLACK);

        //gọi hàm
        final String title = data.getTitle();
        //điều kiện hiện chữ
        long titleX = 55;    //vị trí chữ title
        // The limit counts characters, not pixels, so a title of wide glyphs can still run past
        // the edge.
        if (title.length() > 20) canvas.drawText(title.substring(0, 18) + "...", titleX, 247, paint);
        //hiện chữ ra độ rộng tuỳ
        else canvas.drawText(title, titleX, 247, paint);

        //tạo chữ subtitle
        paint.setColor(Color.parseColor("#858589"));

        //gọi hàm
        final String content = data.getContent();
        //điều kiện hiện chữ trên mấy dòng
        if (content.length() > 20)
            //hàm dựng chữ
            drawWrappedText(canvas, paint, 2, 512, content);    //vị trí dong chữ content
        //hiện chữ ra độ rộng tuỳ
        else canvas.drawText(content, 55, 307, paint);

        //chữ thời gian
        String relativeDate = Utils.formatRelativeDate(c, data.getTime());
        canvas.drawText(relativeDate, 55, 453, paint);
        // Only the alpha of this mask matters: it is transparent except for an opaque rounded
        // rectangle of radius 60 covering the whole bitmap.
        Bitmap iconWidget = Bitmap.createBitmap(widgetBmp.getWidth(), widgetBmp.getHeight(), Bitmap.Config.ARGB_4444);
        // Alpha 255 keeps the mask fully opaque inside the rectangle whatever color the paint
        // holds from the text steps.
        paint.setAlpha(255);
        Canvas canvasMask = new Canvas(iconWidget);   //bo 4 góc ảnh
        float width1 = widgetBmp.getWidth();
        float height = widgetBmp.getHeight();
        canvasMask.drawRoundRect(0, 0, width1, height, 60, 60, paint);
        // DST_IN keeps widgetBmp pixels only where the mask has alpha, so the four corners outside
        // the rounded rectangle become transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(iconWidget, 0, 0, paint);
        // The xfermode is reset so the paint no longer composites with DST_IN.
        paint.setXfermode(null);

        return widgetBmp;
    }

    /**
     * Wide 1087x512 layout using the square widget's steps. Titles over 45 characters are cut to
     * 44 plus "...". Content over 45 characters wraps on at most 2 lines with a 1007 px limit
     * (1087-80). The divider runs to x=1079.
     */
    public static Bitmap renderWideWidget(Context c, ItemWidget data) {
        int width = 1087;
        Bitmap widgetBmp = Bitmap.createBitmap(width, 512, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(widgetBmp);

        //vẽ màu lên widget
        canvas.drawColor(Color.WHITE);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        //tạo màu background
        drawBackground(c, canvas, paint, data, width);

        //## Draw line
        paint.setColor(Color.parseColor("#e2e2e3"));
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setPathEffect(new DashPathEffect(new float[]{2, 13}, 0));

        Path path = new Path();
        path.moveTo(8, 147);
        path.lineTo(1079, 147);
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);

        // ## Draw Text
        paint.setStyle(Paint.Style.FILL);

        //tạo chữ title
        paint.setTextSize(39);
        paint.setColor(Color.BLACK);

        //gọi hàm
        final String title = data.getTitle();
        //điều kiện hiện chữ
        long titleX = 55;
        if (title.length() > 45) canvas.drawText(title.substring(0, 44) + "...", titleX, 247, paint);
        //hiện chữ ra độ rộng tuỳ
        else canvas.drawText(title, titleX, 247, paint);

        //tạo chữ subtitle
        paint.setColor(Color.parseColor("#858589"));

        //gọi hàm
        final String content = data.getContent();
        //điều kiện hiện chữ trên mấy dòng
        if (content.length() > 45)
            //hàm dựng chữ
            drawWrappedText(canvas, paint, 2, 1087, content);
        //hiện chữ ra độ rộng tuỳ
        else canvas.drawText(content, 55, 307, paint);

        //chữ thời gian
        String relativeDate = Utils.formatRelativeDate(c, data.getTime());
        canvas.drawText(relativeDate, 55, 453, paint);
        Bitmap iconWidget = Bitmap.createBitmap(widgetBmp.getWidth(), widgetBmp.getHeight(), Bitmap.Config.ARGB_4444);
        paint.setAlpha(255);
        Canvas canvasMask = new Canvas(iconWidget);
        float width1 = widgetBmp.getWidth();
        float height = widgetBmp.getHeight();
        canvasMask.drawRoundRect(0, 0, width1, height, 60, 60, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(iconWidget, 0, 0, paint);
        paint.setXfermode(null);

        return widgetBmp;
    }

    /**
     * Large 800x800 layout. Titles over 33 characters are cut to 31 plus "...". Content over 33
     * characters wraps on up to 8 lines with a 720 px limit, at baselines 310 through 660. The
     * date sits at y=741 on the taller canvas.
     */
    public static Bitmap renderLargeWidget(Context c, ItemWidget data) {
        int width = 800;
        Bitmap widgetBmp = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(widgetBmp);

        //vẽ màu lên widget
        canvas.drawColor(Color.WHITE);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        //tạo màu background
        drawBackground(c, canvas, paint, data, width);

        //## Draw line
        paint.setColor(Color.parseColor("#e2e2e3"));
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setPathEffect(new DashPathEffect(new float[]{2, 13}, 0));

        Path path = new Path();
        path.moveTo(8, 147);
        path.lineTo(792, 147);
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);

        // ## Draw Text
        paint.setStyle(Paint.Style.FILL);

        //tạo chữ title
        paint.setTextSize(39);
        paint.setColor(Color.BLACK);
        final String title = data.getTitle();

        if (title.length() > 33) canvas.drawText(title.substring(0, 31) + "...", 55, 247, paint);
        else canvas.drawText(title, 55, 247, paint);

        //tạo chữ subtitle
        paint.setColor(Color.parseColor("#858589"));
        final String content = data.getContent();
        //điều kiện hiện chữ trên mấy dòng
        if (content.length() > 33) drawWrappedText(canvas, paint, 8, 800, content);
        else canvas.drawText(content, 55, 307, paint);

        //chữ thời gian
        String relativeDate = Utils.formatRelativeDate(c, data.getTime());
        canvas.drawText(relativeDate, 55, 741, paint);
        Bitmap iconWidget = Bitmap.createBitmap(widgetBmp.getWidth(), widgetBmp.getHeight(), Bitmap.Config.ARGB_4444);
        paint.setAlpha(255);
        Canvas canvasMask = new Canvas(iconWidget);
        float width1 = widgetBmp.getWidth();
        float height = widgetBmp.getHeight();
        canvasMask.drawRoundRect(0, 0, width1, height, 60, 60, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(iconWidget, 0, 0, paint);
        paint.setXfermode(null);

        return widgetBmp;
    }
}
