/*
 * Renders a countdown widget into an 800-pixel-wide bitmap, 377 high for size 2 and 800 high
 * otherwise, and supplies the day arithmetic behind it. renderWidget draws the background, sets
 * the text colour, font and icon on one shared Paint, then hands the canvas and that Paint to one
 * of twelve layout methods chosen by style. Layouts change text size, alignment, alpha, shader and
 * stroke style on the Paint and leave them changed, so each one sets what it needs before drawing.
 * After the layout, renderWidget resets the Paint and masks the bitmap to rounded corners. Day
 * counts come from toCalendar, which cuts timestamps to local midnight, so the time of day never
 * changes a count.
 */
package com.torteno.utils;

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
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.torteno.CountDaysUtils.CountDaysWidgets;
import com.torteno.R;
import com.torteno.item.ItemWidget;

import java.util.Calendar;

public class DaysCounterUtils {

    /**
     * The widget's own clock style is used as the layout index in renderWidget.
     */
    public static Bitmap renderWidgetDefault(Context context, int sizeWidget, ItemWidget mWidget) {
        return (renderWidget(context, sizeWidget, mWidget.getColorClockStyle(), mWidget));
    }

    /**
     * Size 2 uses a second set of coordinates that fit the 377-pixel-high bitmap; every other size
     * uses the 800-square set.
     */
    public static void drawLayoutZero(Context context,Canvas canvas,Paint paint,Drawable icon,String title,String num,int sizeWidget){
        if(sizeWidget != 2) {
            CountDaysWidgets.drawIconWithLines(canvas, paint, icon, 400, 85);
            // With addMargin true, the smaller days suffix sits level with the top of the digits
            // rather than on their baseline.
            drawTextWithDaysSuffix(context, canvas, paint, num, 400, 330, 90, true, Paint.Align.CENTER);
            // drawCenteredTitle shifts the text down by twice the margin plus the text height, so
            // this title's baseline lands near 340 + 170 + height, below the count.
            drawCenteredTitle(canvas, paint, title, 340, 85, 60);
        } else {
            CountDaysWidgets.drawIconWithLines(canvas, paint, icon, 189, 75);
            drawTextWithDaysSuffix(context, canvas, paint, num, 400, 140, 60, true, Paint.Align.CENTER);
            drawCenteredTitle(canvas, paint, title, 149, 60, 40);
        }
    }
    /**
     * Two circular avatars sit side by side with the icon, title and count in the middle column;
     * each avatar is drawn into a square and then outlined.
     */
    public static void drawAvatarLayout(Context context,Canvas canvas,Paint paint,Drawable icon,String title,String num,int sizeWidget,ItemWidget mWidget){
        Bitmap bm = loadCircleAvatar(context, mWidget.getAvatar1());
        Bitmap bm2 = loadCircleAvatar(context, mWidget.getAvatar2());

        if(sizeWidget != 2){
            // drawDrawableCentered takes centerY before centerX, so the icon is centred at x 400,
            // y 450.
            drawDrawableCentered(canvas, icon, 450, 400, 95);
            drawCenteredTitle(canvas, paint, title, 540, 85, 60);
            drawTextWithDaysSuffix(context, canvas, paint, num, 400, 608, 90, false, Paint.Align.CENTER);
            drawBitmapSquare(canvas, 300, 216, 225, bm);
            drawBitmapSquare(canvas, 300, 584, 225, bm2);
            // Draw circles
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(7);
            // Radius 150 is half the 300-pixel square, so the ring runs along the edge of the
            // circular avatar crop.
            canvas.drawCircle(216, 225, 150, paint);
            canvas.drawCircle(584, 225, 150, paint);
        } else {
            drawDrawableCentered(canvas, icon, 125, 400, 75);
            drawCenteredTitle(canvas, paint, title, 200, 60, 40);
            drawTextWithDaysSuffix(context, canvas, paint, num, 400, 248, 60, false, Paint.Align.CENTER);
            drawBitmapSquare(canvas, 180, 180, 125, bm);
            drawBitmapSquare(canvas, 180, 620, 125, bm2);
            // Draw circles
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5);
            // Radius 90 is half the 180-pixel square used for the smaller avatars.
            canvas.drawCircle(180, 125, 90, paint);
            canvas.drawCircle(620, 125, 90, paint);
        }
    }
    public static void drawGradientText(ItemWidget mWidget, String noOfDays, Canvas canvas, Paint paint){

        // Both gradient stops are the same colour, so the shader fills the text with the widget's
        // text colour.
        int[] gradientColorsText = {mWidget.getColorText(), mWidget.getColorText()};
        Rect boundsday = new Rect();
        paint.setTextSize(250);
        // The measured height centres the digits vertically. For example, an 800-high canvas with
        // digits 180 pixels tall gives a baseline of 400 + 90 = 490.
        paint.getTextBounds(noOfDays, 0, noOfDays.length(), boundsday);

        // Draw first text (gradient)
        paint.setShadowLayer(15, 0, 0, gradientColorsText[0]);
        paint.setShader(new LinearGradient(0, 0, 800, 800, gradientColorsText, null, Shader.TileMode.CLAMP));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(noOfDays, canvas.getWidth() / 2, (canvas.getHeight() / 2) + boundsday.height() / 2, paint);

        // Reset shader and draw second text (white)
        paint.setColor(Color.WHITE);
        paint.setShader(null);
        paint.clearShadowLayer();
        canvas.drawText(noOfDays, canvas.getWidth() / 2, (canvas.getHeight() / 2) + boundsday.height() / 2, paint);

    }
    /**
     * Uses the same two-pass glow as drawGradientText: the large count sits near the bottom edge
     * and the title at the top left.
     */
    public static void drawTitledText(ItemWidget mWidget, String noOfDays, String title, Canvas canvas, Paint paint, int sizeWidget) {
        // Draw first text (gradient)
        int[] gradientColorsText = {mWidget.getColorText(), mWidget.getColorText()};
        paint.setTextSize(240);

        paint.setShadowLayer(15, 0, 0, gradientColorsText[0]);
        paint.setShader(new LinearGradient(0, 0, 800, 800, gradientColorsText, null, Shader.TileMode.CLAMP));
        paint.setTextAlign(Paint.Align.CENTER);
        // The baseline is 30 pixels above the bottom edge, which is 770 on the square bitmap and
        // 347 on size 2.
        canvas.drawText(noOfDays, canvas.getWidth() / 2, canvas.getHeight() - 30, paint);

        paint.setColor(Color.WHITE);
        paint.setShader(null);
        paint.clearShadowLayer();
        canvas.drawText(noOfDays, canvas.getWidth() / 2, canvas.getHeight() - 30, paint);

        paint.setTextSize(40);
        int y = 75, k = 7;
        // Size 2 makes the title smaller, raises it to baseline 60 and shrinks the glow radius to
        // 5.
        if (sizeWidget == 2) {
            paint.setTextSize(30);
            y = 60;
            k = 5;
        }
        // The shader is set again because the second count pass cleared it, so the title's first
        // pass is drawn in the text colour again.
        paint.setShadowLayer(k, 0, 0, gradientColorsText[0]);
        paint.setShader(new LinearGradient(0, 0, 800, 800, gradientColorsText, null, Shader.TileMode.CLAMP));
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(title, 40, y, paint);

        paint.setColor(Color.WHITE);
        paint.setShader(null);
        paint.clearShadowLayer();
        canvas.drawText(title, 40, y, paint);
    }
    /**
     * The title goes at the top left and the icon at the top right. The count with its suffix and
     * the formatted date share a baseline 40 pixels above the bottom edge. The margin value is
     * passed to drawTextWithDaysSuffix as the count's font size.
     */
    public static void drawFooterLayout(Context context, ItemWidget mWidget,String num, String text, Canvas canvas, Paint paint, int sizeWidget,Drawable icon) {


        paint.setTextSize(40);
        int y2 = 75;
        int margin = 120;
        if (sizeWidget == 2) {
            paint.setTextSize(30);
            y2 = 60;
            margin = 60;
            // drawDrawableCentered takes y before x, so this icon is a 50-pixel square centred at
            // x 750, y 50.
            drawDrawableCentered(canvas, icon, 50, 750, 50);
        }else {
            drawDrawableCentered(canvas, icon, 60, 740, 75);
        }

        // Draw title (left aligned)
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(text, 40, y2, paint);

        // Draw date (right aligned)
        paint.setTextAlign(Paint.Align.RIGHT);
        // The date is right-aligned to x 760 at baseline height - 40: 760 on the square bitmap and
        // 337 on size 2.
        canvas.drawText(Utils.formatDate(context, mWidget.getTime()), 760, canvas.getHeight() - 40, paint);

        // The count is left-aligned, so drawTextWithDaysSuffix sets alpha 130 on the suffix and
        // shrinks it to 2/5 of the font, for example 48 for a 120-pixel count.
        drawTextWithDaysSuffix(context, canvas, paint, num, 40, canvas.getHeight() - 40, margin, false, Paint.Align.LEFT);
    }

    public static void drawYearsMonthsDays(Context context, Canvas canvas, Paint paint, long startDate, int sizeWidget) {
        // Whole years, months and days between today and the chosen day, in either direction: a
        // 40-day gap from 1 March gives 0 years, 1 month, 9 days, and a zero gap gives 0, 0, 0.
        int[] gap = getYearsMonthsDays(startDate);
        int years = gap[0];
        int months = gap[1];
        int days = gap[2];
        // The three lines shrink from top to bottom, and each one is indented slightly more than
        // the line above.
        if(sizeWidget != 2) {
            drawLeftText(canvas, paint, (years) + " " + context.getString(R.string.years).toLowerCase(), 40, 120, 105);
            drawLeftText(canvas, paint, (months) + " " + context.getString(R.string.months).toLowerCase(), 43, 232, 80);
            drawLeftText(canvas, paint, (days) + " " + context.getString(R.string.days).toLowerCase(), 48, 330, 60);
        } else {
            drawLeftText(canvas, paint, (years) + " " + context.getString(R.string.years).toLowerCase(), 35, 98, 80);
            drawLeftText(canvas, paint, (months) + " " +  context.getString(R.string.months).toLowerCase(), 42, 176, 55);
            drawLeftText(canvas, paint, (days) + " " +  context.getString(R.string.days).toLowerCase(), 47, 240, 35);
        }
    }

    public static void drawMonthsDays(Context context, Canvas canvas, Paint paint, long startDate, int sizeWidget) {
        // The gap is read the same way as in drawYearsMonthsDays, whole years counted as months.
        int[] gap = getYearsMonthsDays(startDate);
        // Whole years are folded into the month count; for example, a gap of 1 year 2 months 5
        // days shows 14 months and 5 days.
        int months = gap[0] * 12 + gap[1];
        int days = gap[2];
        if(sizeWidget != 2) {
            drawLeftText(canvas, paint, (months) + " " + context.getString(R.string.months).toLowerCase(), 40, 120, 105);
            drawLeftText(canvas, paint, (days) + " " + context.getString(R.string.days).toLowerCase(), 43, 232, 80);
        } else {
            drawLeftText(canvas, paint, (months) + " " +  context.getString(R.string.months).toLowerCase(), 35, 98, 80);
            drawLeftText(canvas, paint, (days) + " " +  context.getString(R.string.days).toLowerCase(), 42, 176, 55);
        }
    }

    /**
     * Whole years, months and days from the earlier to the later of today and the given day, both
     * cut to local midnight like getNoOfDays.
     */
    public static int[] getYearsMonthsDays(long time) {
        // Now is read only once, so the min and max below compare the stored time against one
        // fixed instant.
        long now = System.currentTimeMillis();
        Calendar from = toCalendar(Math.min(time, now));
        Calendar to = toCalendar(Math.max(time, now));
        // This is a first guess that counts calendar-month boundaries only. From 31 January to 1
        // March of the same year it gives 2 months, which the check below corrects.
        int months = (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12 + to.get(Calendar.MONTH) - from.get(Calendar.MONTH);
        Calendar step = toCalendar(Math.min(time, now));
        // Calendar.add clamps the day of month to the length of the target month; for example, 31
        // January plus one month gives the last day of February.
        step.add(Calendar.MONTH, months);
        // The day of month of the later date has not been reached yet: one month less.
        if (step.after(to)) {
            // This can only happen when months is at least 1, because adding zero months leaves
            // the earlier date, which is never after the later one, so months never goes negative.
            months--;
            // The step restarts from the start date instead of stepping back one month from the
            // clamped result, so clamping happens only once. For example, 31 Jan + 3 months is 30
            // Apr, minus one gives 30 Mar, whereas 31 Jan + 2 months gives the correct 31 Mar.
            step = toCalendar(Math.min(time, now));
            step.add(Calendar.MONTH, months);
        }
        // Rounded, so a day of 23 or 25 hours (daylight saving change) still counts as one.
        int days = Math.round((to.getTimeInMillis() - step.getTimeInMillis()) / (24f * 60 * 60 * 1000));
        // Continuing the 31 January to 1 March example in a non-leap year: months drops to 1, step
        // is 28 February, and the result is 0 years, 1 month, 1 day.
        return new int[]{months / 12, months % 12, days};
    }

    /**
     * Returns the absolute gap between the two midnights, so a date three days ahead and one three
     * days back both give 3.
     */
    public static int getNoOfDays(long time) {
        Calendar calendar1 = toCalendar(time);
        Calendar calendar2 = toCalendar(System.currentTimeMillis());
        long milis1 = calendar1.getTimeInMillis();
        long milis2 = calendar2.getTimeInMillis();
        long diff = Math.abs(milis2 - milis1);
        // Rounded to whole days, so a day of 23 or 25 hours (daylight saving change) counts as one.
        return (int) Math.round(diff / (24.0 * 60 * 60 * 1000));

    }

    public static void drawHeartLayout(Context context, ItemWidget mWidget, String num,  Canvas canvas, Paint paint, int sizeWidget) {
        // The offscreen heart bitmap is 640 square for the large widget and 320 square for size 2,
        // matching the heart size drawn at the end.
        int widthNow = 640, heightNow = 640;
        if(sizeWidget == 2) {
            widthNow = 320;
            heightNow = 320;
        }
        Bitmap heartBitmap = Bitmap.createBitmap(widthNow, heightNow, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(heartBitmap);
        Drawable heartDrawable = context.getDrawable(R.drawable.ic_heart);
        // Only the heart's alpha matters here, because extractAlpha below keeps just the shape.
        drawDrawableCentered(bitmapCanvas, heartDrawable, widthNow / 2, heightNow / 2, sizeWidget != 2 ? 640 : 320);

        // Draw the gradient
        int[] gradientColorsText = {mWidget.getColorText(), mWidget.getColorText()};
        paint.setShadowLayer(15, 0, 0, gradientColorsText[0]);
        // As in the other glow layouts, the two identical stops make this shader a flat fill in
        // the text colour.
        paint.setShader(new LinearGradient(0, 0, widthNow, widthNow, gradientColorsText, null, Shader.TileMode.CLAMP));

        int glowRadius = 15; // Adjust glow size
        // With OUTER, extractAlpha returns only the blurred halo outside the heart's outline. The
        // returned bitmap can be larger than the heart bitmap, so it is centred using its own
        // width and height.
        BlurMaskFilter blurFilter = new BlurMaskFilter(glowRadius, BlurMaskFilter.Blur.OUTER);
        Paint glowPaint = new Paint();
        glowPaint.setMaskFilter(blurFilter);

        Bitmap glowBitmap = heartBitmap.extractAlpha(glowPaint, null);
        // An alpha-only bitmap is tinted by the Paint when drawn, so the halo takes the text
        // colour from the shader.
        canvas.drawBitmap(glowBitmap, (canvas.getWidth() - glowBitmap.getWidth()) / 2, (canvas.getHeight() - glowBitmap.getHeight()) / 2, paint);

        paint.setAlpha(50);
        // The halo is drawn a second time at alpha 50 on top of the first.
        canvas.drawBitmap(glowBitmap, (canvas.getWidth() - glowBitmap.getWidth()) / 2, (canvas.getHeight() - glowBitmap.getHeight()) / 2, paint);

        paint.setAlpha(255);
        paint.setTextAlign(Paint.Align.CENTER);
        // For the large widget, the count's baseline is 366 and the label, at 5/8 of 160 = 100
        // pixels, sits at 486. For size 2 the count is 90 pixels at 174 and the label is 56 pixels
        // at 240.
        int size = sizeWidget != 2 ? 160 : 90;
        int margin = sizeWidget != 2 ? 366 : 174;
        int margin2 = sizeWidget != 2 ? 120 : 66;

        paint.setTextSize(size);
        canvas.drawText(num, canvas.getWidth() / 2, margin, paint);

        paint.setTextSize(size * 5 / 8);
        canvas.drawText(context.getString(R.string.days), canvas.getWidth() / 2, margin + margin2, paint);

        // As in the other layouts, the coloured first pass is covered by a white pass without
        // shadow, leaving a coloured glow around the text.
        paint.setShader(null);
        paint.clearShadowLayer();
        paint.setColor(Color.WHITE);

        paint.setTextSize(size);
        canvas.drawText(num, canvas.getWidth() / 2, margin, paint);

        paint.setTextSize(size * 5 / 8);
        canvas.drawText(context.getString(R.string.days), canvas.getWidth() / 2, margin + margin2, paint);

        // The heart outline is drawn last so it lies on top of the glow and text. It is centred at
        // height/2 and width/2: 400, 400 on the square bitmap and 188, 400 on size 2.
        drawDrawableCentered(canvas, heartDrawable, canvas.getHeight() / 2, canvas.getWidth() / 2, sizeWidget != 2 ? 640 : 320);
    }

    /**
     * For the large widget the avatars lie on a diagonal, top left at (216, 225) and bottom right
     * at (584, 575), with the count and the days label filling the opposite corners. For size 2
     * both avatars sit on the vertical centre line at x 180 and 620, with the text between them.
     */
    public static void drawAvatarCircles( Context context,ItemWidget mWidget,String daysPassed, Canvas canvas, Paint paint, int sizeWidget) {
        Bitmap bm = loadCircleAvatar(context, mWidget.getAvatar1());
        Bitmap bm2 = loadCircleAvatar(context, mWidget.getAvatar2());
        // xx, yy and r hold the first ring's centre and radius; the second ring reuses only r.
        float xx,yy,r;
        paint.setTextAlign(Paint.Align.CENTER);

        if(sizeWidget != 2) {
            // Draw text
            paint.setTextSize(105);
            canvas.drawText(daysPassed, 600, 250, paint);
            paint.setTextSize(85);
            canvas.drawText(context.getString(R.string.days), 200, 610, paint);

            drawBitmapSquare(canvas, 300, 216, 225, bm);
            drawBitmapSquare(canvas, 300, 584, 575, bm2);
            // Draw circles
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(7);
            xx = 216;
            yy = 225;
            r = 150;
            canvas.drawCircle(xx, yy, r, paint);
            canvas.drawCircle(584, 575, r, paint);
        } else {
            // Draw text
            paint.setTextSize(70);
            canvas.drawText(daysPassed, canvas.getWidth() / 2, 200, paint);
            paint.setTextSize(40);
            canvas.drawText(context.getString(R.string.days), canvas.getWidth() / 2, 270, paint);

            drawBitmapSquare(canvas, 180, 180, canvas.getHeight() / 2, bm);
            drawBitmapSquare(canvas, 180, 620, canvas.getHeight() / 2, bm2);
            // Draw circles
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5);
            xx = 180;
            yy = canvas.getHeight() / 2;
            r = 90;
            canvas.drawCircle(xx, yy, r, paint);
            canvas.drawCircle(620, canvas.getHeight() / 2, r, paint);
        }

    }

    /**
     * renderWidget passes the count into the title parameter and the widget title into num. As a
     * result, the line drawn with the days suffix shows the count, and the line at y 400 or 200
     * shows the title.
     */
    public static void drawAvatarLeft(Context context, ItemWidget mWidget,String title, String num, Canvas canvas, Paint paint, int sizeWidget) {
        Bitmap bm = loadCircleAvatar(context, mWidget.getAvatar1());
        String dateString = Utils.formatCheckInDate(context, mWidget.getTime());
        paint.setTextAlign(Paint.Align.LEFT);

        // The avatar's diameter is a third of the canvas height. On the square bitmap, rr is 266,
        // the left margin is 266 / 5 = 53, and the avatar centre is 53 + 133 = 186 on both axes.
        // On size 2, rr is 125, the margin is 31, and the centre is 93.
        int yy = (canvas.getHeight() / 3);
        int yyy;
        int rr = yy;
        if(sizeWidget != 2) {
            yy /= 5;
            yyy = yy + rr / 2;
            paint.setTextSize(67);
            paint.setAlpha(255);
            canvas.drawText(num, yy, 400, paint);
            drawTextWithDaysSuffix(context, canvas, paint, title, yy, 736, 160, false, Paint.Align.LEFT);
            paint.setTextSize(59);
            // drawTextWithDaysSuffix has just set alpha 130 for a left-aligned call, so the date
            // is drawn at that reduced alpha.
            canvas.drawText(dateString, yy, 475, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(7);
        } else {
            yy /= 4;
            yyy = yy + rr / 2;
            paint.setTextSize(33);
            paint.setAlpha(255);
            canvas.drawText(num, yy, 200, paint);
            drawTextWithDaysSuffix(context, canvas, paint, title, yy, 345, 90, false, Paint.Align.LEFT);
            paint.setTextSize(29);
            canvas.drawText(dateString, yy, 236, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5);
        }

        // Only the ring uses alpha 200, because drawBitmapSquare draws the avatar without the
        // Paint.
        paint.setAlpha(200);
        drawBitmapSquare(canvas, rr, yyy, yyy, bm);
        canvas.drawCircle(yyy, yyy, rr / 2, paint);
    }

    /**
     * The title and date are right-aligned at the top right, and the count with its suffix is at
     * the bottom left.
     */
    public static void drawTextRightAligned(Context context, ItemWidget mWidget,String num, String title, Canvas canvas, Paint paint, int sizeWidget) {
        String dateString = Utils.formatCheckInDate(context, mWidget.getTime());
        paint.setTextAlign(Paint.Align.RIGHT);

        if(sizeWidget != 2) {
            paint.setTextSize(67);
            paint.setAlpha(255);
            canvas.drawText(title, 750, 100, paint);
            drawTextWithDaysSuffix(context, canvas, paint, num, 50, 736, 160, false, Paint.Align.LEFT);
            // Alignment is set to RIGHT again because drawTextWithDaysSuffix leaves the Paint
            // left-aligned, and the date would otherwise start at x 750 and run off the edge.
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(59);
            // The date also inherits the alpha of 130 that the suffix call left on the Paint.
            canvas.drawText(dateString, 750, 183, paint);
        } else {
            paint.setTextSize(33);
            paint.setAlpha(255);
            canvas.drawText(title, 760, 60, paint);
            drawTextWithDaysSuffix(context, canvas, paint, num, 30, 345, 90, false, Paint.Align.LEFT);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(29);
            canvas.drawText(dateString, 760, 105, paint);
        }
    }

    /**
     * The avatar with its ring is at the top, with the title and date below it in white. A band
     * filled in the text colour covers the lower part, and on it black years, months and days
     * columns sit above a closing "N days since" line.
     */
    public static void drawAvatarStats(Context context, ItemWidget mWidget,String num, String title, Canvas canvas, Paint paint, int sizeWidget) {
        Bitmap bm = loadCircleAvatar(context, mWidget.getAvatar1());
        String dateString = Utils.formatCheckInDate(context, mWidget.getTime());
        paint.setTextAlign(Paint.Align.CENTER);
        // Stroke style makes the circle drawn after the avatar a ring; the style switches to fill
        // before the text and the band.
        paint.setStyle(Paint.Style.STROKE);

        // The gap is read as in drawYearsMonthsDays.
        int[] gap = getYearsMonthsDays(mWidget.getTime());
        int days = gap[2];
        int months = gap[1];
        int years = gap[0];

        float xx;
        if(sizeWidget != 2) {
            paint.setStrokeWidth(7);
            drawBitmapSquare(canvas, 260, 400, 170, bm);
            xx = 400;
            // Radius 130 is half the 260-pixel avatar square.
            canvas.drawCircle(400, 170, 130, paint);

            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(50);
            canvas.drawText(title, xx, 370, paint);
            paint.setAlpha(190);
            paint.setTextSize(40);
            canvas.drawText(dateString, xx, 430, paint);

            paint.setAlpha(255);
            paint.setColor(mWidget.getColorText());
            // The band runs from y 455 to the bottom of the 800-high bitmap; for size 2 it runs
            // from 225 to the bottom edge at 377.
            canvas.drawRect(0, 455, 800, 800, paint);

            paint.setColor(Color.BLACK);

            drawNumberWithLabel(canvas, months + "", context.getString(R.string.months).toLowerCase(), 150, 400, 600, 10, paint);
            // The years label baseline is kept so the two separator lines end on it, each running
            // 16 pixels upward, between the columns at x 170, 400 and 630.
            int y = drawNumberWithLabel(canvas, (years) + "", context.getString(R.string.years).toLowerCase(), 150, 170, 600, 10, paint);
            drawNumberWithLabel(canvas, (days) + "", context.getString(R.string.days).toLowerCase(), 150, 630, 600, 10, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            canvas.drawLine(275, y - 16, 275, y, paint);
            canvas.drawLine(525, y - 16, 525, y, paint);
            y = 760;
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(num + " " + context.getString(R.string.days).toLowerCase() + " " + context.getString(R.string.since).toLowerCase(), 400, y, paint);
        } else {
            paint.setStrokeWidth(4);
            drawBitmapSquare(canvas, 120, 400, 82, bm);
            xx = 400;
            canvas.drawCircle(400, 82, 60, paint);

            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(25);
            canvas.drawText(title, xx, 178, paint);
            paint.setAlpha(190);
            paint.setTextSize(22);
            canvas.drawText(dateString, xx, 210, paint);

            paint.setAlpha(255);
            paint.setColor(mWidget.getColorText());
            canvas.drawRect(0, 225, 800, 377, paint);

            paint.setColor(Color.BLACK);

            drawNumberWithLabel(canvas, months + "", context.getString(R.string.months).toLowerCase(), 65, 400, 288, 5, paint);
            int y = drawNumberWithLabel(canvas, (years) + "", context.getString(R.string.years).toLowerCase(), 65, 200, 288, 5, paint);
            drawNumberWithLabel(canvas, (days) + "", context.getString(R.string.days).toLowerCase(), 65, 600, 288, 5, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            // On size 2 the columns are at 200, 400 and 600, so the separators at 300 and 500 lie
            // exactly midway between them.
            canvas.drawLine(300, y - 16, 300, y, paint);
            canvas.drawLine(500, y - 16, 500, y, paint);
            y = 360;
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(num + " " + context.getString(R.string.days).toLowerCase() + " " + context.getString(R.string.since).toLowerCase(), 400, y, paint);
        }

    }

    /**
     * The label is drawn at a third of the number's size, centred under it. Its baseline is half
     * the number's measured height plus y plus the gap yy. If the digits measure 108 pixels at
     * size 150, the label baseline is 54 + 600 + 10 = 664, and that value is returned.
     */
    public static int drawNumberWithLabel(Canvas canvas, String data, String text, int size,int x,int y,int yy,Paint paint) {
        int yyy;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size);
        Rect r = new Rect();
        paint.getTextBounds(data, 0, data.length(), r);
        canvas.drawText(data, x, y, paint);
        paint.setTextSize(size / 3);
        canvas.drawText(text, x, (yyy = r.height() / 2 + y + yy), paint);
        return yyy;
    }


    /**
     * Approximates months as the rounded midnight-to-midnight day count divided by 30 with
     * whole-number division; for example, 95 days gives 3.
     */
    public static int mGetNoOFMonth(long time) // month
    {
        Calendar calendar1 = toCalendar(time);
        Calendar calendar2 = toCalendar(System.currentTimeMillis());
        long milis1 = calendar1.getTimeInMillis();
        long milis2 = calendar2.getTimeInMillis();
        long diff = Math.abs(milis2 - milis1);
        int x = (int) (Math.round(diff / (24.0 * 60 * 60 * 1000)) / 30);
        if (x <= 0) {
            return 0;
        } else {
            return x;
        }
    }

    /**
     * Approximates years as whole days divided by 365. Here the day count is truncated rather than
     * rounded, so 730 days gives 2 and 729 gives 1.
     */
    public static int mGetNoOFYear(long time) // year
    {
        Calendar calmill1 = toCalendar(time);
        Calendar calmill2 = toCalendar(System.currentTimeMillis());
        long milis1 = calmill1.getTimeInMillis();
        long milis2 = calmill2.getTimeInMillis();
        long diff = Math.abs(milis2 - milis1);
        int x = (int) (diff / (24 * 60 * 60 * 1000) / 365);
        if (x <= 0) {
            return 0;
        } else {
            return x;
        }
    }

    /**
     * The text is drawn with the given alignment, then the localised "days" word is drawn after
     * it, always left-aligned. The Paint is left with LEFT alignment and, for non-centred calls,
     * alpha 130, which later draws by the caller inherit.
     */
    public static void drawTextWithDaysSuffix(Context context, Canvas canvas, Paint paint, String daysText, int x, int y, int fontSize, boolean addMargin, Paint.Align align) {
        paint.setTextSize(fontSize);
        paint.setTextAlign(align);
        Rect boundsday = new Rect();
        paint.getTextBounds(daysText, 0, daysText.length(), boundsday);
        canvas.drawText(daysText, x, y, paint);

        paint.setTextAlign(Paint.Align.LEFT);
        if (align != Paint.Align.CENTER) {
            paint.setAlpha(130);
        }
        // The suffix is half the font size after centred text and 2/5 of it otherwise; for
        // example, a 160-pixel count gets a 64-pixel suffix.
        paint.setTextSize(align == Paint.Align.CENTER ? fontSize / 2 : fontSize * 2/5);
        // Centred text extends half its width right of x. With x 400 and text 100 wide, the suffix
        // starts at 470. For left-aligned text the offset is the full width plus 40, and LEFT is
        // the only other alignment the callers here pass.
        int daysX = align == Paint.Align.CENTER ? x + boundsday.width() / 2 + 20 : x + boundsday.width() + 40;
        // bounds.top is negative. With addMargin, the suffix baseline rises near the top of the
        // digits; for example, a top of -65 puts it at y - 55. Otherwise y + bottom keeps it on or
        // just below the text's baseline.
        int daysY = addMargin ? y + boundsday.top + 10 : y + boundsday.bottom;
        canvas.drawText(context.getString(R.string.days), daysX, daysY, paint);
    }

    /**
     * The centre is given as y before x. An odd size loses one pixel, because 95 gives a half-size
     * of 47 and bounds 94 wide.
     */
    public static void drawDrawableCentered(Canvas canvas, Drawable drawable, int centerY, int centerX, int size) {
        int halfSize = size / 2;
        Rect bounds = new Rect(centerX - halfSize, centerY - halfSize, centerX + halfSize, centerY + halfSize);
        drawable.setBounds(bounds);
        drawable.draw(canvas);
    }

    public static void drawBitmapSquare(Canvas canvas, int size, int centerX, int centerY, Bitmap bm) {
        int halfSize = size / 2;
        int left = centerX - halfSize;
        int right = centerX + halfSize;
        int top = centerY - halfSize;
        int bottom = centerY + halfSize;
        // The null source rectangle takes the whole bitmap and stretches it into the square. The
        // null paint draws it with the bitmap's own alpha, unaffected by the shared Paint.
        canvas.drawBitmap(bm, null, new Rect(left, top, right, bottom), null);
    }

    /**
     * The text is centred on x 400, the middle of the 800-wide bitmap.
     */
    public static void drawCenteredTitle(Canvas canvas, Paint paint, String text, int y, int fontSize, int margin) {
        paint.setTextSize(fontSize);
        paint.setTextAlign(Paint.Align.CENTER);
        Rect r = new Rect();
        paint.getTextBounds(text, 0, text.length(), r);
        int offset = r.height();
        // The translation applies only between save and restore, so later draws on the canvas keep
        // their own coordinates.
        canvas.save();
        canvas.translate(0, margin * 2 + offset);
        canvas.drawText(text, 400, y, paint);
        canvas.restore();
    }

    public static void drawLeftText(Canvas canvas, Paint paint, String text, int x, int y, int fontSize) {
        paint.setTextSize(fontSize);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(text, x, y, paint);
    }

    public static Bitmap renderWidget(Context context, int sizeWidget, int style, ItemWidget mWidget) {
        Bitmap b;
        // The width is always 800; only size 2 uses the shorter 377-pixel height.
        int heightWidget = sizeWidget == 2 ? 377 : 800;
        b = Bitmap.createBitmap(800, heightWidget, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(b);

        // bg
        if (mWidget.getBgImage() != null && !mWidget.getBgImage().isEmpty() && mWidget.getBgImage().contains(context.getString(R.string.bg_color) + sizeWidget)) {
            // decodeFile returns null when the path holds no decodable image; in that case a
            // background is drawn by Utils.drawBackground instead.
            Bitmap bm = BitmapFactory.decodeFile(mWidget.getBgImage());
            if (bm == null) {
                Utils.drawBackground(canvas, 800, heightWidget, mWidget, paint);
            } else {
                // The background image is stretched to the full bitmap, whatever its aspect ratio.
                canvas.drawBitmap(bm, null, new Rect(0, 0, 800, heightWidget), null);
            }
        } else {
            Bitmap bm = BitmapFactory.decodeFile(mWidget.getBgImage());
            if (bm == null) {
                Utils.drawBackground(canvas, 800, heightWidget, mWidget, paint);
            } else {
                canvas.drawBitmap(bm, null, new Rect(0, 0, 800, heightWidget), null);
            }
        }

        // text color
        paint.setColor(mWidget.getColorText());

        // font
        if (mWidget.getFont() != null && !mWidget.getFont().isEmpty()) {
            // The stored font value is a file name under the assets fonts folder.
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + mWidget.getFont()));
        }

        Drawable icon;

        if (mWidget.getArrIcon() != null) {
            icon = IconDrawables.createIcon(context, mWidget.getArrIcon(), mWidget.getColorText());
        } else {
            icon = null;
        }

        // A null icon from either branch above is replaced by the default icon, so layouts always
        // receive one.
        if (icon == null) {
            icon = IconDrawables.createDefaultIcon(context, mWidget.getColorText());
        }

        // Only a null title falls back to the alternative app name; an empty title is kept as it
        // is.
        String title = (mWidget.getTitleCountdown() == null) ? context.getString(R.string.app_name_alt) : mWidget.getTitleCountdown();
        // The count is the absolute day gap, the same for a past or a future date.
        String num = getNonNegativeDays(mWidget.getTime()) + "";

            // Layouts 2 and 3 compute their own figures from the stored time. A style outside 0 to
            // 11 draws nothing beyond the background.
            switch (style) {
                case 0:
                    // layout 0
                    drawLayoutZero(context, canvas, paint, icon, title, num, sizeWidget);
                    break;
                case 1:
                    // layout 1
                    drawAvatarLayout(context, canvas, paint, icon, title, num, sizeWidget, mWidget);
                    break;
                case 2:
                    // layout 2
                    drawYearsMonthsDays(context, canvas, paint, mWidget.getTime(), sizeWidget);
                    break;
                case 3:
                    // layout 3
                    drawMonthsDays(context, canvas, paint, mWidget.getTime(), sizeWidget);
                    break;
                case 4:
                    // layout 4
                    drawHeartLayout(context, mWidget, num, canvas, paint, sizeWidget);
                    break;
                case 5:
                    drawAvatarCircles(context, mWidget, num, canvas, paint, sizeWidget);
                    break;
                case 6:
                    drawAvatarLeft(context, mWidget, num, title, canvas, paint, sizeWidget);
                    break;
                case 7:
                    drawTextRightAligned(context, mWidget, num, title, canvas, paint, sizeWidget);
                    break;
                case 8:
                    drawAvatarStats(context, mWidget, num, title, canvas, paint, sizeWidget);
                    break;
                case 9:
                    drawGradientText(mWidget, num, canvas, paint);
                    break;
                case 10:
                    drawTitledText(mWidget, num, title, canvas, paint, sizeWidget);
                    break;
                case 11:
                    drawFooterLayout(context, mWidget, num, title, canvas, paint, sizeWidget, icon);
                    break;
            }

        // Fill style and full alpha undo whatever the layout left, so the mask below is a solid,
        // fully opaque rounded rectangle.
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(null);
        // Only the alpha channel of this bitmap is used by the mask.
        Bitmap alphaBitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas alphaCanvas = new Canvas(alphaBitmap);
        paint.setAlpha(255);
        if (sizeWidget == 3) {
            // Size 3 scales the corner radius with the height: 60 × 800 / 512 gives 93 after
            // integer division. Other sizes use a fixed radius of 60.
            int radius = 60 * b.getHeight() / 512;
            alphaCanvas.drawRoundRect(0, 0, b.getWidth(), b.getHeight(), radius, radius, paint);
        } else {
            alphaCanvas.drawRoundRect(0, 0, b.getWidth(), b.getHeight(), 60, 60, paint);
        }
        // DST_IN keeps the widget's pixels only where the mask is opaque, so the four corners
        // become transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(alphaBitmap, 0, 0, paint);
        paint.setXfermode(null);
        return b;
    }

    /**
     * Returns the local midnight that starts the given instant's day in the default time zone. For
     * example, 23:00 yesterday and 01:00 today are therefore one day apart.
     */
    public static Calendar toCalendar(final long timestamp) {
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /**
     * Clamps the absolute day count at zero before it is shown as the widget's number.
     */
    public static int getNonNegativeDays(long time) {
        int days = getNoOfDays(time);
        return Math.max(days, 0);
    }

    public static Bitmap loadCircleAvatar(Context context, String path) {
        Bitmap bm = null;
        if (path != null && !path.isEmpty()) {
            bm = BitmapFactory.decodeFile(path);
        }

        // A missing or undecodable path returns the bundled default avatar, which skips the
        // circular crop below.
        if (bm == null) {
            return Utils.mGetfromAssets(context, "image/im_avatar.png");
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        Bitmap bitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A black disc with radius half the bitmap's width marks where the image is kept. If the
        // image is wider than it is tall, the disc is cut off at the top and bottom.
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);
        // SRC_IN draws the photo only where the disc is opaque, leaving the area outside the
        // circle transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bm, 0, 0, paint);
        return bitmap;
    }
}
