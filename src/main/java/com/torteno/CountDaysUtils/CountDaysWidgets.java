/*
 * Renders countdown widgets as bitmaps. renderWidgetBitmap makes an 800-pixel-wide ARGB canvas
 * (377 high for layout 2, otherwise 800) and fills it with a decoded background image or
 * Utils.drawBackground. It then dispatches on a style number 0–11 to one draw method, which places
 * the title, remaining time, icon or photo at fixed coordinates. Remaining time comes from the
 * widget's target time minus System.currentTimeMillis(), shown as whole days plus one, as
 * days/hours/minutes, or as computeTimeParts' years, months, days, hours and minutes. One Paint is
 * shared by every step, so later steps inherit its typeface, size, alignment, alpha, style and
 * filters, and it finally masks the rounded corners.
 */
package com.torteno.CountDaysUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;

import com.torteno.R;
import com.torteno.item.ItemWidget;
import com.torteno.utils.DaysCounterUtils;
import com.torteno.utils.Utils;
import com.torteno.utils.IconDrawables;

import java.util.Calendar;

/**
 * Has no fields and only static methods; all drawing state travels through the Canvas and the
 * shared Paint passed in, so the methods affect each other only through what they leave on that
 * Paint.
 */
public class CountDaysWidgets {

    /**
     * Draws number centred on x at size 100 with font1, then a size-40 suffix left-aligned just
     * past the number's right edge and near its top, like a raised unit. It leaves the paint at
     * size 40, LEFT alignment and font2's typeface, or the earlier typeface when font2 is empty.
     */
    public static void drawNumberWithSuffix(Context context, Canvas canvas, Paint paint, String number, String suffix,
                                             String font1, String font2, int x, int y) {
        // Set main font for the number
        if (font1 != null && !font1.isEmpty()) {
            // Font names are file names under the assets' fonts folder; a null or empty name keeps
            // whatever typeface the paint already has.
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + font1));
        }
        paint.setTextSize(100);
        paint.setTextAlign(Paint.Align.CENTER);
        Rect rtNumber = new Rect();
        // Bounds are measured while size 100 and the number's typeface are in effect, because the
        // suffix position is derived from them; measuring after the size change would place the
        // suffix against a smaller box.
        paint.getTextBounds(number, 0, number.length(), rtNumber);
        canvas.drawText(number, x, y, paint);

        // Draw the suffix next to the number
        paint.setTextAlign(Paint.Align.LEFT);
        int widthNumber = rtNumber.width();
        int topNumber = rtNumber.top;
        // Position suffix
        int posXLabel = (widthNumber / 2) + x + 10; // 10px gap after number
        // rtNumber.top is negative, the distance above the baseline, so this lifts the suffix
        // toward the number's top. Example: top -72 at y 430 gives 430 - 72 + 10 = 368.
        int posYLabel = topNumber + 10 + y; // slightly below the number top

        paint.setTextSize(40);
        if (font2 != null && !font2.isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + font2));
        }
        canvas.drawText(suffix, posXLabel, posYLabel, paint);
    }

    /**
     * Draws the year/month/day/hour/minute layout: a fitted title, an icon between two lines, then
     * two rows of two-digit values from computeTimeParts, each with a one-letter suffix. Layout 2
     * uses the short canvas coordinates; any other layout value uses the square ones.
     */
    public static void drawLayoutYmd(Context context, Canvas canvas, Paint paint, int mLayout, ItemWidget widget) {
        Drawable d;
        // An icon built from the widget's icon data is preferred; when the widget has none or
        // createIcon returns null, the default icon tinted with the text colour is used instead.
        if (widget.getArrIcon() != null)
            d = IconDrawables.createIcon(context, widget.getArrIcon(), widget.getColorText());
        else
            d = null;
        if (d == null) {
            d = IconDrawables.createDefaultIcon(context, widget.getColorText());
        }

        // Calculate Y, M, D, h, m
        int[] times = computeTimeParts(widget.getTime());

        // The title falls back to the app_name_alt string only when the widget's countdown title
        // is null; an empty title is kept and drawn as empty.
        String closed = widget.getTitleCountdown();
        if (closed == null) {
            closed = context.getString(R.string.app_name_alt);
        }

        // Both value rows pass the same y to drawNumberWithSuffix; the second row is moved down by
        // translating the canvas rather than by changing coordinates.
        if (mLayout != 2) {
            // Title
            drawFittedText(context, canvas, paint, closed, widget.getFont(), 100, new Rect(40, 40, 760, 240));

            // Icon between two lines
            drawIconWithLines(canvas, paint, d, 520, 100);

            // Years, months and days (row 1)
            drawNumberWithSuffix(context, canvas, paint, Utils.padTwoDigits(times[0]), "Y", widget.getFontTvDay(), widget.getFont(), 170, 430);
            drawNumberWithSuffix(context, canvas, paint, Utils.padTwoDigits(times[1]), "M", widget.getFontTvDay(), widget.getFont(), 400, 430);
            drawNumberWithSuffix(context, canvas, paint, Utils.padTwoDigits(times[2]), "D", widget.getFontTvDay(), widget.getFont(), 630, 430);

            // Hours and minutes (row 2)

            canvas.save();
            // Shifts row 2 down by 250, so its baseline lands at 680; save and restore keep the
            // shift from reaching anything drawn later, including the corner mask.
            canvas.translate(0, 250);

            // Only two values sit in this row, at x 300 and 500, centred around the 400 midline of
            // the 800-wide canvas.
            drawNumberWithSuffix(context, canvas, paint, Utils.padTwoDigits(times[3]), "h", widget.getFontTvDay(), widget.getFont(), 300, 430);
            drawNumberWithSuffix(context, canvas, paint, Utils.padTwoDigits(times[4]), "m", widget.getFontTvDay(), widget.getFont(), 500, 430);
            canvas.restore();

        } else {
            // Title
            drawFittedText(context, canvas, paint, closed, widget.getFont(), 60, new Rect(20, 210, 460, 365));

            // Icon between two lines
            drawIconWithLines(canvas, paint, d, 188, 80);

            // Years, months and days (row 1)
            drawNumberWithSuffix(context, canvas, paint, Utils.padTwoDigits(times[0]), "Y", widget.getFontTvDay(), widget.getFont(), 170, 130);
            drawNumberWithSuffix(context, canvas, paint, Utils.padTwoDigits(times[1]), "M", widget.getFontTvDay(), widget.getFont(), 400, 130);
            drawNumberWithSuffix(context, canvas, paint, Utils.padTwoDigits(times[2]), "D", widget.getFontTvDay(), widget.getFont(), 630, 130);

            // Hours and minutes (row 2)

            canvas.save();
            // Row 2 ends up at baseline 330, with hours and minutes moved right to x 520 and 690,
            // beside the title band (x 20–460, y 210–365) that the short layout places below row
            // 1.
            canvas.translate(0, 200);

            drawNumberWithSuffix(context, canvas, paint, Utils.padTwoDigits(times[3]), "h", widget.getFontTvDay(), widget.getFont(), 520, 130);
            drawNumberWithSuffix(context, canvas, paint, Utils.padTwoDigits(times[4]), "m", widget.getFontTvDay(), widget.getFont(), 690, 130);
            canvas.restore();
        }
    }

    /**
     * Right-aligned layout: the title, the big day count drawn by
     * DaysCounterUtils.drawTextWithDaysSuffix, and the formatted target date, each anchored near x
     * 750–760.
     */
    public static void drawDaysCountLayout(Context context, Canvas canvas, Paint paint, int mLayout, ItemWidget widget) {

        String closed = widget.getTitleCountdown();
        if (closed == null) {
            closed = context.getString(R.string.app_name_alt);
        }

        // Format Date (bottom)
        String strDate = Utils.formatDate(context, widget.getTime());

        paint.setTextAlign(Paint.Align.RIGHT);

        // Whole days remaining plus one, by truncating integer division: 36 hours ahead gives 1 +
        // 1 = 2, anything under 24 hours ahead gives 1, and a target up to a day past also gives 0
        // + 1 = 1. The other day-count styles use the same formula.
        long mDays = ((widget.getTime() - System.currentTimeMillis()) / DateUtils.DAY_IN_MILLIS) + 1;
        // Counts of zero or below are shown as "0".
        String strDays = mDays <= 0 ? "0" : mDays + "";

        if (mLayout == 2) {
            // Title
            paint.setTextSize(33);
            paint.setAlpha(255);

            canvas.drawText(closed, 760, 60, paint);

            // The day font is applied only after the title is drawn, so the title keeps the
            // widget's main font set by renderWidgetBitmap while the count and the date use the
            // day font.
            if(widget.getFontTvDay() != null && !widget.getFontTvDay().isEmpty()) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + widget.getFontTvDay());
                paint.setTypeface(typeface);
            }

            // Days Count (Big)
            DaysCounterUtils.drawTextWithDaysSuffix(context, canvas, paint, strDays, 30, 345, 90, false, Paint.Align.LEFT);
            // drawTextWithDaysSuffix is asked for LEFT alignment, so RIGHT is set again before the
            // date that follows.
            paint.setTextAlign(Paint.Align.RIGHT);

            // Date
            paint.setTextSize(29);
            canvas.drawText(strDate, 760, 105, paint);

        } else {
            // Title
            paint.setTextSize(67);
            paint.setAlpha(255);

            canvas.drawText(closed, 750, 100, paint);

            if(widget.getFontTvDay() != null && !widget.getFontTvDay().isEmpty()) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + widget.getFontTvDay());
                paint.setTypeface(typeface);
            }

            // Days Count (Big)
            DaysCounterUtils.drawTextWithDaysSuffix(context, canvas, paint, strDays, 50, 736, 160, false, Paint.Align.LEFT);
            paint.setTextAlign(Paint.Align.RIGHT);

            // Date
            paint.setTextSize(59);
            canvas.drawText(strDate, 750, 183, paint);
        }
    }

    /**
     * Draws text centred in bounds at maxSize; text longer than 10 characters is rescaled so it
     * takes at most 90% of the bounds' width and height. Text of 10 characters or fewer keeps
     * maxSize even when it is wider than bounds.
     */
    public static void drawFittedText(Context context, Canvas canvas, Paint paint, String text, String fontName, int maxSize, Rect bounds) {
        if (fontName != null && !fontName.isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName));
        }
        paint.setTextSize(maxSize);
        paint.setTextAlign(Paint.Align.CENTER);
        Rect rtText = new Rect();
        paint.getTextBounds(text, 0, text.length(), rtText);
        
        // Baseline for vertical centring: top plus half of text height plus box height. Example:
        // bounds 40–240 (height 200) and text height 72 give 40 + 136 = 176. It is computed from
        // the maxSize measurement, before any rescaling.
        int centerY = bounds.top + (rtText.height() + bounds.height()) / 2;
        
        // Long texts are shrunk to fit the bounds
        if (text.length() > 10) {
            float scaleX = (float) bounds.width() * 0.9f / rtText.width(); // 10% padding
            float scaleY = (float) bounds.height() * 0.9f / rtText.height();
            // The smaller ratio wins so both directions fit. Example: bounds 720×200 and text
            // 1400×75 at size 100 give scaleX 0.46 and scaleY 2.4, so the size becomes about 46;
            // when both ratios exceed 1 the text grows instead.
            float scale = Math.min(scaleX, scaleY);
            paint.setTextSize(maxSize * scale);
        }
        canvas.drawText(text, bounds.exactCenterX(), centerY, paint);
    }

    /**
     * Sizes text to fill up to 95% of bounds in both directions, then anchors it at bounds.left,
     * bounds.right or the centre according to align. It always rescales, so short text is enlarged
     * as well as long text shrunk, and the paint keeps the fitted size and the given alignment.
     */
    public static void drawAlignedText(Canvas canvas, Paint paint, String text, Paint.Align align, Rect bounds) {
        // Auto-fit: scale the text to 95% of the bounds
        float testSize = 100f; // Start with a large size
        // Measuring at a fixed reference size lets the final size follow by proportion, since text
        // bounds grow linearly with text size.
        paint.setTextSize(testSize);
        paint.setTextAlign(align);

        Rect rtText = new Rect();
        paint.getTextBounds(text, 0, text.length(), rtText);

        float scaleX = (float) bounds.width() * 0.95f / rtText.width();
        float scaleY = (float) bounds.height() * 0.95f / rtText.height();
        float scale = Math.min(scaleX, scaleY);

        // Example: bounds 665×55 and text 300×72 at size 100 give scaleX 2.1 and scaleY 0.73, so
        // the final size is about 73.
        paint.setTextSize(testSize * scale);

        // Recalculate bounds for the scaled text to position it correctly
        paint.getTextBounds(text, 0, text.length(), rtText);

        // Center vertically
        int centerY = bounds.top + (bounds.height() / 2) + (rtText.height() / 2);
        // x follows align because drawText treats x as the left edge, right edge or centre of the
        // text depending on the paint's alignment.
        float x;
        
        // LEFT -> bounds.left, RIGHT -> bounds.right, CENTER -> bounds.exactCenterX
        if (align == Paint.Align.LEFT) {
            x = bounds.left;
        } else if (align == Paint.Align.RIGHT) {
            x = bounds.right;
        } else {
            x = bounds.exactCenterX();
        }

        canvas.drawText(text, x, centerY, paint);
    }

    /**
     * Draws five white boxes, each holding a two-digit value with its lowercase unit name below,
     * evenly spaced along one row, then the title near the bottom. Layout 2 uses 80-pixel boxes
     * 120 apart at y 70; other layouts use 120-pixel boxes 150 apart at y 100.
     */
    public static void drawUnitLabels(Context context, Canvas canvas, Paint paint, int mLayout, ItemWidget widget) {
        String closed = widget.getTitleCountdown();
        if (closed == null) {
            closed = context.getString(R.string.app_name_alt);
        }

        int[] times = computeTimeParts(widget.getTime());

        if (mLayout == 2) {
            // The calls list days first, but x decides placement, so left to right the row reads
            // years 160, months 280, days 400, hours 520, minutes 640.
            drawGradientLabel(context, canvas, Utils.padTwoDigits(times[2]), context.getString(R.string.days).toLowerCase(), widget.getFont(), widget.getFontTvDay(), 400, 70, 80, 26, paint);
            drawGradientLabel(context, canvas, Utils.padTwoDigits(times[1]), context.getString(R.string.months).toLowerCase(), widget.getFont(), widget.getFontTvDay(), 280, 70, 80, 26, paint);
            drawGradientLabel(context, canvas, Utils.padTwoDigits(times[0]), context.getString(R.string.years).toLowerCase(), widget.getFont(), widget.getFontTvDay(), 160, 70, 80, 26, paint);

            drawGradientLabel(context, canvas, Utils.padTwoDigits(times[3]), context.getString(R.string.hours).toLowerCase(), widget.getFont(), widget.getFontTvDay(), 520, 70, 80, 26, paint);
            drawGradientLabel(context, canvas, Utils.padTwoDigits(times[4]), context.getString(R.string.minutes).toLowerCase(), widget.getFont(), widget.getFontTvDay(), 640, 70, 80, 26, paint);

            // Title at the bottom
            paint.setTextSize(33);
            // Alignment is whatever drawGradientLabel left, which is CENTER, so the title is
            // centred on x 400, 30 pixels above the bottom edge, in the last typeface
            // drawGradientLabel set.
            canvas.drawText(closed, 400, canvas.getHeight() - 30, paint);
        } else {
            drawGradientLabel(context, canvas, Utils.padTwoDigits(times[2]), context.getString(R.string.days).toLowerCase(), widget.getFont(), widget.getFontTvDay(), 400, 100, 120, 36, paint);
            drawGradientLabel(context, canvas, Utils.padTwoDigits(times[1]), context.getString(R.string.months).toLowerCase(), widget.getFont(), widget.getFontTvDay(), 250, 100, 120, 36, paint);
            drawGradientLabel(context, canvas, Utils.padTwoDigits(times[0]), context.getString(R.string.years).toLowerCase(), widget.getFont(), widget.getFontTvDay(), 100, 100, 120, 36, paint);

            drawGradientLabel(context, canvas, Utils.padTwoDigits(times[3]), context.getString(R.string.hours).toLowerCase(), widget.getFont(), widget.getFontTvDay(), 550, 100, 120, 36, paint);
            drawGradientLabel(context, canvas, Utils.padTwoDigits(times[4]), context.getString(R.string.minutes).toLowerCase(), widget.getFont(), widget.getFontTvDay(), 700, 100, 120, 36, paint);

            // Title at the bottom
            paint.setTextSize(63);
            canvas.drawText(closed, 400, canvas.getHeight() - 40, paint);
        }
    }

    /**
     * Draws a size-by-size rounded white box centred on (cx, cy), shades its upper half with a
     * gradient, fits text in black at 60% of the box height, and writes label below the box at
     * fontSize in the paint's original colour.
     */
    public static void drawGradientLabel(Context context, Canvas canvas, String text, String label, String fontLabel, String fontNum, int cx, int cy, int size, int fontSize, Paint paint) {
        // The caller's colour is saved so the label, and every later step, return to it after the
        // white fill and black number.
        int oldColor = paint.getColor();

        // Draw Box
        RectF rect = new RectF(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);

        // Fill
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(rect, 20, 20, paint);

        // Gradient Top
        paint.setShader(new LinearGradient(cx, cy, cx, cy - size / 2,
                new int[]{Color.parseColor("#44aaaaaa"), Color.parseColor("#00ffffff")}, null, Shader.TileMode.MIRROR));
        // The gradient runs from a translucent grey at cy to transparent at the box top and covers
        // only the upper half as a plain rectangle; the shader is cleared next so the number and
        // label are drawn in flat colour.
        canvas.drawRect(new RectF(cx - size / 2, cy - size / 2, cx + size / 2, cy), paint);
        paint.setShader(null);

        // Draw Number inside Box, measured at size 100
        paint.setColor(Color.BLACK);
        if (fontNum != null && !fontNum.isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontNum));
        }
        int smallNumberSize = 100;

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(smallNumberSize);

        Rect rt = new Rect();
        paint.getTextBounds(text, 0, text.length(), rt);

        // Target rect is the box (size x size)
        Rect targetBounds = new Rect(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);

        // Scale the number to 60% of the box height
        float targetTextHeight = targetBounds.height() * 0.6f;
        // Size is scaled so the glyph height becomes 60% of the box. Example: an 80-pixel box and
        // digits 72 tall at size 100 give 48 / 72 × 100 ≈ 67.
        paint.setTextSize(targetTextHeight / rt.height() * smallNumberSize);
        paint.getTextBounds(text, 0, text.length(), rt);

        // Uses the re-measured height, so the scaled text's vertical middle lands on the box
        // centre.
        int centerYText = targetBounds.top + (targetBounds.height() / 2) + (rt.height() / 2);
        canvas.drawText(text, targetBounds.exactCenterX(), centerYText, paint);

        // Draw Label Below
        paint.setColor(oldColor);
        paint.setTextSize(fontSize);

        // Apply Label Font
        if (fontLabel != null && !fontLabel.isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontLabel));
        }

        // The label baseline sits below the box bottom by four thirds of fontSize. Example: cy 70,
        // size 80 and fontSize 26 give 34 + 110 = 144.
        canvas.drawText(label, cx, fontSize * 4 / 3 + (cy + size / 2), paint);
    }

    // --- Big Number ---

    public static void drawBigNumber(Context context, Canvas canvas, Paint paint, int mLayout, ItemWidget widget) {
        // Shows the day count as large as fits in a box, with the title at the top, the date and
        // the word for days at the bottom left and the icon at the bottom right; layout 2 uses
        // smaller sizes, a 35 padding and a 100–260 number box.
        long mDays = ((widget.getTime() - System.currentTimeMillis()) / DateUtils.DAY_IN_MILLIS) + 1;
        String strDays = mDays <= 0 ? "0" : "" + (int) mDays; // Big number shows "Days" count
        int padding = 50; // Padding for text
        String closed = widget.getTitleCountdown();
        if (closed == null) {
            closed = context.getString(R.string.app_name_alt);
        }
        String strDate = Utils.formatDate(context, widget.getTime());

        paint.setTextAlign(Paint.Align.LEFT);

        Drawable d;
        if (widget.getArrIcon() != null)
            d = IconDrawables.createIcon(context, widget.getArrIcon(), widget.getColorText());
        else
            d = null;
        if (d == null) {
            d = IconDrawables.createDefaultIcon(context, widget.getColorText());
        }

        Rect rtIcon;

        if (mLayout == 2) {
            // The icon is a 50-pixel square ending 30 pixels above the bottom edge, near the right
            // side.
            rtIcon = new Rect(720, canvas.getHeight() - 80, 770, canvas.getHeight() - 30);
            padding = 35;
            int height;
            // Title
            paint.setTextSize(30);
            Rect rtTxt = new Rect();
            paint.getTextBounds(closed, 0, closed.length(), rtTxt);
            height = rtTxt.height();
            // The baseline is the title's measured height plus 30, so its top sits roughly 30
            // pixels below the canvas top.
            canvas.drawText(closed, padding, 30 + height, paint);

            // Date (bottom)
            paint.setTextSize(25);
            // Only the date's height is needed here; it places the days label just above the date
            // line.
            paint.getTextBounds(strDate, 0, strDate.length(), rtTxt);

            // Alpha 190 dims only the date; it is restored to 255 before the days label.
            paint.setAlpha(190);
            canvas.drawText(strDate, padding, canvas.getHeight() - 30, paint);
            paint.setAlpha(255);

            // Days Label
            canvas.drawText(context.getString(R.string.days), padding, canvas.getHeight() - 42 - rtTxt.height(), paint);

            if(widget.getFontTvDay() != null && !widget.getFontTvDay().isEmpty()) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + widget.getFontTvDay());
                paint.setTypeface(typeface);
            }

            // SOLID blur keeps the glyphs opaque and adds a soft halo of radius 5 around them; it
            // is cleared after the number so the icon and the corner mask are not blurred.
            paint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.SOLID));
            paint.setTextSize(100);

            Rect targetBounds = new Rect(padding, 100, 700, 260);
            paint.getTextBounds(strDays, 0, strDays.length(), rtTxt);

            // Fit logic
            float targetTextHeight = targetBounds.height() * 0.95f; // 95% fill
            float scaleX = (float) targetBounds.width() * 0.95f / rtTxt.width();
            float scaleY = targetTextHeight / rtTxt.height();
            // Example: "123" measuring 170×72 at size 100 in the 665×160 box gives scaleX 3.7 and
            // scaleY 2.1, so the size is about 211; a long count is limited by width instead.
            float scale = Math.min(scaleX, scaleY);

            paint.setTextSize(100 * scale);
            paint.getTextBounds(strDays, 0, strDays.length(), rtTxt);
            int centerYText = targetBounds.top + (targetBounds.height() / 2) + (rtTxt.height() / 2);

            // Drawn at padding with the LEFT alignment set at the start, so the number begins at
            // the box's left edge rather than being centred in it.
            canvas.drawText(strDays, padding, centerYText, paint);
            paint.setMaskFilter(null);
        } else {
            // Square layouts use a 70-pixel icon, the 50 padding and a larger number box spanning
            // y 200–550.
            rtIcon = new Rect(680, canvas.getHeight() - 120, 750, canvas.getHeight() - 50);
            // Title
            paint.setTextSize(53);
            Rect rtTxt = new Rect();
            paint.getTextBounds(closed, 0, closed.length(), rtTxt);
            int height = rtTxt.height();
            canvas.drawText(closed, padding, 50 + height, paint);

            // Date (bottom)
            paint.setTextSize(43);
            paint.getTextBounds(strDate, 0, strDate.length(), rtTxt);

            paint.setAlpha(190);
            canvas.drawText(strDate, padding, canvas.getHeight() - 40, paint);
            paint.setAlpha(255);
            // Days Label
            canvas.drawText(context.getString(R.string.days), padding, canvas.getHeight() - 60 - rtTxt.height(), paint);

            if(widget.getFontTvDay() != null && !widget.getFontTvDay().isEmpty()) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + widget.getFontTvDay());
                paint.setTypeface(typeface);
            }

            paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.SOLID));
            paint.setTextSize(100);

            Rect targetBounds = new Rect(padding, 200, 700, 550);
            paint.getTextBounds(strDays, 0, strDays.length(), rtTxt);

            // Fit logic
            float targetTextHeight = targetBounds.height() * 0.95f; // 95% fill
            float scaleX = (float) targetBounds.width() * 0.95f / rtTxt.width();
            float scaleY = targetTextHeight / rtTxt.height();
            float scale = Math.min(scaleX, scaleY);

            paint.setTextSize(100 * scale);
            paint.getTextBounds(strDays, 0, strDays.length(), rtTxt);
            int centerYText = targetBounds.top + (targetBounds.height() / 2) + (rtTxt.height() / 2);

            canvas.drawText(strDays, padding, centerYText, paint);
            paint.setMaskFilter(null);
        }
        // The icon is drawn last, over the text.
        d.setBounds(rtIcon);
        d.draw(canvas);
    }

    // --- Days, Hours, Minutes (Text Focus) ---

    public static void drawDaysHoursMinutes(Context context, Canvas canvas, Paint paint, int mLayout, ItemWidget widget) {
        // Compute exact diff
        long diffSeconds = (widget.getTime() - System.currentTimeMillis()) / 1000;

        // Remaining time is split into whole days, hours and minutes, each followed by its
        // localized unit name. Example: 93,784 seconds give 1 day, 2 hours from the remaining
        // 7,384 seconds, and 3 minutes from the last 184; leftover seconds are dropped.
        String strDays = "";
        String strHours = "";
        String strMinutes = "";

        // A target at or before now reads zero in all three units.
        if (diffSeconds <= 0) {
            strDays = "0 " + context.getString(R.string.days);
            strHours = "0 " + context.getString(R.string.hours);
            strMinutes = "0 " + context.getString(R.string.minutes);
        } else {
            long days = diffSeconds / (24 * 60 * 60);
            diffSeconds %= (24 * 60 * 60);

            long hours = diffSeconds / (60 * 60);
            diffSeconds %= (60 * 60);

            long minutes = diffSeconds / 60;

            strDays = days + " " + context.getString(R.string.days);
            strHours = hours + " " + context.getString(R.string.hours);
            strMinutes = minutes + " " + context.getString(R.string.minutes);
        }

        // Styles
        int valSize = 110;
        // These are the square-layout values; layout 2 overrides all three below.
        int labelSize = 57;
        int padding = 65;

        String closed = widget.getTitleCountdown();
        if (closed == null) {
            closed = context.getString(R.string.app_name_alt);
        }

        Drawable d;
        if (widget.getArrIcon() != null)
            d = IconDrawables.createIcon(context, widget.getArrIcon(), widget.getColorText());
        else
            d = null;
        if (d == null) {
            d = IconDrawables.createDefaultIcon(context, widget.getColorText());
        }

        Rect rtIcon;

        paint.setTextAlign(Paint.Align.LEFT);

        if (mLayout == 2) {
            // The icon in layout 2 is a 35-pixel square in the top right corner.
            rtIcon = new Rect(740, 20, 775, 55);
            padding = 35;
            valSize = 60;
            labelSize = 30;

            // Title (Top)
            paint.setTextSize(labelSize);
            // The title is drawn before the day font is applied, so it keeps the widget's main
            // font from renderWidgetBitmap; only the three value lines use the day font.
            canvas.drawText(closed, padding, 50, paint);

            if(widget.getFontTvDay() != null && !widget.getFontTvDay().isEmpty()) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + widget.getFontTvDay());
                paint.setTypeface(typeface);
            }

            paint.setTextSize(valSize);
            // Lines are drawn bottom up but placed top down by y: days 192, hours 269, minutes
            // 344, about 75 pixels apart.
            canvas.drawText(strMinutes, padding, 344, paint);

            canvas.drawText(strHours, padding, 269, paint);

            canvas.drawText(strDays, padding, 192, paint);

        } else {
            rtIcon = new Rect(670, 45, 735, 110);
            // Title (Top)
            paint.setTextSize(labelSize);
            canvas.drawText(closed, padding, 94, paint);

            if(widget.getFontTvDay() != null && !widget.getFontTvDay().isEmpty()) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + widget.getFontTvDay());
                paint.setTypeface(typeface);
            }

            paint.setTextSize(valSize);

            // The square layout places days, hours and minutes at 456, 598 and 736, about 140
            // pixels apart.
            canvas.drawText(strMinutes, padding, 736, paint);

            canvas.drawText(strHours, padding, 598, paint);

            canvas.drawText(strDays, padding, 456, paint);

        }
        d.setBounds(rtIcon);
        d.draw(canvas);
    }

    // --- Unit Boxes ---

    public static void drawBoxedUnit(Context context, Canvas canvas, Paint paint, String val, String label, String fontNum, String fontLabel, int left, int centerY, int rectSize, int labelMaxSize) {
        // Value in a box starting at left, vertically centered on centerY; label to the right

        // Font for Number
        if (fontNum != null && !fontNum.isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontNum));
        }

        // The box is rectSize square, starting at left and vertically centred on centerY; the
        // label goes in the lower half of the next rectSize span, after a gap of rectSize/6.
        // Example: left 35, centerY 65, rectSize 50 give box 35–85 × 40–90 and label area 93–135 ×
        // 65–90.
        int halfSize = rectSize / 2;
        int bottom = halfSize + centerY;

        // Draw Box with Auto-fit
        Rect boxRect = new Rect(left, centerY - halfSize, left + rectSize, bottom);
        // drawAlignedText fits the value to 95% of the box, enlarging or shrinking it as needed.
        drawAlignedText(canvas, paint, val, Paint.Align.CENTER, boxRect);

        // Font for Label
        if (fontLabel != null && !fontLabel.isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontLabel));
        }

        // Draw Label to the right using drawFittedText for safety
        int labelLeft = rectSize * 7 / 6 + left;

        // drawFittedText shrinks only text longer than 10 characters, so one-letter labels are
        // drawn at labelMaxSize, centred in the label area.
        drawFittedText(context, canvas, paint, label, fontLabel, labelMaxSize, new Rect(labelLeft, centerY, rectSize * 2 + left, bottom));
    }

    /**
     * Lists the five computeTimeParts values down the left edge, each boxed and followed by its
     * one-letter unit, with the title right-aligned near the bottom and the icon at the top right.
     */
    public static void drawUnitBoxes(Context context, Canvas canvas, Paint paint, int mLayout, ItemWidget widget) {
        String closed = widget.getTitleCountdown();
        if (closed == null) {
            closed = context.getString(R.string.app_name_alt);
        }

        int[] times = computeTimeParts(widget.getTime());

        Drawable d;
        if (widget.getArrIcon() != null)
            d = IconDrawables.createIcon(context, widget.getArrIcon(), widget.getColorText());
        else
            d = null;
        if (d == null) {
            d = IconDrawables.createDefaultIcon(context, widget.getColorText());
        }
        Rect rtIcon;

        // Labels follow the order computeTimeParts returns its values in: years, months, days,
        // hours, minutes; both arrays have five entries.
        String [] labels = {"Y", "M", "D", "h", "m"};


        if (mLayout == 2) {
            int startY = 65;
            int spacing = 55;
            int w = 50;
            int h = 25;

            for (int i = 0; i < times.length; i++) {
                // Here the widget's main font goes to the numbers and the day font to the labels.
                drawBoxedUnit(context, canvas, paint, Utils.padTwoDigits(times[i]), labels[i], widget.getFont(), widget.getFontTvDay(), 35, startY, w, h);
                // Rows centre on 65, 120, 175, 230 and 285 in layout 2, and on 100, 220, 340, 460
                // and 580 in the square layout.
                startY += spacing;
            }

            // Title (Bottom Right aligned)
            drawAlignedText(canvas, paint, closed, Paint.Align.RIGHT, new Rect(100, canvas.getHeight() - 85, 765, canvas.getHeight() - 35));

            // Icon (Top right)
            rtIcon = new Rect(740, 20, 775, 55);
        } else {
            int startY = 100;
            int spacing = 120;
            int w = 100;
            int h = 35;

            for (int i = 0; i < times.length; i++) {
                drawBoxedUnit(context, canvas, paint, Utils.padTwoDigits(times[i]), labels[i], widget.getFont(), widget.getFontTvDay(), 50, startY, w, h);
                startY += spacing;
            }

            // Title (Bottom Right aligned)
            drawAlignedText(canvas, paint, closed, Paint.Align.RIGHT, new Rect(100, canvas.getHeight() - 115, 750, canvas.getHeight() - 50));

            // Icon (Top right)
            rtIcon = new Rect(670, 45, 735, 110);
        }

        d.setBounds(rtIcon);
        d.draw(canvas);
    }

    /**
     * Draws a circular photo at the top left, the title, day count and date beneath it, and a
     * translucent ring around the photo whose diameter is a third of the canvas height.
     */
    public static void drawCircleAvatar(Context context, Canvas canvas, Paint paint, int mLayout, ItemWidget widget) {
        long mDays = (widget.getTime() - System.currentTimeMillis()) / DateUtils.DAY_IN_MILLIS + 1;
        String strDays = mDays <= 0 ? "0" : mDays + "";


        String closed = widget.getTitleCountdown();
        if (closed == null) {
            closed = context.getString(R.string.app_name_alt);
        }

        // Draw Photo
        Bitmap avatar = DaysCounterUtils.loadCircleAvatar(context, widget.getAvatar1());

        // Example: layout 2 (height 377) gives size 125, padding 31 and photo centre 93; a height
        // of 800 gives size 266, padding 53 and centre 186.
        int size = canvas.getHeight() / 3;
        int padding;
        int center;

        String strDate = Utils.formatDate(context, widget.getTime());
        paint.setTextAlign(Paint.Align.LEFT);
        if (mLayout == 2) {
            padding = size / 4;
            // Center of the photo circle (x and y)
            center = padding + (size / 2);

            // Title
            paint.setTextSize(33);
            paint.setAlpha(255);
            canvas.drawText(closed, padding, 200, paint);

            if(widget.getFontTvDay() != null && !widget.getFontTvDay().isEmpty()) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + widget.getFontTvDay());
                paint.setTypeface(typeface);
            }

            DaysCounterUtils.drawTextWithDaysSuffix(context, canvas, paint, strDays, padding, 345, 90, false, Paint.Align.LEFT);

            // Date Bottom
            paint.setTextSize(29);
            canvas.drawText(strDate, padding, 236, paint);

            // Stroke style is set so the circle drawn later is a ring; the photo itself is drawn
            // by drawBitmapSquare, which does not receive this paint.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5);
        } else {
            padding = size / 5;
            // Center of the photo circle (x and y)
            center = padding + (size / 2);

            // Title
            paint.setTextSize(67);
            paint.setAlpha(255);
            canvas.drawText(closed, padding, 400, paint);

            if(widget.getFontTvDay() != null && !widget.getFontTvDay().isEmpty()) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + widget.getFontTvDay());
                paint.setTypeface(typeface);
            }


            DaysCounterUtils.drawTextWithDaysSuffix(context, canvas, paint, strDays, padding, 736, 160, false, Paint.Align.LEFT);

            // Date Bottom
            paint.setTextSize(59);
            canvas.drawText(strDate, padding, 475, paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(7);
        }

        // Circle border
        paint.setAlpha(200);
        DaysCounterUtils.drawBitmapSquare(canvas, size, center, center, avatar);
        // The ring is drawn after the photo so it covers the photo's edge; its radius is half the
        // photo size.
        canvas.drawCircle(center, center, size / 2, paint);
        // Style returns to FILL because the same paint later draws the rounded-corner mask in
        // renderWidgetBitmap.
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Draws the title above a white rounded card holding the day count and the lowercase word for
     * days, all centred on x 400.
     */
    public static void drawDaysCard(Context context, Canvas canvas, Paint paint, int mLayout, ItemWidget widget) {
        // --- Days Card ---
        long mDays = (widget.getTime() - System.currentTimeMillis()) / DateUtils.DAY_IN_MILLIS + 1;
        String strDays = mDays <= 0 ? "0" : mDays + "";

        String closed = widget.getTitleCountdown();
        if (closed == null) {
            closed = context.getString(R.string.app_name_alt);
        }

        // Title above card
        paint.setTextAlign(Paint.Align.CENTER);
        if (mLayout == 2) {
            paint.setTextSize(33);
            canvas.drawText(closed, 400, 47, paint);

            // Card Background (Whiteish)
            paint.setColor(Color.parseColor("#a0eeeeee"));
            // The translucent rectangle is drawn twice, 10 pixels longer the second time, then the
            // white card on top; the 10 and 20 pixels left showing below the card form a shadow,
            // darker where both translucent layers overlap.
            canvas.drawRoundRect(new RectF(47, 73, 753, 350), 30, 30, paint); // Shadow
            canvas.drawRoundRect(new RectF(47, 73, 753, 340), 30, 30, paint); // Shadow
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(new RectF(47, 73, 753, 330), 30, 30, paint);

            // Content
            paint.setColor(Color.BLACK);

            if(widget.getFontTvDay() != null && !widget.getFontTvDay().isEmpty()) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + widget.getFontTvDay());
                paint.setTypeface(typeface);
            }

            // The count is drawn at a fixed size 100 centred on x 400, 80 pixels above the
            // lowercase days word; the paint stays black after this method.
            paint.setTextSize(100);
            canvas.drawText(strDays, 400, 208, paint);

            paint.setTextSize(50);
            canvas.drawText(context.getString(R.string.days).toLowerCase(), 400, 288, paint);
        } else {
            paint.setTextSize(67);
            canvas.drawText(closed, 400, 90, paint);

            // Card Background (Whiteish)
            paint.setColor(Color.parseColor("#a0eeeeee"));
            canvas.drawRoundRect(new RectF(90, 140, 710, 730), 50, 50, paint); // Shadow
            canvas.drawRoundRect(new RectF(90, 140, 710, 720), 50, 50, paint); // Shadow
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(new RectF(90, 140, 710, 710), 50, 50, paint);

            // Content
            paint.setColor(Color.BLACK);

            if(widget.getFontTvDay() != null && !widget.getFontTvDay().isEmpty()) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + widget.getFontTvDay());
                paint.setTypeface(typeface);
            }
            paint.setTextSize(180);
            canvas.drawText(strDays, 400, 440, paint);

            paint.setTextSize(80);
            canvas.drawText(context.getString(R.string.days).toLowerCase(), 400, 600, paint);
        }
    }


    /**
     * Lays out days, hours and minutes as number-plus-unit pairs on the left, the title below them
     * in the main font, and a large translucent icon drawn over the right side.
     */
    public static void drawDhmWithIcon(Context context, Canvas canvas, Paint paint, int mLayout, ItemWidget widget) {
        long diffSeconds = (widget.getTime() - System.currentTimeMillis()) / 1000;

        String strDays = "0";
        String strHours = "0";
        String strMinutes = "0";

        // Splits the time as drawDaysHoursMinutes does but keeps bare numbers, so
        // drawNumberWithUnit can draw each unit smaller beside its number; a past target leaves
        // all three at "0".
        if (diffSeconds > 0) {
            long days = diffSeconds / (24 * 60 * 60);
            diffSeconds %= (24 * 60 * 60);
            long hours = diffSeconds / (60 * 60);
            diffSeconds %= (60 * 60);
            long minutes = diffSeconds / 60;

            strDays = "" + days;
            strHours = "" + hours;
            strMinutes = "" + minutes;
        }

        String closed = widget.getTitleCountdown();
        if (closed == null) {
            closed = context.getString(R.string.app_name_alt);
        }
        Drawable d = null;

        int padding;

        if (widget.getArrIcon() != null)
            d = IconDrawables.createIcon(context, widget.getArrIcon(), widget.getColorText());
        if (d == null) {
            d = IconDrawables.createDefaultIcon(context, widget.getColorText());
        }


        // Rows are offsets from this base: layout 2 puts days at 112 and both hours and minutes at
        // 184 side by side; the square layout puts them at 152, 260 and 368.
        int spacing = 112;
        paint.setTextAlign(Paint.Align.LEFT);

        Rect rtIcon;

        if (mLayout == 2) {
            padding = 40;
            rtIcon = new Rect(480, 68, 720, 308);

            drawNumberWithUnit(context, canvas, strDays, " " + context.getString(R.string.days), widget.getFontTvDay(), 100, padding, spacing, paint);
            drawNumberWithUnit(context, canvas, strHours, " " + context.getString(R.string.hours), widget.getFontTvDay(), 50, padding, spacing + 72, paint);
            drawNumberWithUnit(context, canvas, strMinutes, " " + context.getString(R.string.minutes), widget.getFontTvDay(), 50, 232, spacing + 72, paint);

            // The title's size is whatever drawNumberWithUnit set last, three quarters of the
            // minutes size: 37.5 here and 60 in the square layout.
            if(widget.getFont() != null && !widget.getFont().isEmpty()) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + widget.getFont());
                paint.setTypeface(typeface);
            }
            // Title Bottom
            canvas.drawText(closed, padding, 336, paint);
            // The icon is drawn after the text at alpha 200; the square layout uses alpha 110 with
            // a 500-pixel icon.
            d.setAlpha(200);
        } else {
            padding = 50;
            rtIcon = new Rect(200,200, 700,700);
            // Layout: Days - Hours - Minutes
            drawNumberWithUnit(context, canvas, strDays, " " + context.getString(R.string.days), widget.getFontTvDay(), 140, padding, spacing + 40, paint);
            drawNumberWithUnit(context, canvas, strHours, " " + context.getString(R.string.hours), widget.getFontTvDay(), 80, padding, spacing + 148, paint);
            drawNumberWithUnit(context, canvas, strMinutes, " " + context.getString(R.string.minutes), widget.getFontTvDay(), 80, padding, spacing + 256, paint);

            if(widget.getFont() != null && !widget.getFont().isEmpty()) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + widget.getFont());
                paint.setTypeface(typeface);
            }
            // Title Bottom
            canvas.drawText(closed, padding, 752, paint);
            d.setAlpha(110);
        }

        d.setBounds(rtIcon);
        d.draw(canvas);
    }

    /**
     * Shows the title, the date, a two-digit day count with its label, and a horizontal bar from x
     * 300 to 740 whose filled part grows with the remaining days.
     */
    public static void drawDaysProgressBar(Context context, Canvas canvas, Paint paint, int mLayout, ItemWidget widget) {
        long mDays = (widget.getTime() - System.currentTimeMillis()) / DateUtils.DAY_IN_MILLIS + 1;
        int progress = (int)(mDays <= 0 ? 0 : mDays);
        // The number shows the full count; only the bar's fill is capped at 99 so it never reaches
        // the full track: 99 * 440 / 100 = 435.
        int days = progress;
        if (progress > 99) progress = 99;

        String closed = widget.getTitleCountdown();
        if (closed == null) {
            closed = context.getString(R.string.app_name_alt);
        }

        String strDate = Utils.formatDate(context, widget.getTime());


        int barWidth = 440; // 740 - 300
        int barX = 300;

        if (mLayout == 2) {
            // Title (Top)
            drawAlignedText(canvas, paint, closed, Paint.Align.LEFT, new Rect(35, 25, 765, 80));

            // Date (Below Title)
            paint.setAlpha(200);
            // Alpha 200 dims both the date and the days label after it; it returns to 255 before
            // the number.
            paint.setTextSize(24);
            canvas.drawText(strDate, 35, 120, paint);

            // Days Label
            drawAlignedText(canvas, paint, context.getString(R.string.days), Paint.Align.LEFT, new Rect(170, canvas.getHeight() - 85, 240, canvas.getHeight() - 35));

            paint.setAlpha(255);
            
            if(widget.getFontTvDay() != null && !widget.getFontTvDay().isEmpty()) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + widget.getFontTvDay());
                paint.setTypeface(typeface);
            }

            // Days Number
            drawAlignedText(canvas, paint, Utils.padTwoDigits(days), Paint.Align.LEFT, new Rect(35, canvas.getHeight() - 135, 135, canvas.getHeight() - 35));

            // Progress Bar
            int barY = canvas.getHeight() - 55;

            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);

            // Track
            paint.setStyle(Paint.Style.FILL);
            // The track uses the text colour at alpha 100; the fill on top uses alpha 255.
            paint.setAlpha(100);
            canvas.drawRoundRect(new RectF(barX, barY, barX + barWidth, barY + 20), 20, 20, paint);

            // Progress
            if (progress > 0) {
                // Example: 30 days give 30 × 440 / 100 = 132 pixels; 3 days give 13, raised to the
                // 20-pixel minimum, which equals the bar height.
                int currWidth = (progress * barWidth) / 100;
                if (currWidth < 20) currWidth = 20;

                paint.setAlpha(255);

                canvas.drawRoundRect(new RectF(barX, barY, barX + currWidth, barY + 20), 20, 20, paint);

            }
        } else {
            // Title (Top)
            drawAlignedText(canvas, paint, closed, Paint.Align.LEFT, new Rect(50, 30, 750, 140));

            // Date (Below Title)
            paint.setAlpha(200);
            paint.setTextSize(40);
            canvas.drawText(strDate, 50, 210, paint);

            // Days Label
            drawAlignedText(canvas, paint, context.getString(R.string.days), Paint.Align.LEFT, new Rect(320, canvas.getHeight() - 150, 480, canvas.getHeight() - 50));

            paint.setAlpha(255);

            if(widget.getFontTvDay() != null && !widget.getFontTvDay().isEmpty()) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + widget.getFontTvDay());
                paint.setTypeface(typeface);
            }

            // Days Number
            drawAlignedText(canvas, paint, Utils.padTwoDigits(days), Paint.Align.LEFT, new Rect(50, canvas.getHeight() - 250, 250, canvas.getHeight() - 50));

            // Progress Bar
            int barY = canvas.getHeight() - 210;

            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);

            // Track
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(100);
            canvas.drawRoundRect(new RectF(barX, barY, barX + barWidth, barY + 30), 30, 30, paint);

            // Progress
            if (progress > 0) {
                // The same fill rule on the square layout's 30-pixel-high bar, keeping the
                // 20-pixel minimum.
                int currWidth = (progress * barWidth) / 100;
                if (currWidth < 20) currWidth = 20;
                paint.setAlpha(255);
                canvas.drawRoundRect(new RectF(barX, barY, barX + currWidth, barY + 30), 30, 30, paint);
            }
        }
    }

    /**
     * Draws the title, the day count centred inside a ring, and the word for days under it; the
     * ring's bright arc grows clockwise from the top by 3.6 degrees per remaining day, closing
     * fully at 100 days or more.
     */
    public static void drawProgressRing(Context context, Canvas canvas, Paint paint, int mLayout, ItemWidget widget) {
        // --- Progress Ring ---
        long mDays = (widget.getTime() - System.currentTimeMillis()) / DateUtils.DAY_IN_MILLIS + 1;
        int progress = (int)(mDays <= 0 ? 0 : mDays);


        String closed = widget.getTitleCountdown();
        if (closed == null) {
            closed = context.getString(R.string.app_name_alt);
        }

        paint.setTextAlign(Paint.Align.CENTER);

        float radius = 120;
        float centerY = 216;
        if (mLayout == 2) {
            paint.setTextSize(33);
            canvas.drawText(closed, 400, 56, paint);

            // "days" Label
            canvas.drawText(context.getString(R.string.days), 400, 280, paint);
            
            if(widget.getFontTvDay() != null && !widget.getFontTvDay().isEmpty()) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + widget.getFontTvDay());
                paint.setTypeface(typeface);
            }

            // The count is fitted into a 200×72 box centred on x 400 inside the ring.
            drawAlignedText(canvas, paint, progress + "", Paint.Align.CENTER, new Rect(300, 158, 500, 230));

            // Ring Background (Dark)
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.parseColor("#40000000"));
            paint.setStrokeWidth(22);
            // Track: a full circle of stroke width 22 in translucent black; this colour replaces
            // the text colour on the paint from here on.
            canvas.drawCircle(400, centerY, radius, paint);

            // Ring Foreground
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(Color.WHITE);
            paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.INNER));

            if (progress < 100) {
                // Example: 25 days give 90 degrees, a quarter ring from -90 (the top) clockwise; 0
                // days draw no arc.
                float sweep = progress * 360f / 100f;
                if (sweep > 0) {
                    canvas.drawArc(new RectF(400 - radius, centerY - radius, 400 + radius, centerY + radius), -90, sweep, false, paint);
                }
                // Mask filter and stroke are cleared here only below 100; at 100 or more they stay
                // set so the full circle after the branch is drawn as a blurred white ring.
                paint.setMaskFilter(null);
                paint.setStyle(Paint.Style.FILL);
            }
        } else {
            radius = 240;
            centerY = 440;

            paint.setTextSize(67);
            canvas.drawText(closed, 400, 112, paint);

            // "days" Label
            canvas.drawText(context.getString(R.string.days), 400, 552, paint);

            if(widget.getFontTvDay() != null && !widget.getFontTvDay().isEmpty()) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + widget.getFontTvDay());
                paint.setTypeface(typeface);
            }

            drawAlignedText(canvas, paint, progress + "", Paint.Align.CENTER, new Rect(220, 300, 580, 460));

            // Ring Background (Dark)
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.parseColor("#40000000"));
            paint.setStrokeWidth(50);
            canvas.drawCircle(400, centerY, radius, paint);

            // Ring Foreground
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(Color.WHITE);
            paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.INNER));

            if (progress < 100) {
                float sweep = progress * 360f / 100f;
                if (sweep > 0) {
                    canvas.drawArc(new RectF(400 - radius, centerY - radius, 400 + radius, centerY + radius), -90, sweep, false, paint);
                }
                paint.setMaskFilter(null);
                paint.setStyle(Paint.Style.FILL);
            }
        }
        // Full ring when 100 or more days remain
        if (progress >= 100) {
            // Still in STROKE style with white colour and the INNER blur from above, so this draws
            // a complete ring over the track.
            canvas.drawCircle(400, centerY, radius, paint);
        }
        // Resets for the corner mask drawn next in renderWidgetBitmap, which needs a plain filled
        // shape.
        paint.setMaskFilter(null);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Centres an iconSize square on x 400 at height y and draws a 4-pixel line on each side, 20
     * pixels from the icon. Example: iconSize 100 gives lines from 40 to 330 and from 470 to 760.
     * The stroke width stays set on the paint.
     */
    public static void drawIconWithLines(Canvas canvas, Paint paint, Drawable d, int y, int iconSize) {
        // Icon centered horizontally, with a line on each side
        int midX = 400;
        int halfIcon = iconSize / 2;

        Rect rtIcon = new Rect(midX - halfIcon, y - halfIcon, midX + halfIcon, y + halfIcon);
        d.setBounds(rtIcon);
        d.draw(canvas);

        paint.setStrokeWidth(4);
        canvas.drawLine(50 - 10, y, midX - halfIcon - 20, y, paint);
        canvas.drawLine(midX + halfIcon + 20, y, 750 + 10, y, paint);
    }
    /**
     * Draws number at numSize from (x, y) and, just after its measured width, the unit at three
     * quarters of that size and alpha 170; alpha is then forced to 255 and the size stays at the
     * unit size.
     */
    public static void drawNumberWithUnit(Context context, Canvas canvas, String number, String unit, String fontNum, int numSize, int x, int y, Paint paint) {
        if (fontNum != null && !fontNum.isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontNum));
        }
        paint.setTextSize(numSize);
        Rect rtNumber = new Rect();
        paint.getTextBounds(number, 0, number.length(), rtNumber);
        canvas.drawText(number, x, y, paint);

        // Unit next to number, smaller
        float unitSize = numSize * 3f / 4f;
        paint.setTextSize(unitSize);
        paint.setAlpha(170);
        // The unit starts at x plus the number's ink width, so any gap comes from the unit text
        // itself, which callers prefix with a space; this placement relies on the LEFT alignment
        // drawDhmWithIcon sets.
        canvas.drawText(unit, x + rtNumber.width(), y, paint);
        paint.setAlpha(255);
    }

    /**
     * Builds the finished widget image: canvas size from layout, background, text colour and main
     * font, the chosen style, then corner rounding with a mask. Each call returns a new bitmap.
     */
    public static Bitmap renderWidgetBitmap(Context context, int layout, int style,  ItemWidget widget) {
        // Layout 2 is the short 800×377 format; every other layout value is 800×800.
        int h = layout == 2 ? 377 : 800;
        Bitmap bitmap = Bitmap.createBitmap(800, h, Bitmap.Config.ARGB_8888);
        Bitmap mask;
        // This single paint goes to every drawing step and then draws the mask, so each style must
        // leave it usable for a plain filled shape.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Canvas canvas = new Canvas(bitmap);

        // Both branches run the same steps: decode the background path, draw it or fall back to
        // Utils.drawBackground when nothing decodes, set text colour and font, draw the style,
        // then round the corners. The test looks for the bg_color string followed by the layout
        // number in the path.
        if (widget.getBgImage() == null || widget.getBgImage().isEmpty() || !widget.getBgImage().contains(context.getString(R.string.bg_color) + layout)) {

            Bitmap bg = BitmapFactory.decodeFile(widget.getBgImage());
            if (bg == null) {
                Utils.drawBackground(canvas, 800, h, widget, paint);
            } else {
                // A null source rectangle scales the whole image to fill the canvas, regardless of
                // its aspect ratio.
                canvas.drawBitmap(bg, null, new Rect(0, 0, 800, h), null);
            }
            paint.setColor(widget.getColorText());

            if(widget.getFont() != null && !widget.getFont().isEmpty()) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + widget.getFont());
                paint.setTypeface(typeface);
            }

            // Styles 0–11 each pick one drawing method; any other value leaves only the
            // background.
            switch (style) {
                case 0: drawLayoutYmd(context, canvas, paint, layout, widget); break;
                case 1: drawDaysCountLayout(context, canvas, paint, layout, widget); break;
                case 2: drawCircleAvatar(context, canvas, paint, layout, widget); break;
                case 3: drawDaysCard(context, canvas, paint, layout, widget); break;
                case 4: drawDaysHoursMinutes(context, canvas, paint, layout, widget); break;
                case 5: drawPhotoCard(context, canvas, paint, layout, widget); break;
                case 6: drawProgressRing(context, canvas, paint, layout, widget); break;
                case 7: drawDhmWithIcon(context, canvas, paint, layout, widget); break;
                case 8: drawUnitLabels(context, canvas, paint, layout, widget); break;
                case 9: drawBigNumber(context, canvas, paint, layout, widget); break;
                case 10: drawDaysProgressBar(context, canvas, paint, layout, widget); break;
                case 11: drawUnitBoxes(context, canvas, paint, layout, widget); break;
            }
            // The mask holds an opaque rounded rectangle over the whole canvas; only its alpha
            // matters for DST_IN.
            mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);

            Canvas mCanvas = new Canvas(mask);
            // Alpha is reset because styles leave various alpha values on the paint; the colour's
            // RGB does not affect the mask.
            paint.setAlpha(255);
            if (layout != 3) {
                mCanvas.drawRoundRect(0f, 0f, bitmap.getWidth(), bitmap.getHeight(), 60, 60, paint);
            } else {
                // Layout 3 scales the corner radius with height: 800 × 60 / 512 = 93 pixels; other
                // layouts use 60.
                mCanvas.drawRoundRect(0f, 0f, bitmap.getWidth(), bitmap.getHeight(), bitmap.getHeight() * 60 / 512, bitmap.getHeight() * 60 / 512, paint);
            }
            // DST_IN keeps each canvas pixel only as far as the mask is opaque, so everything
            // outside the rounded rectangle turns transparent; the xfermode is cleared right after
            // so later use of the paint draws normally.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(mask, 0, 0, paint);
            paint.setXfermode(null);
        } else {
            Bitmap bg = BitmapFactory.decodeFile(widget.getBgImage());
            if (bg == null) {
                Utils.drawBackground(canvas, 800, h, widget, paint);
            } else {
                canvas.drawBitmap(bg, null,new Rect(0, 0, 800, h), null);
            }
            paint.setColor(widget.getColorText());

            if(widget.getFont() != null && !widget.getFont().isEmpty()) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + widget.getFont());
                paint.setTypeface(typeface);
            }

            switch (style) {
                case 0: drawLayoutYmd(context, canvas, paint, layout, widget); break;
                case 1: drawDaysCountLayout(context, canvas, paint, layout, widget); break;
                case 2: drawCircleAvatar(context, canvas, paint, layout, widget); break;
                case 3: drawDaysCard(context, canvas, paint, layout, widget); break;
                case 4: drawDaysHoursMinutes(context, canvas, paint, layout, widget); break;
                case 5: drawPhotoCard(context, canvas, paint, layout, widget); break;
                case 6: drawProgressRing(context, canvas, paint, layout, widget); break;
                case 7: drawDhmWithIcon(context, canvas, paint, layout, widget); break;
                case 8: drawUnitLabels(context, canvas, paint, layout, widget); break;
                case 9: drawBigNumber(context, canvas, paint, layout, widget); break;
                case 10: drawDaysProgressBar(context, canvas, paint, layout, widget); break;
                case 11: drawUnitBoxes(context, canvas, paint, layout, widget); break;
            }
            mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);

            Canvas mCanvas = new Canvas(mask);
            paint.setAlpha(255);
            if (layout != 3) {
                mCanvas.drawRoundRect(0f, 0f, bitmap.getWidth(), bitmap.getHeight(), 60, 60, paint);
            } else {
                mCanvas.drawRoundRect(0f, 0f, bitmap.getWidth(), bitmap.getHeight(), bitmap.getHeight() * 60 / 512, bitmap.getHeight() * 60 / 512, paint);
            }
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(mask, 0, 0, paint);
            paint.setXfermode(null);
        }
        return bitmap;
    }

    /**
     * Default theme renderer — uses the widget's own colorClockStyle.
     */
    public static Bitmap renderWidgetDefault(Context context, int layout, ItemWidget widget) {
        // The widget's colour clock style value is used directly as the style index for
        // renderWidgetBitmap's switch.
        return renderWidgetBitmap(context, layout, widget.getColorClockStyle(), widget);
    }

    /**
     * Returns years, months, days, hours and minutes until targetTime, in that order, or all zeros
     * when the target is less than one whole minute ahead.
     */
    public static int[] computeTimeParts(long targetTime) {
        long diffMinutes = (targetTime - System.currentTimeMillis()) / DateUtils.MINUTE_IN_MILLIS;
        if (diffMinutes <= 0) {
            return new int[]{0, 0, 0, 0, 0};
        }
        // Each modulus is a multiple of 1440 minutes (518400 and 43200 are 360 and 30 days), so
        // this equals diffMinutes % 1440, the minutes past the last whole day. Example: 58,000
        // minutes leave 400, giving hh 6 and mm 40, with 40 whole days.
        int h = (int) ((diffMinutes % 518400) % 43200) % 1440;
        int hh = h / 60;
        int mm = h % 60;
        int days = (int) (diffMinutes / 1440);
        Calendar c = Calendar.getInstance();
        // Counting starts from 1 January of the current year, so m is 0 and d is 1; adding days
        // and reading the month and date gives M as months into the year and D as days into that
        // month. Example: 40 days land on 10 February, giving M 1 and D 9.
        c.set(Calendar.DAY_OF_YEAR, 1);
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH);
        int d = c.get(Calendar.DATE);
        c.add(Calendar.DAY_OF_YEAR, days);
        int Y = c.get(Calendar.YEAR) - y;
        if (Y > 99) {
            Y = 99;
        }
        int M = c.get(Calendar.MONTH) - m;
        int D = c.get(Calendar.DATE) - d;

        // Years are counted in whole 365-day blocks
        if (days < 365) {
            Y = 0;
        } else {
            // Years count whole 365-day blocks, while M and D still come from the calendar walk:
            // in a 365-day year, 400 days give Y 1 and land on 5 February of the next year, so M 1
            // and D 4.
            Y = (days / 365);
        }
        return new int[]{Y, M, D, hh, mm};
    }
    /**
     * Draws a rounded photo tilted by -3 degrees with a white rounded border, the title and the
     * day count with its unit name, and the icon.
     */
    public static void drawPhotoCard(Context context, Canvas canvas, Paint paint, int layout, ItemWidget widget) {
        long diffDays = (widget.getTime() - System.currentTimeMillis()) / DateUtils.DAY_IN_MILLIS + 1;
        String strDays;
        if (diffDays <= 0)
            strDays = "" + 0 + " " + context.getString(R.string.days);
        else
            strDays = diffDays + " " + context.getString(R.string.days);

        String closed = widget.getTitleCountdown();
        if (closed == null) {
            closed = context.getString(R.string.app_name_alt);
        }
        Drawable d = null;
        if (widget.getArrIcon() != null)
            d = IconDrawables.createIcon(context, widget.getArrIcon(), widget.getColorText());
        if (d == null) {
            d = IconDrawables.createDefaultIcon(context, widget.getColorText());
        }

        // createRoundedPhoto always returns a bitmap, using a grey placeholder when the path is
        // empty or does not decode.
        Bitmap avatar = createRoundedPhoto(widget.getAvatar1());
        paint.setTextAlign(Paint.Align.LEFT);

        Rect rtIcon;

        if (layout == 2) {
            paint.setTextSize(30);
            paint.setAlpha(190);
            canvas.drawText(closed, 430, 280, paint);

            if(widget.getFontTvDay() != null && !widget.getFontTvDay().isEmpty()) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + widget.getFontTvDay());
                paint.setTypeface(typeface);
            }

            paint.setTextSize(50);
            paint.setAlpha(255);
            canvas.drawText(strDays, 430, 344, paint);

            rtIcon = new Rect(730, 20, 775, 65);

            // Photo: slightly rotated, with a thick white border

            canvas.save();
            // Rotation is about the canvas origin, so the photo tilts counter-clockwise around the
            // top-left corner; restore undoes it before the icon is drawn.
            canvas.rotate(-3, 0, 0);

            paint.setStyle(Paint.Style.FILL);
            // A separate paint with bitmap filtering draws the photo, so the shared paint's alpha
            // and text colour do not apply to it.
            canvas.drawBitmap(avatar, null, new Rect(35, 43, 342, 350),new Paint(Paint.FILTER_BITMAP_FLAG));

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(10);
            // The border shares the 60 radius of the frame; a stroke is centred on the outline, so
            // half of its 10 pixels lie over the photo.
            canvas.drawRoundRect(new RectF(35, 43, 342, 350), 60, 60, paint);

            canvas.restore();
        } else {
            paint.setAlpha(190);
            paint.setTextSize(57);
            canvas.drawText(closed, 65, 608, paint);

            if(widget.getFontTvDay() != null && !widget.getFontTvDay().isEmpty()) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + widget.getFontTvDay());
                paint.setTypeface(typeface);
            }

            paint.setTextSize(67);
            paint.setAlpha(255);
            canvas.drawText(strDays, 65, 704, paint);

            rtIcon = new Rect(60, 60, 150, 150);
            canvas.save();
            // The square layout tilts about the top-right corner (800, 0) and puts the 400-pixel
            // photo on the right, with the text and icon on the left.
            canvas.rotate(-3, 800, 0);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawBitmap(avatar, null, new Rect(320, 50, 720, 450),new Paint(Paint.FILTER_BITMAP_FLAG));

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(15);
            canvas.drawRoundRect(new RectF(320, 50, 720, 450), 60, 60, paint);

            canvas.restore();
        }
        // The icon is drawn outside the rotation; the paint keeps the border's white colour, and
        // its style returns to FILL for the mask pass.
        d.setBounds(rtIcon);
        d.draw(canvas);
        paint.setStyle(Paint.Style.FILL);

    }

    /**
     * Decodes filePath and returns a same-size copy with corners rounded at one sixth of its
     * width; a null or empty path or an undecodable file yields a 150-pixel light grey square,
     * rounded the same way.
     */
    public static Bitmap createRoundedPhoto(String filePath) {
        Bitmap hr;
        if (filePath != null && !filePath.isEmpty()) {
            hr = BitmapFactory.decodeFile(filePath);
        } else {
            hr = null;
        }
        if (hr == null) {
            // Placeholder when no photo is available
            hr = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(hr);
            canvas.drawColor(Color.parseColor("#eeeeee"));
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        Bitmap output = Bitmap.createBitmap(hr.getWidth(), hr.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // The black rounded rectangle defines the shape; with SRC_IN the photo drawn next appears
        // only where that shape has alpha. Example: the 150-wide placeholder gets radius 25.
        canvas.drawRoundRect(new RectF(0, 0, hr.getWidth(), hr.getHeight()), hr.getWidth() / 6, hr.getWidth() / 6, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // Drawn at its natural size from (0, 0), so the output matches the source dimensions
        // exactly.
        canvas.drawBitmap(hr, 0, 0, paint);

        return output;
    }

}
