/*
 * Renders an analog clock face into an 800×800 ARGB bitmap for a widget item. renderClock reads
 * the current time, in the item's zone when one is set, and paints a background for the styles
 * that need one. It then dispatches on a style number to one face-drawing method. Every style from
 * 0 to 14 draws the hands last, either inside the face method or right after it. All drawing
 * methods share one Paint passed down from renderClock, and each sets the paint fields it needs.
 * Styles that paint their own background end by masking the whole bitmap to a circle or a rounded
 * rectangle, chosen by the item's watch UI id.
 */
package com.torteno.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;

import com.torteno.R;
import com.torteno.W_clock.item.ItemTimeShow;
import com.torteno.item.ItemWidget;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Utility class to render analog clock faces into 800×800 bitmaps.
 */
public class AnalogClockUtils {

    /**
     * Render the clock face for the given colorClockStyle into a Bitmap.
     *
     * @param context context
     * @param clockStyle  the clock style index
     * @param itemWidget  the widget item (holds colours, zone, etc.)
     * @return a full-size Bitmap with the rendered clock face
     */
    public static Bitmap renderClock(Context context, int clockStyle, ItemWidget itemWidget) {
        // The time-show item is optional. When it is null the calendar keeps the device's default
        // zone and timezoneAlpha3 stays null, so styles 4 and 5 leave out the zone label.
        ItemTimeShow itemTimeShow = itemWidget.getItemTimeShow();
        Calendar currentTime = Calendar.getInstance();
        String timezoneAlpha3 = null;

        TimeZone timeZone;
        if (itemTimeShow != null) {
            timezoneAlpha3 = itemTimeShow.alpha3;
            // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, so a bad
            // name gives GMT time rather than an error.
            timeZone = TimeZone.getTimeZone(itemTimeShow.name);
            currentTime.setTimeZone(timeZone);
        }

        // The 24-hour value goes straight to drawClockHands, which reduces it by rotation, so 14
        // and 2 land on the same angle.
        int hours = currentTime.get(Calendar.HOUR_OF_DAY); // 24-hour (0-23)
        int minute = currentTime.get(Calendar.MINUTE);    // 0-59

        // Name of the weekday
        String dayName = Utils.getDayOfWeekLabel(currentTime.get(Calendar.DAY_OF_WEEK), context);
        int dateNumber = currentTime.get(Calendar.DAY_OF_MONTH);


        // All coordinates below are hard-coded for this 800×800 size, with the centre at (400,
        // 400).
        Bitmap bitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        // This single paint is passed to every drawing method, so settings such as typeface and
        // text size carry over from one call to the next.
        Paint paint  = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(bitmap);

        // Background drawing (styles that paint their own background are skipped)
        if (clockStyle != 7 && clockStyle != 8 && clockStyle != 9 &&
                clockStyle != 11 && clockStyle != 13 && clockStyle != 14) {

            // With bgImage null or empty, the inner check takes its first arm and gives the drawn
            // background: round for a nonzero watch UI id, rectangular for zero.
            if (itemWidget.getBgImage() == null || itemWidget.getBgImage().isEmpty()) {
                if (itemWidget.getBgImage() == null || !itemWidget.getBgImage().contains(context.getString(R.string.bg_color) + "1")) {
                    if (itemWidget.getWatchUiId() != 0) {
                        Utils.mRoundBG(canvas, 800, 800, itemWidget, paint);
                    } else {
                        Utils.mRectBG(canvas, 800, 800, itemWidget, paint);
                    }
                } else {
                    // decodeFile loads the image at its stored size. It is masked to the face
                    // shape and then stretched into the full 800×800 rect.
                    Bitmap src = BitmapFactory.decodeFile(itemWidget.getBgImage());
                    Bitmap output = null;
                    // decodeFile returns null when the image cannot be read
                    if (src != null) {
                        if (itemWidget.getWatchUiId() != 0) {
                            output = getCroppedBitmap(src);
                        } else {
                            output = getRecyroundBitmap(src);
                        }
                    }
                    // A file that cannot be decoded falls back to the same drawn background as the
                    // colour case.
                    if (output == null) {
                        if (itemWidget.getWatchUiId() != 0) {
                            Utils.mRoundBG(canvas, 800, 800, itemWidget, paint);
                        } else {
                            Utils.mRectBG(canvas, 800, 800, itemWidget, paint);
                        }
                    } else {
                        Rect rect = new Rect(0, 0, 800, 800);
                        canvas.drawBitmap(output, null, rect, null);
                    }
                }
            } else {
                // A bgImage path is used as an image only when it contains the bg_color string
                // followed by "1". Any other path gets the drawn background.
                if (itemWidget.getBgImage() == null || !itemWidget.getBgImage().contains(context.getString(R.string.bg_color) + "1")) {
                    if (itemWidget.getWatchUiId() != 0) {
                        Utils.mRoundBG(canvas, 800, 800, itemWidget, paint);
                    } else {
                        Utils.mRectBG(canvas, 800, 800, itemWidget, paint);
                    }
                } else {
                    Bitmap src = BitmapFactory.decodeFile(itemWidget.getBgImage());
                    Bitmap output = null;
                    // decodeFile returns null when the image cannot be read
                    if (src != null) {
                        if (itemWidget.getWatchUiId() != 0) {
                            output = getCroppedBitmap(src);
                        } else {
                            output = getRecyroundBitmap(src);
                        }
                    }
                    if (output == null) {
                        if (itemWidget.getWatchUiId() != 0) {
                            Utils.mRoundBG(canvas, 800, 800, itemWidget, paint);
                        } else {
                            Utils.mRectBG(canvas, 800, 800, itemWidget, paint);
                        }
                    } else {
                        Rect rect = new Rect(0, 0, 800, 800);
                        canvas.drawBitmap(output, null, rect, null);
                    }
                }
            }
        }

        // Styles 0–6 and 10 fall out of the switch and return the bitmap unmasked. Styles 7–9 and
        // 11–14 return early with the whole bitmap masked: a circle for a nonzero watch UI id, a
        // rounded rectangle for zero.
        switch (clockStyle) {
            case 0:

                drawMinuteTicks(canvas, paint, hours, minute, itemWidget);

                break;

            case 1:

                drawHourTicks(canvas, paint, hours, minute, itemWidget);

                break;

            case 2:
            case 3:


                // Styles 2 and 3 share one face: the date and weekday text, then the hands over
                // it.
                drawDateInfo(context, canvas, paint, dateNumber, dayName, itemWidget);
                drawClockHands(canvas, paint, hours, minute);
                break;

            case 4:
            case 5:


                // Styles 4 and 5 put the weekday left of centre, the date right of centre and the
                // zone code above the centre.
                drawDateWithZone(context, canvas, paint, dateNumber, dayName, timezoneAlpha3, itemWidget);
                drawClockHands(canvas, paint, hours, minute);
                break;

            case 6:

                drawQuarterNumerals(context, canvas, paint, hours, minute, itemWidget);
                break;

            case 7:

                // The stripe, sweep, ring, radial and dot styles fill the canvas themselves, which
                // is why the background step skips them. The mask applied afterwards gives the
                // bitmap its face outline.
                drawHorizontalStripes(canvas, paint, hours, minute);


                if (itemWidget.getWatchUiId()!= 0) {
                    return getCroppedBitmap(bitmap);
                } else {
                    return getRecyroundBitmap(bitmap);
                }

            case 8:

                drawVerticalStripes(canvas, paint, hours, minute);


                if (itemWidget.getWatchUiId()!= 0) {
                    return getCroppedBitmap(bitmap);
                } else {
                    return getRecyroundBitmap(bitmap);
                }

            case 9:

                drawSweepBackground(canvas, paint, hours, minute);


                if (itemWidget.getWatchUiId()!= 0) {
                    return getCroppedBitmap(bitmap);
                } else {
                    return getRecyroundBitmap(bitmap);
                }

            case 10:

                // Style 10 is only the hands over the background.
                drawClockHands(canvas, paint, hours, minute);

                break;

            case 11:

                drawSweepRing(canvas, paint, hours, minute, itemWidget.getColorBgClockTop());


                if (itemWidget.getWatchUiId()!= 0) {
                    return getCroppedBitmap(bitmap);
                } else {
                    return getRecyroundBitmap(bitmap);
                }

            case 12:

                // Style 12 is not in the background skip list, so its gradient digits are drawn
                // over the background before the mask is applied.
                drawGradientText(context, canvas, paint, hours, minute, dateNumber);


                if (itemWidget.getWatchUiId()!= 0) {
                    return getCroppedBitmap(bitmap);
                } else {
                    return getRecyroundBitmap(bitmap);
                }

            case 13:

                drawRadialBackground(canvas, paint, hours, minute, itemWidget.getColorBgClockTop());


                if (itemWidget.getWatchUiId()!= 0) {
                    return getCroppedBitmap(bitmap);
                } else {
                    return getRecyroundBitmap(bitmap);
                }

            case 14:

                drawCircleDots(canvas, paint, hours, minute, itemWidget.getColorBgClockTop());


                if (itemWidget.getWatchUiId()!= 0) {
                    return getCroppedBitmap(bitmap);
                } else {
                    return getRecyroundBitmap(bitmap);
                }

            // An unknown style leaves only the background, with no hands.
            default:
        }

        return bitmap;
    }

    // 60 tick marks, longer and thicker every fifth

    public static void drawMinuteTicks(Canvas canvas, Paint paint, int hours, int minute, ItemWidget itemWidget) {

        // The tick colour is the widget's text colour. The hands drawn at the end replace it with
        // white.
        paint.setColor(itemWidget.getColorText());
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);

        // Ticks run from y 40 toward the centre. Plain minutes get 20 px, and the five-minute
        // marks get 40 px.
        float lMarkerS = 60;
        float lMarkerL = 80;

        // Each pass draws at 12 o'clock and then turns the canvas 6° about the centre. Sixty turns
        // make 360°, and the restore undoes them before the hands are drawn.
        canvas.save();
        for (int i = 0; i < 60; i++) {

            float markerLength;
            if (i % 5 == 0) {
                paint.setStrokeWidth(15);
                markerLength = lMarkerL;
            } else {
                paint.setStrokeWidth(8);
                markerLength = lMarkerS;
            }
            canvas.drawLine(400.0f, 40,
                    400.0f,
                    markerLength,
                    paint);
            // getWidth()/2 is integer division, giving 400 on this bitmap.
            canvas.rotate(6, canvas.getWidth() / 2, canvas.getHeight() / 2);
        }
        canvas.restore();

        drawClockHands(canvas, paint, hours, minute);
    }

    // 12 hour tick marks

    public static void drawHourTicks(Canvas canvas, Paint paint, int hours, int minute, ItemWidget itemWidget) {

        paint.setColor(itemWidget.getColorText());
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(15);

        float lMarkerL = 80;

        canvas.save();

        // Stepping 60 times at 6° and drawing only when i is a multiple of 5 gives 12 marks, 30°
        // apart. They sit at the same spots as the long marks of the minute style.
        for (int i = 0; i < 60; i++) {

            if (i % 5 == 0) {
                canvas.drawLine(400.0f, 40,
                        400.0f,
                        lMarkerL,
                        paint);
            }
            canvas.rotate(6, canvas.getWidth() / 2, canvas.getHeight() / 2);
        }


        canvas.restore();
        drawClockHands(canvas, paint, hours, minute);
    }

    // eight translucent circles arranged around the centre
    public static void drawCircleDots(Canvas canvas, Paint paint, int hours, int minute, int color) {

        int circleColor = Color.parseColor("#dc456f");
        // -1 means no colour was chosen. As an int it equals opaque white, so passing white also
        // falls back to the default colour.
        if (color != -1) {
            circleColor = color;
        }
        paint.setColor(circleColor);
        // setAlpha after setColor replaces the colour's own alpha. Even an opaque custom colour is
        // drawn at 60/255, so overlaps show darker.
        paint.setAlpha(60);
        paint.setStyle(Paint.Style.FILL);
        canvas.save();

        for (int i = 0; i < 8; i++) {
            // The rotations add up with no restore in between. The totals 0, 45, 135, 270, 450,
            // 675, 945 and 1260 degrees are, mod 360, all eight multiples of 45, so each circle
            // gets its own slot.
            canvas.rotate(45 * i, 400.0f, 400.0f);
            // Centre (400, 200) with radius 200 makes each circle touch both the face centre and
            // the outer edge.
            canvas.drawCircle(400.0f, 200.0f, 200.0f, paint);
        }

        canvas.restore();

        paint.setColor(255);
        // drawClockHands sets its own colour, so the hands come out white whatever is set here.
        drawClockHands(canvas, paint, hours, minute);
    }

    // day of month and weekday text
    public static void drawDateInfo(Context context, Canvas canvas, Paint paint,
                                     int dateNumber, String weekday, ItemWidget itemWidget) {

        // A null font keeps whatever typeface the shared paint already has. A set font is loaded
        // from the assets fonts folder on every call.
        if (itemWidget.getFont() != null) {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + itemWidget.getFont());
            paint.setTypeface(typeface);
        }

        // The text colour comes from the widget's colour entry keyed by the R.string.other text,
        // with -1 passed as the second argument.
        int customColorText = itemWidget.getColor(context.getString(R.string.other),-1);
        paint.setColor(customColorText);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);

        float textSize = 65.0f;

        paint.setTextSize(textSize);
        // With centre alignment the x values are text centres. The date sits right of centre at x
        // 600, and the weekday sits above the centre at (400, 240).
        canvas.drawText("" + dateNumber, 600.0f, 415.0f, paint);
        canvas.drawText(weekday, 400.0f, 240.0f, paint);

    }

    // day of month, weekday text and time zone code
    public static void drawDateWithZone(Context context, Canvas canvas, Paint paint,
                                         int dateNumber, String weekday, String tzAlpha3, ItemWidget itemWidget) {

        if (itemWidget.getFont() != null) {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + itemWidget.getFont());
            paint.setTypeface(typeface);
        }
        int customColorText = itemWidget.getColor(context.getString(R.string.other),-1);
        paint.setColor(customColorText);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);

        float textSize = 65.0f;
        paint.setTextSize(textSize);
        canvas.drawText("" + dateNumber, 600.0f, 415.0f, paint);
        canvas.drawText(weekday, 200.0f, 415.0f, paint);

        // The zone code takes the spot above centre that drawDateInfo gives the weekday. Without a
        // time-show item it is null and that spot stays empty.
        if (tzAlpha3 != null) {
            canvas.drawText(tzAlpha3, 400.0f, 240.0f, paint);
        }
    }

    // 12 / 6 / 3 / 9 numerals

    public static void drawQuarterNumerals(Context context, Canvas canvas, Paint paint, int hours, int minute, ItemWidget itemWidget) {

        paint.setColor(itemWidget.getColorText());
        paint.setTextAlign(Paint.Align.CENTER);

        // At 350 px the numerals fill most of each quarter of the face.
        float textSize = 350.0f;
        paint.setTextSize(textSize);

        if (itemWidget.getFont() != null) {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + itemWidget.getFont());
            paint.setTypeface(typeface);
        }

        Rect bounds = new Rect();
        // Placing the baseline at the text height plus 40 puts the top of "12" about 40 px below
        // the top edge.
        paint.getTextBounds("12", 0, 2, bounds);
        canvas.drawText("12", 400.0f, bounds.height() + 40, paint);

        canvas.drawText("6", 400.0f, 760.0f, paint);

        paint.getTextBounds("3", 0, 1, bounds);
        // A baseline at 400 plus half the glyph height centres "3" and "9" on the middle row. "6"
        // uses a fixed baseline 40 px above the bottom.
        canvas.drawText("3", 650.0f, bounds.height() / 2 + 400, paint);

        paint.getTextBounds("9", 0, 1, bounds);
        canvas.drawText("9", 150.0f, bounds.height() / 2 + 400, paint);

        drawClockHands(canvas, paint, hours, minute);

    }

    // six colour bands, each starting further along the x axis
    public static void drawHorizontalStripes(Canvas canvas, Paint paint, int hours, int minute) {

        int[] colors = new int[6];
        colors[0] = Color.parseColor("#dc456f");
        colors[1] = Color.parseColor("#e89353");
        colors[2] = Color.parseColor("#e0d15f");
        colors[3] = Color.parseColor("#86d59b");
        colors[4] = Color.parseColor("#0267e3");
        colors[5] = Color.parseColor("#6517e7");

        int sz = colors.length;
        for (int i = 0; i < sz; i++) {

            paint.setColor(colors[i]);
            // Each rect runs from its start to the right edge, and the next colour paints over its
            // tail. This leaves six equal bands of 800/6 ≈ 133.3 px; for example, the rect for i =
            // 2 starts at 266.7.
            canvas.drawRect(i * 800.0f / sz, 0, 800, 800, paint);

        }

        drawClockHands(canvas, paint, hours, minute);
    }

    // six colour bands, each starting further along the y axis

    public static void drawVerticalStripes(Canvas canvas, Paint paint, int hours, int minute) {

        int[] colors = new int[6];

        colors[0] = Color.parseColor("#dc456f");
        colors[1] = Color.parseColor("#e89353");
        colors[2] = Color.parseColor("#e0d15f");
        colors[3] = Color.parseColor("#86d59b");
        colors[4] = Color.parseColor("#0267e3");
        colors[5] = Color.parseColor("#6517e7");

        int sz = colors.length;
        for (int i = 0; i < sz; i++) {

            paint.setColor(colors[i]);
            // This uses the same overlap scheme as the horizontal version, with the bands stacked
            // down the y axis.
            canvas.drawRect(0, i * 800.0f / sz, 800, 800, paint);

        }
        drawClockHands(canvas, paint, hours, minute);
    }

    // sweep gradient turned with the minute hand, on a white background

    public static void drawSweepRing(Canvas canvas, Paint paint, int hours, int minute, int color) {

        int circleColor = Color.parseColor("#249CEC");
        if (color != -1) {
            circleColor = color;
        }
        int startColor =  circleColor;
        // The end colour is the same hue at alpha 150, giving a faded part of each sweep over the
        // white fill.
        int endColor = Color.argb(150, Color.red(circleColor), Color.green(circleColor), Color.blue(circleColor));


        // From 0 to 0.5 the colour fades from full to faded. The repeated 0.5 makes a hard step
        // back to full, which fades again by 0.75 and stays faded up to 1.0.
        SweepGradient sweep = new SweepGradient(400.0f, 400.0f,
                new int[]{startColor, endColor, endColor, startColor, endColor},
                new float[]{0.0f, 0.25f, 0.50f, 0.50f, 0.75f});

        canvas.drawColor(Color.WHITE);

        paint.setShader(sweep);

        canvas.save();
        // SweepGradient angle 0 points to 3 o'clock, so subtracting 90 from the minute angle makes
        // the gradient start under the minute hand. At minute 15 the turn is 0.
        canvas.rotate(minute * 6 - 90, canvas.getWidth() / 2, canvas.getHeight() / 2);
        // drawPaint fills the whole canvas with the rotated gradient, covering anything drawn
        // before.
        canvas.drawPaint(paint);
        canvas.restore();

        // Clearing the shader stops it from tinting the hands, which are drawn next with the
        // shared paint.
        paint.setShader(null);

        drawClockHands(canvas, paint, hours, minute);

    }

    /**
     * Places the numerals 1 to 12 around the rim, each kept upright, then draws the hands.
     */
    public static void drawNumerals(Context context, Canvas canvas, Paint paint, int hours, int minute, ItemWidget itemWidget) {

        // Numeral fill uses the colour of markers
        paint.setColor(itemWidget.getColorText());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(80.0f);

        if (itemWidget.getFont() != null) {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + itemWidget.getFont());
            paint.setTypeface(typeface);
        }

        canvas.save();
        Rect rect = new Rect();
        // h runs from 1 to 12. The canvas turns 30° before each numeral, so 1 lands at 30° and 12
        // at 360°, the top.
        for (int h = 1; h < 13; h++) {

            String numeral = h + "";
            canvas.rotate(30, canvas.getWidth() / 2, canvas.getHeight() / 2);

            paint.getTextBounds(numeral, 0, numeral.length(), rect);
            // The canvas is turned back by the total angle around the numeral's own centre, so the
            // text stays upright. The second rotate then restores the accumulated rotation, which
            // the next step needs.
            canvas.rotate(-30 * h, 400.0f, rect.height() / 2 + 40);
            canvas.drawText(numeral, 400.0f, rect.height() + 40, paint);
            canvas.rotate(30 * h, 400.0f, rect.height() / 2 + 40);
        }

        canvas.restore();

        drawClockHands(canvas, paint, hours, minute);
    }

    // day of month as multi-colour gradient text

    public static void drawGradientText(Context context, Canvas canvas, Paint paint, int hours, int minute, int dateNumber) {
        int[] colors = new int[6];
        colors[0] = Color.parseColor("#dc456f");
        colors[1] = Color.parseColor("#e89353");
        colors[2] = Color.parseColor("#e0d15f");
        colors[3] = Color.parseColor("#86d59b");
        colors[4] = Color.parseColor("#0267e3");
        colors[5] = Color.parseColor("#6517e7");

        // With null positions the six colours are spaced evenly along the diagonal from top-left
        // to bottom-right. REPEAT only matters outside that span.
        LinearGradient linearGradient = new LinearGradient(
                0f, 0f, 800.0f, 800.0f,
                colors,
                null,
                Shader.TileMode.REPEAT);
        paint.setShader(linearGradient);

        Rect textBounds = new Rect(0, 0, 800, 800);
        // The date is scaled to fill 95% of the full face and centred on it.
        drawFittedText(context, canvas, paint, dateNumber + "", textBounds);

        paint.setShader(null);

        drawClockHands(canvas, paint, hours, minute);
    }

    // multi-colour sweep gradient turned with the minute hand
    public static void drawSweepBackground(Canvas canvas, Paint paint, int hours, int minute) {

        // The first colour is repeated at the end, so the gradient wraps back to its start colour
        // without a seam at angle 0.
        SweepGradient sweep = new SweepGradient(400.0f, 400.0f,
                new int[]{Color.parseColor("#dc456f"),
                        Color.parseColor("#e89353"),
                        Color.parseColor("#e0d15f"),
                        Color.parseColor("#86d59b"),
                        Color.parseColor("#0267e3"),
                        Color.parseColor("#6517e7"),
                        Color.parseColor("#dc456f")}, null);

        paint.setShader(sweep);

        canvas.save();
        // This is the same turn as in drawSweepRing, so the gradient's start follows the minute
        // hand.
        canvas.rotate(minute * 6 - 90, canvas.getWidth() / 2, canvas.getHeight() / 2);
        canvas.drawPaint(paint);
        canvas.restore();

        paint.setShader(null);

        drawClockHands(canvas, paint, hours, minute);
    }

    /**
     * Fills the face with one colour fading out from the centre; -1 selects the default colour.
     */
    public static void drawRadialBackground(Canvas canvas, Paint paint, int hours, int minute, int color) {

        int circleColor = Color.parseColor("#dc456f");
        if (color != -1) {
            circleColor = color;
        }

        // The colour fades from full at the centre to 0, which is transparent black, at radius
        // 400. CLAMP keeps the corners beyond that radius transparent.
        RadialGradient radialGradient = new RadialGradient(400.0f, 400.0f,
                400.0f,
                new int[]{circleColor, 0},
                null,
                Shader.TileMode.CLAMP);

        paint.setShader(radialGradient);

        canvas.drawPaint(paint);

        paint.setShader(null);

        drawClockHands(canvas, paint, hours, minute);
    }
    // clock hands
    public static void drawClockHands(Canvas canvas, Paint paint, int hours, int minute) {

        // drop shadow under the hands
        paint.setShadowLayer(10f, 0f, 0f, Color.parseColor("#55000000"));

        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The hands are always white; any colour the caller set is overwritten here.
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(6.0f);

        canvas.save();

        // The minute hand moves 6° per minute, so minute 15 gives 90°, pointing to 3 o'clock.
        int minuteAngle = minute * 6;
        canvas.rotate(minuteAngle, canvas.getWidth() / 2, canvas.getHeight() / 2);

        // Each hand is a thin line from the centre to y 340 plus a 22 px wide bar. The 11 px
        // corner radius, half the bar width, rounds the bar's ends fully.
        canvas.drawLine(400.0f, 400.0f,
                400.0f,
                340.0f, paint);

        // The minute bar reaches y 80, 320 px from the centre. The hour bar below stops at y 180.
        RectF mHandRectF = new RectF(389.0f,
                80.0f,
                411.0f,
                340.0f);

        canvas.drawRoundRect(mHandRectF, 11, 11, paint);


        // The hour angle is half a degree per minute since midnight. At 14:30, 870 / 2 = 435°,
        // which equals 75°, halfway between 2 and 3. Integer division drops the half degree when
        // the total is odd.
        int hourAngle = hours * 60 + minute;
        hourAngle = hourAngle / 2; // 0.5° per minute
        // The canvas is already turned by the minute angle, so only the difference is applied. At
        // 14:30 that is 435 − 180 = 255 more degrees.
        hourAngle -= minuteAngle;

        canvas.rotate(hourAngle,
                canvas.getWidth() / 2,
                canvas.getHeight() / 2);

        canvas.drawLine(400.0f, 400.0f,
                400.0f,
                340.0f, paint);


        mHandRectF = new RectF(389.0f,
                180.0f,
                411.0f,
                340.0f);

        canvas.drawRoundRect(mHandRectF, 11, 11, paint);
        canvas.restore();


        paint.setStyle(Paint.Style.FILL);

        // Clear shadow effect
        paint.clearShadowLayer();
        // The centre cap is drawn after the restore and without a shadow, covering the inner ends
        // of the hands. The paint is left in FILL style with no shadow.
        canvas.drawCircle(400.0f, 400.0f, 25.0f, paint);
    }

    //  helpers

    // draws text scaled to fill 95% of the given rect
    public static void drawFittedText(Context context, Canvas canvas, Paint paint, String text, Rect rect) {
        // This always loads its own fixed font, replacing any typeface the caller set on the
        // shared paint.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/LeoRoundedPro-Extrabold.otf");
        paint.setTypeface(typeface);
        paint.setTextSize(100);
        paint.setTextAlign(Paint.Align.CENTER);

        Rect bounds = new Rect();
        // The text is measured at 100 px, then its size is scaled by the smaller of the width and
        // height ratios so it fits both ways. Take an 800 px square and text measuring 120×70 at
        // 100 px: the ratios are 760/120 ≈ 6.33 and 760/70 ≈ 10.86, giving a size of about 633.
        paint.getTextBounds(text,0,text.length(),bounds);

        float width 	= bounds.width();
        float height 	= bounds.height();
        float space 	= 0.95f;
        float tskalaX 	= rect.width() * space / width;
        float tskalaY 	= rect.height() * space / height;

        paint.setTextSize(Math.min(tskalaX, tskalaY) * paint.getTextSize());

        // The bounds are measured again at the new size. A baseline half the text height below y
        // 400 centres the glyphs on the bitmap's middle row, whatever the rect's own position.
        paint.getTextBounds(text,0,text.length(),bounds);
        canvas.drawText(text, rect.exactCenterX(), bounds.height()/2 + 400, paint);
    }

    // Crop a Bitmap to a circle
    public static Bitmap getCroppedBitmap(Bitmap bitmap) {
        // The output starts fully transparent and has the same size as the source.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);

        // The circle is centred on the bitmap with a radius of half its width, so a non-square
        // source is cut by its width.
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2,
                bitmap.getWidth() / 2, paint);

        // SRC_IN keeps source pixels only where the circle already has alpha. The grey never
        // shows; only its opacity matters.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    // Crop a Bitmap to a rounded rectangle
    public static Bitmap getRecyroundBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);

        // This is the same mask as getCroppedBitmap, but using a rounded rectangle with 93 px
        // corner radii over the full bitmap.
        canvas.drawRoundRect(0f, 0f, bitmap.getWidth(), bitmap.getHeight(), 93, 93, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Reads the style number from the widget item and renders it through renderClock.
     */
    public static Bitmap renderClockForWidget(Context context, ItemWidget itemWidget) {
        int clockStyle = itemWidget.getColorClockStyle();

        return renderClock(context, clockStyle, itemWidget);
    }



}
