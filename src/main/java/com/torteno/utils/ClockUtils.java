/*
 * Renders a clock widget face into a bitmap. createClockBitmap reads the current time in the
 * item's chosen time zone and creates an 800 px wide canvas. It paints a background, switches on
 * the clock style to one of eight layout painters, then clips the result to rounded corners. Every
 * painter shares one Paint and draws text through drawText, which sets color, alignment, size,
 * alpha and typeface on that paint each time, so no layout relies on text settings left by an
 * earlier call. Shaders and xfermodes are set and cleared inside the method that uses them. The
 * weather layout also reads stored forecast data and places an icon in a rect that drawWeatherInfo
 * repositions.
 */
package com.torteno.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.os.BatteryManager;

import com.torteno.R;
import com.torteno.W_clock.item.ItemTimeShow;
import com.torteno.W_weather.item.Hourly;
import com.torteno.W_weather.item.ItemWeather;
import com.torteno.W_weather.item.Temp;
import com.torteno.W_weather.item.Weather;
import com.torteno.W_weather.utils.UtilsWeather;
import com.torteno.item.ItemColorDefault;
import com.torteno.item.ItemWidget;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

//класс с методами отрисовки разных видов часов;
public class ClockUtils {

    //формат смещения часового пояса (напр. -4 или 5:30)
    public static String formatOffset( int offsetMillis) {
        // The sign is split off first so that the division and remainder below work on a
        // non-negative value; Java's % keeps the sign of the dividend, so a negative input would
        // otherwise give negative minutes. Example: -16200000 ms gives sign "-", then 16200000 /
        // 3600000 = 4 hours and 1800000 / 60000 = 30 minutes, so the result is "-4:30".
        String sign = "";
        if (offsetMillis < 0) {
            sign = "-";    // Добавляем минус
            offsetMillis = -offsetMillis;
        }

        int hours = offsetMillis / (60 * 60 * 1000);
        int minutes = (offsetMillis % (60 * 60 * 1000)) / (60 * 1000);

        // Whole hours drop the minute part, so 3600000 ms becomes "1". Minutes are appended as a
        // plain int, with no zero padding.
        if (minutes == 0) {
            return sign + hours;
        } else {
            return sign + hours + ":" + minutes;
        }
    }

    /**
     * Draws a black rounded tile with the text centred in it, then lays a white-to-transparent
     * vertical gradient over the lower half of the tile. The gradient spans the full tile height,
     * so the lower half only shows its fading part, from midway down to fully transparent. On
     * return the paint keeps the color, size, alignment, alpha and typeface set by drawText, and
     * has no shader.
     */
    public static void drawReflectiveTile(Context context, Canvas canvas, Paint paint,
                                          String text, int textSize, int color, String font,
                                          float x, float y, float width, float height) {
        float centerX = x + width / 2;
        float centerY = y + height / 2;
        // Весь прямоугольник плитки
        RectF midTopRect = new RectF(x, y, x + width, y + height);
        // Нижняя половина
        RectF midBottomRect = new RectF(x, y + height / 2, x + width, y + height);

        // Рисуем основной прямоугольник (черный фон)
        paint.setColor(Color.BLACK);

        // The corner radius is a fixed 15 px whatever the tile size, so small tiles look rounder
        // than large ones.
        canvas.drawRoundRect(midTopRect, 15,15, paint);

        // Настройка текста
        paint.setTextSize(textSize);
        // The metrics are read after setting the size because ascent and descent scale with it.
        // Ascent is negative, so subtracting half of (ascent + descent) from centerY puts the
        // middle of the ascent-to-descent box on the tile's centre.
        Paint.FontMetrics fm = paint.getFontMetrics();

        // The text alpha is taken from the color itself, so a translucent text color gives
        // translucent digits.
        drawText(context, text,
                canvas,
                paint, centerX, centerY - (fm.ascent + fm.descent) / 2,
                textSize, Color.alpha(color), color, font,
                Paint.Align.CENTER);
        // Создаем градиент для зеркального эффекта
        LinearGradient gradient = new LinearGradient(x, y, x, y + height,
                new int[]{Color.parseColor("#84ffffff"), Color.parseColor("#00ffffff")},
                null, Shader.TileMode.MIRROR);
        // With a shader set, the paint's RGB is ignored but its alpha still applies. drawText left
        // that alpha at the text color's alpha, so the sheen is weaker when the text color is
        // translucent.
        paint.setShader(gradient);

        // Отрисовываем зеркальную версию
        canvas.drawRect(midBottomRect, paint);

        // Убираем шейдер
        paint.setShader(null);
    }

    /**
     * Draws the battery icon from assets with its top-left corner at (left, top), scaled to size
     * px wide and 266*size/486 px tall, and prints the current charge centred on it. Example for
     * size 140 at (45, 45): batHeight is 37240, so the icon rect is (45, 45, 185, 121).
     */
    public static void drawBatteryIndicator(Context context, Canvas canvas, Paint paint, int left, int top, int size, int style, ItemWidget item) {
        // Load battery bitmap values
        int batHeight = (266 * size);

        // Load Bitmaps
        Bitmap batteryIcon = Utils.mGetfromAssets(context, "image/ic_pin.png");
        // With a null source rect the whole bitmap is scaled into the target rect. Integer
        // division truncates the height, so 37240 / 486 gives 76.
        canvas.drawBitmap(batteryIcon,
                null,
                new Rect(left, top, left + size,
                        top + batHeight / 486),
                null);

        // Get battery info
        int currentLevel = 100;
        // Registering a null receiver for the sticky battery broadcast registers nothing and
        // returns the last battery intent, or null if none exists. In the null case the level
        // stays at the preset 100.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryIntent != null) {
            // The level is scaled to a percentage of EXTRA_SCALE and truncated. For example, level
            // 57 of scale 100 gives 57, and level 150 of scale 200 gives 15000 / 200 = 75.
            currentLevel = (int) ((float) (100 * batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)) / batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1));
        }

        StringBuilder batteryStatus = new StringBuilder();

        // Centre alignment makes xPos the horizontal middle of the label. The typeface is only
        // replaced when a font name is given; otherwise the paint keeps whatever typeface it
        // already holds.
        paint.setTextAlign(Paint.Align.CENTER);
        if (item.getFont() != null && !item.getFont().isEmpty())
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + item.getFont()));
        // Style 2 gets a 34 px label and every other style 48 px. The size must be set before the
        // ascent and descent are read for yPos.
        paint.setTextSize(style == 2 ? 34 : 48);

        // For left 45 and size 140 this is 45 / 1.3 + 70 = 34.6 + 70, truncated to 104. size / 2
        // is integer division.
        int xPos = (int) (left / 1.3f + size / 2);
        // Because 972 is twice 486, batHeight / 972 is half the icon height. The label centre
        // therefore sits at the icon's vertical middle: for size 140 at top 45 that is 38 + 45 =
        // 83. The metrics term then moves the baseline down so the glyphs are centred there.
        int yPos = (int) ((batHeight / 972) + top - ((paint.descent() + paint.ascent()) / 2));
        String percent = "";

        // A full charge prints "100" with no percent sign. Any other level, including 0, gets "%"
        // appended, for example "57%".
        if (currentLevel != 100) {
            batteryStatus .append(""+ currentLevel);
            percent = "%";
        } else {
            batteryStatus = new StringBuilder().append(currentLevel);
        }
        batteryStatus.append(percent);

        canvas.drawText(batteryStatus.toString(),
                xPos,
                yPos,
                paint);

        // Clears any shader so that later drawing with this paint uses plain colors.
        paint.setShader(null);
    }




    /**
     * Layout 1 puts the time in the centre, the "GMT" offset top-left, the weekday top-right and
     * month with day below. Style 2 uses the positions for the 377 px tall canvas.
     */
    public static void drawClockLayoutOne(Context context, Canvas canvas, Paint paint,
                                          int styleLayout, int hours, int mins, int dayOfMonth,
                                          String dayOfWeek, String monthName,
                                          int offsetRawMS, ItemWidget item) {

        // Формируем время и дату
        String timeString = hours + ":" + Utils.padTwoDigits(mins);
        // A zero offset still prints "GMT 0".
        String gtmOffsetString = "GMT " + formatOffset(offsetRawMS);
        // The month name comes first and the day follows after a comma, for example "March, 7".
        String dateString = monthName + ", " + dayOfMonth;

        // Определяем позиции и размеры
        int timeTextSize;
        float timeTextY;
        int smallTextSize;
        float smallTextY;

        // All x positions assume an 800 px wide canvas: 400 is its centre, and 30 and 770 are the
        // margins used with LEFT and RIGHT alignment. Only the time uses item.getFont(); the
        // offset, weekday and date labels use getFontTvDay().
        if (styleLayout != 2) {
            timeTextSize = 260;
            timeTextY = 507;
            smallTextSize = 60;
            smallTextY = 100;

            // Отрисовываем основные элементы 
            drawText(context, timeString, canvas, paint, 400, timeTextY, timeTextSize, 255,
                    item.getColorText(), item.getFont(), Paint.Align.CENTER);
            // The offset label sits top-left and the weekday top-right, on the same baseline, so
            // long strings in either can meet in the middle.
            drawText(context, gtmOffsetString, canvas, paint, 30, smallTextY, smallTextSize, 255,
                    item.getColorText(), item.getFontTvDay(), Paint.Align.LEFT);
            drawText(context, dayOfWeek, canvas, paint, 770, smallTextY, smallTextSize, 255,
                    item.getColorText(), item.getFontTvDay(), Paint.Align.RIGHT);
            drawText(context, dateString, canvas, paint, 400, 755, smallTextSize, 255,
                    item.getColorText(), item.getFontTvDay(), Paint.Align.CENTER);

        } else {
            // Compact values for the 377 px canvas: the time baseline is at 280 and the date at
            // 350, leaving 27 px below the date baseline.
            timeTextSize = 250;
            timeTextY = 280;
            smallTextSize = 45;
            smallTextY = 60;

            // Отрисовываем основные элементы 
            drawText(context, timeString, canvas, paint, 400, timeTextY, timeTextSize, 255,
                    item.getColorText(), item.getFont(), Paint.Align.CENTER);
            drawText(context, gtmOffsetString, canvas, paint, 30, smallTextY, smallTextSize, 255,
                    item.getColorText(), item.getFontTvDay(), Paint.Align.LEFT);
            drawText(context, dayOfWeek, canvas, paint, 770, smallTextY, smallTextSize, 255,
                    item.getColorText(), item.getFontTvDay(), Paint.Align.RIGHT);
            drawText(context, dateString, canvas, paint, 400, 350, smallTextSize, 255,
                    item.getColorText(), item.getFontTvDay(), Paint.Align.CENTER);

        }

    }


    /**
     * Left-aligned layout with a large time near the bottom. Above it sits either the date alone,
     * or a utcOffset label with a smaller date beneath it. utcOffset comes from the caller and may
     * be null. An empty string still takes the offset branch, but drawText draws nothing for it,
     * which leaves a blank slot above the small date.
     */
    public static void drawClockLayoutTwo(Context context, Canvas canvas, Paint paint,
                                          int styleLayout, int hours, int mins, int dayOfMonth,
                                          String dayOfWeek, String monthName,
                                          String utcOffset, ItemWidget item) {

        // Формируем время и дату
        String timeString = hours + ":" + Utils.padTwoDigits(mins);
        // Weekday, month and day are joined into one string so that a single drawText call draws
        // the whole line.
        String dateString = dayOfWeek + ", " + monthName + " " + dayOfMonth;

        // Определяем позиции и размеры
        int timeTextSize;
        float timeTextX;
        float timeTextY;
        int infoTextSize;
        float infoTextY;
        int dateTextSize;
        float dateTextY;
        int smallDateTextSize;
        float smallDateTextY;

        // In the large style, the info line and the normal-size date share y 120, and only one of
        // them is drawn. When the offset is present, the smaller date goes 65 px lower, at 185.
        if (styleLayout != 2) {
            timeTextSize = 190;
            timeTextX = 50;
            timeTextY = 720;
            infoTextSize = 60;
            infoTextY = 120;
            dateTextSize = 60;
            dateTextY = 120;
            smallDateTextSize = 40;
            smallDateTextY = 185;
        } else {
            // Compact values: the info line at 70 and the small date at 120 both stay above the
            // 120 px time, whose baseline is at 330. timeTextX also serves as the left margin for
            // every line.
            timeTextSize = 120;
            timeTextX = 30;
            timeTextY = 330;
            infoTextSize = 50;
            infoTextY = 70f;
            dateTextSize = 50;
            dateTextY = 80;
            smallDateTextSize = 35;
            smallDateTextY = 120;
        }

        // Отрисовываем время
        drawText(context, timeString, canvas, paint, timeTextX, timeTextY, timeTextSize, 255,
                item.getColorText(), item.getFont(), Paint.Align.LEFT);

        // Отрисовываем дату (зависит от наличия utcOffset)
        if (utcOffset != null) {
            // Отрисовываем смещение UTC
            drawText(context, utcOffset, canvas, paint, timeTextX, infoTextY, infoTextSize, 255,
                    item.getColorText(), item.getFontTvDay(), Paint.Align.LEFT);
            // Отрисовываем дату меньшего размера
            drawText(context, dateString, canvas, paint, timeTextX, smallDateTextY, smallDateTextSize, 255,
                    item.getColorText(), item.getFontTvDay(), Paint.Align.LEFT);
        } else {
            // Отрисовываем дату обычного размера
            drawText(context, dateString, canvas, paint, timeTextX, dateTextY, dateTextSize, 255,
                    item.getColorText(), item.getFontTvDay(), Paint.Align.LEFT);
        }

    }


    /**
     * Draws hours and minutes centred on two translucent rounded tiles. In the large style it adds
     * the date below the tiles and an optional utcOffset above them; style 2 draws only the tiles
     * and digits. The text size is set to the digit size before descent and ascent are read, so
     * the baseline matches the size drawText then uses.
     */
    public static void drawSplitDigitsLayout(Context context, Canvas canvas, Paint paint,
                                             int styleLayout, int hours, int mins, int dayOfMonth,
                                             String dayOfWeek, String monthName, String utcOffset,
                                             ItemWidget item) {

        // Определяем размеры для плиток в зависимости от стиля
        RectF leftTileRect, rightTileRect;
        int digitTextSize;
        float digitCenterY;
        int bottomTextSize;
        float bottomY;

        // Настройка плиток в зависимости от стиля макета
        if (styleLayout != 2) {
            // Two 340 px square tiles with a 40 px gap, symmetric about x 400. digitCenterY is 230
            // + 340 / 2 = 400.
            leftTileRect = new RectF(40, 230, 380, 570);
            rightTileRect = new RectF(420, 230, 760, 570);
            digitTextSize = 230;
            digitCenterY = leftTileRect.top + leftTileRect.height() / 2;
            bottomTextSize = 70;
            bottomY = 685;
        } else {
            // The compact tiles are 298 by 297 px and also symmetric about x 400. digitCenterY is
            // 40 + 297 / 2 = 188.5.
            leftTileRect = new RectF(82, 40, 380, 337);
            rightTileRect = new RectF(420, 40, 718, 337);
            digitTextSize = 200;
            digitCenterY = rightTileRect.top + rightTileRect.height() / 2;
            bottomTextSize = 70;
            bottomY = 685;
        }

        // Отрисовываем полупрозрачные плитки
        paint.setColor(Color.parseColor("#44ffffff"));
        // The tiles are translucent white, with the alpha 0x44 taken from the parsed color, and
        // use a 40 px corner radius in both styles. The digit calls that follow reset the color.
        canvas.drawRoundRect(leftTileRect, 40, 40, paint);
        canvas.drawRoundRect(rightTileRect, 40, 40, paint);

        // Настраиваем текст для цифр
        paint.setTextSize(digitTextSize);
        // Ascent is negative, so adding -(descent + ascent) / 2 puts the middle of the glyph box
        // on digitCenterY. Both tiles share this baseline, so their digits line up.
        float baselineOffset = digitCenterY + -(paint.descent() + paint.ascent()) / 2;

        // Отрисовываем часы (левая плитка)
        drawText(context, Utils.padTwoDigits(hours), canvas, paint,
                leftTileRect.left + leftTileRect.width() / 2, baselineOffset, digitTextSize,
                255, item.getColorText(), item.getFont(), Paint.Align.CENTER);

        // Отрисовываем минуты (правая плитка)
        drawText(context, Utils.padTwoDigits(mins), canvas, paint,
                rightTileRect.left + rightTileRect.width() / 2, baselineOffset, digitTextSize,
                255, item.getColorText(), item.getFont(), Paint.Align.CENTER);

        // Отображаем дату только в не компактном режиме
        if (styleLayout != 2) {
            // The size is set before the metrics are read, because both the date and offset
            // positions below use the 70 px metrics.
            paint.setTextSize(bottomTextSize);
            String dateText = dayOfWeek + ", " + monthName + " " + dayOfMonth;
            float dateOffset = bottomY + -(paint.descent() + paint.ascent()) / 2;
            // The date and offset are drawn at alpha 200, slightly translucent, while the digits
            // use 255.
            drawText(context, dateText, canvas, paint, 400, dateOffset, bottomTextSize,
                    200, item.getColorText(), item.getFontTvDay(), Paint.Align.CENTER);

            // Отображаем смещение UTC, если оно предоставлено
            if (utcOffset != null && !utcOffset.isEmpty()) {
                // The offset reuses the same 70 px metrics, which centres its glyphs on y 115,
                // above the tiles that start at 230. An empty offset is treated like a missing
                // one.
                float utcOffsetPos = 115 + -(paint.descent() + paint.ascent()) / 2;
                drawText(context, utcOffset, canvas, paint, 400, utcOffsetPos, bottomTextSize,
                        200, item.getColorText(), item.getFontTvDay(), Paint.Align.CENTER);
            }
        }
    }

    /**
     * Builds the tiles on a separate transparent bitmap the size of the canvas. It cuts a
     * horizontal band and the digits out of them, then draws that bitmap over the canvas, so the
     * background shows through the digit shapes and the band. The date and offset go straight onto
     * the canvas before the cut tiles are laid over it; they do not overlap, since the tiles end
     * at 570 and the date sits at 685.
     */
    public static void drawMaskedDigitsLayout(Context context, Canvas canvas, Paint paint,
                                              int styleLayout, int hours, int mins, int dayOfMonth,
                                              String dayOfWeek, String monthName, String utcOffset,
                                              ItemWidget item) {

        // Создаем отдельное изображение для рисования маски
        Bitmap onlyTextRect = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(onlyTextRect);
        // The tiles take the text color, including its alpha. Once DST_OUT is set below, only the
        // coverage and alpha of what is drawn matter, not its color.
        paint.setColor(item.getColorText());

        // Параметры для отображения цифр
        RectF leftTileRect, rightTileRect;
        int digitWidth;
        int digitTextSize;
        float digitCenterY;

        // Настройка параметров в зависимости от стиля макета
        if (styleLayout != 2) {
            // digitWidth is half the band height: the cut is 14 px tall in the large style and 10
            // px in style 2.
            digitWidth = 7; // Половина ширины разделительной полосы
            leftTileRect = new RectF(40, 230, 380, 570);
            rightTileRect = new RectF(420, 230, 760, 570);
            digitTextSize = 230;
            digitCenterY = leftTileRect.top + leftTileRect.height() / 2;
        } else {
            digitWidth = 5; // Половина ширины разделительной полосы
            leftTileRect = new RectF(82, 40, 380, 337);
            rightTileRect = new RectF(420, 40, 718, 337);
            digitTextSize = 200;
            digitCenterY = rightTileRect.top + rightTileRect.height() / 2;
        }

        // Рисуем плитки на маске
        maskCanvas.drawRoundRect(leftTileRect, 40, 40, paint); // часы (левая плитка)
        maskCanvas.drawRoundRect(rightTileRect, 40, 40, paint); // минуты (правая плитка)

        // Стираю часть, ставлю разделитель
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // From here on the paint erases: with DST_OUT, whatever is drawn removes the mask's pixels
        // in proportion to its alpha. The band spans all 800 px at the canvas's vertical middle,
        // from 393 to 407 on an 800 px canvas. In style 2 it runs from 183 to 193, because integer
        // 377 / 2 is 188. It only changes pixels where tiles exist.
        RectF leftCentre = new RectF(0, canvas.getHeight() / 2 - digitWidth, 800, canvas.getHeight() / 2 + digitWidth);
        maskCanvas.drawRect(leftCentre, paint);

        paint.setTextSize(digitTextSize);
        // drawText does not touch the xfermode, so the digits drawn next are erased from the tiles
        // instead of painted on them. drawText sets alpha 255, so each cut goes fully through.
        float digitVertCenter = digitCenterY + -((paint.descent() + paint.ascent()) / 2);

        drawText(context, Utils.padTwoDigits(hours), maskCanvas, paint,
                leftTileRect.left + leftTileRect.width() / 2, digitVertCenter, digitTextSize,
                255, item.getColorText(), item.getFont(), Paint.Align.CENTER);

        drawText(context, Utils.padTwoDigits(mins), maskCanvas, paint,
                rightTileRect.left + rightTileRect.width() / 2, digitVertCenter, digitTextSize,
                255, item.getColorText(), item.getFont(), Paint.Align.CENTER);

        // This reset is required. The date below is drawn directly on the main canvas, and with
        // DST_OUT still set it would erase the background instead of drawing text.
        paint.setXfermode(null);

        // Отображаем дату только в некомпактном режиме
        if (styleLayout != 2) {
            // Для некомпактного режима показываем дату и UTC offset
            paint.setTextSize(70);
            // The date is centred on y 685: its baseline starts there and moves down by half of
            // the 70 px glyph box.
            float dateVertPos = 685;
            String otherDate = (dayOfWeek + ", " + monthName + " " + dayOfMonth);
            dateVertPos = dateVertPos + -((paint.descent() + paint.ascent()) / 2);
            // Both branches draw the same date line. The offset branch also draws utcOffset
            // centred on y 115 with the same metrics, and an empty offset takes the date-only
            // branch.
            if (utcOffset != null && !utcOffset.isEmpty()) {
                drawText(context, otherDate, canvas, paint, 400, dateVertPos, 70, 200, item.getColorText(),
                        item.getFontTvDay(), Paint.Align.CENTER);
                otherDate = utcOffset;
                dateVertPos = 115 + -((paint.descent() + paint.ascent()) / 2);
                drawText(context, otherDate, canvas, paint, 400, dateVertPos, 70, 200, item.getColorText(),
                        item.getFontTvDay(), Paint.Align.CENTER);
            } else {
                drawText(context, otherDate, canvas, paint, 400, dateVertPos, 70, 200, item.getColorText(),
                        item.getFontTvDay(), Paint.Align.CENTER);
            }
        }

        // Рисуем получившуюся битмапу маски на основном холсте
        canvas.drawBitmap(onlyTextRect, 0, 0, null);

    }

    /**
     * Draws the hours as given and, below them, the minutes through Utils.padTwoDigits, both
     * right-aligned at x 770. The hours use item.getFont() and the minutes getFontTvDay(). Nothing
     * else is drawn by this layout.
     */
    public static void drawDayNumber(Context context, Canvas canvas, Paint paint,
                                     int styleLayout, int hours, int mins,
                                     ItemWidget item) {

        String dayNum = hours + "";
        int dayNumSize;
        float dayNumY;
        int otherDaySize;
        float otherDayY;

        // Настройка размеров и позиций в зависимости от стиля макета
        if (styleLayout != 2) {
            // The large style puts the baselines at 550 and 770 on the 800 px canvas; the compact
            // style puts them at 240 and 337 on the 377 px canvas.
            dayNumSize = 250;
            dayNumY = 550;
            otherDaySize = 220;
            otherDayY = 770;
        } else {
            dayNumSize = 120;
            dayNumY = 240;
            otherDaySize = 100;
            otherDayY = 337;
        }

        // Отображаем часы справа
        drawText(context, dayNum, canvas, paint, 770, dayNumY, dayNumSize, 255, item.getColorText(), item.getFont(), Paint.Align.RIGHT);

        // Отображаем минуты
        String otherDay = "" + Utils.padTwoDigits(mins);
        drawText(context, otherDay, canvas, paint, 770, otherDayY, otherDaySize, 255, item.getColorText(), item.getFontTvDay(), Paint.Align.RIGHT);

    }

    /**
     * Lays out five reflective tiles in two rows: hour and minute on top, then day, month and year
     * below. The hour and year are printed as plain numbers, minute and day go through
     * Utils.padTwoDigits, and the month is printed as passed; createClockBitmap passes it as
     * 1..12. Every tile uses item.getFont() and the text color.
     */
    public static void drawDateTiles(Context context,
                                     Canvas canvas,
                                     Paint paint,
                                     int styleLayout,
                                     int hour,
                                     int min,
                                     int dayOfMonth,
                                     int year,
                                     int month,
                                     ItemWidget item) {
        // Координаты и размеры плиток
        float hourX, hourY, hourWidth, hourHeight;
        float minuteX, minuteY, minuteWidth, minuteHeight;
        float dayX, dayY, dayWidth, dayHeight;
        float monthX, monthY, monthWidth, monthHeight;
        float yearX, yearY, yearWidth, yearHeight;
        int smallTextSize;



        //ВЕРХНИЙ РЯД (часы и минуты)
        if (styleLayout != 2) {

            // Сначала рисуем плитки
            hourWidth = 340;
            hourHeight = 340;
            hourX = 40;
            // In the large style the three vertical gaps are equal. The 340 px top tiles and 150
            // px bottom tiles leave 800 - 490 = 310 px, and a third of that, 103.33, goes above,
            // between and below the rows, which is where the fractional y values come from.
            hourY = 103.333336f;
            // Часы
            drawReflectiveTile(context,
                    canvas,
                    paint,
                    hour + "",
                    220,
                    item.getColorText(),
                    item.getFont(),
                    hourX,
                    hourY,
                    hourWidth,
                    hourHeight);

            // Минуты
            minuteWidth = hourWidth;
            minuteHeight = hourHeight;
            // The minute tile mirrors the hour tile across x 400: 40..380 and 420..760.
            minuteX = 420;
            minuteY = 103.333336f;
            drawReflectiveTile(context,
                    canvas,
                    paint,
                    Utils.padTwoDigits(min),
                    220,
                    item.getColorText(),
                    item.getFont(),
                    minuteX,
                    minuteY,
                    minuteWidth,
                    minuteHeight);

        } else {

            hourWidth = 180;
            hourHeight = 180;
            // The compact rows follow the same equal-gap rule on the 377 px canvas. The 180 and 95
            // px tiles leave 102 px, giving 34 px gaps: above the top row, between 214 and 248,
            // and below 343.
            hourX = 203;
            hourY = 34;
            drawReflectiveTile(context,
                    canvas,
                    paint,
                    hour + "",
                    120,
                    item.getColorText(),
                    item.getFont(),
                    hourX,
                    hourY,
                    hourWidth,
                    hourHeight);

            // Минуты
            minuteWidth = 180;
            minuteHeight = 180;
            minuteX = 417;
            minuteY = 34;
            drawReflectiveTile(context,
                    canvas,
                    paint,
                    Utils.padTwoDigits(min),
                    120,
                    item.getColorText(),
                    item.getFont(),
                    minuteX,
                    minuteY,
                    minuteWidth,
                    minuteHeight);

        }

        //НИЖНИЙ РЯД (день, месяц и год)
        if (styleLayout != 2) {
            // День месяца
            dayWidth = 150;
            dayHeight = 150;
            dayX = 40;
            dayY = 546.6667f;
            // The bottom row uses 100 px text in every tile, including the wide year tile.
            smallTextSize = 100;
            drawReflectiveTile(context,
                    canvas,
                    paint,
                    Utils.padTwoDigits(dayOfMonth),
                    smallTextSize,
                    item.getColorText(),
                    item.getFont(),
                    dayX,
                    dayY,
                    dayWidth,
                    dayHeight);

            // Месяц (число)
            monthWidth = 150;
            monthHeight = 150;
            // The day and month tiles end at 190 and 380, so the month's right edge lines up with
            // the hour tile. The year tile starts at 420, under the minutes.
            monthX = 230;
            monthY = 546.6667f;
            drawReflectiveTile(context,
                    canvas,
                    paint,
                    month + "",
                    smallTextSize,
                    item.getColorText(),
                    item.getFont(),
                    monthX,
                    monthY,
                    monthWidth,
                    monthHeight);

            // Год - широкий прямоугольник
            yearWidth = 340;
            yearHeight = 150;
            // The year tile has the minute tile's 340 px width, so the right column is flush from
            // top to bottom.
            yearX = 420;
            yearY = 546.6667f;
            drawReflectiveTile(context,
                    canvas,
                    paint,
                    year + "",
                    smallTextSize,
                    item.getColorText(),
                    item.getFont(),
                    yearX,
                    yearY,
                    yearWidth,
                    yearHeight);
        } else {

            dayWidth = 95;
            dayHeight = 95;
            dayX = 159;
            dayY = 248;
            smallTextSize = 74;
            drawReflectiveTile(context,
                    canvas,
                    paint,
                    Utils.padTwoDigits(dayOfMonth),
                    smallTextSize,
                    item.getColorText(),
                    item.getFont(),
                    dayX,
                    dayY,
                    dayWidth,
                    dayHeight);

            monthWidth = 95;
            monthHeight = 95;
            // Compact bottom row: the month tile ends at 383 like the hour tile, and the year tile
            // starts at 417 like the minute tile.
            monthX = 288;
            monthY = 248;
            drawReflectiveTile(context,
                    canvas,
                    paint,
                    month + "",
                    smallTextSize,
                    item.getColorText(),
                    item.getFont(),
                    monthX,
                    monthY,
                    monthWidth,
                    monthHeight);

            // Год - широкий прямоугольник
            yearWidth = 224;
            yearHeight = 95;
            // The compact year tile is 224 px wide, so it ends at 641, short of the minute tile's
            // right edge at 597 + 0 only when widths match; here the two right edges differ.
            yearX = 417;
            yearY = 248;
            drawReflectiveTile(context,
                    canvas,
                    paint,
                    year + "",
                    smallTextSize,
                    item.getColorText(),
                    item.getFont(),
                    yearX,
                    yearY,
                    yearWidth,
                    yearHeight);

        }

    }


    /**
     * Draws the date and two translucent time tiles. When the weather data is complete enough, it
     * then draws the first hourly forecast at or after now: the timezone, description, temperature
     * and an icon. drawWeatherInfo repositions hoursRect. For that reason the tiles and digits are
     * drawn before any weather call, and the icon is drawn after it, into the moved rect.
     */
    public static void drawWeatherLayout(Context context, Canvas canvas, Paint paint,
                                         int styleLayout, int hours, int mins, int dayOfMonth,
                                         String dayOfWeek, String monthName,
                                         ItemWidget item) {

        // Получаем данные о погоде один раз
        ItemWeather weatherItem = Global.getWeatherData(context);

        // Формируем строку с датой
        String dateString = dayOfWeek + ", " + monthName + " " + dayOfMonth;

        // Переменные для хранения параметров отображения
        float timeTextSize;
        float timeTextY;
        float infoTextSize;
        float infoTextX;
        float infoTextY;
        float tileRadius;

        RectF minutesRect, hoursRect;

        // Параметры для некомпактного режима
        if (styleLayout != 2) {
            timeTextSize = 230;
            infoTextSize = 40;
            // In the large style the date is right-aligned at 760, the minute tile's right edge,
            // and sits 50 px below the tiles. Its alpha comes from the text color itself.
            infoTextX = 760; // Правый край для даты
            infoTextY = 430; // Верх для даты
            tileRadius = 40;

            // The same 340 px square tiles with a 40 px gap as the split-digit layout, but
            // starting at y 40.
            hoursRect = new RectF(40, 40, 380, 380);
            minutesRect = new RectF(420, 40, 760, 380);

            // Отображаем дату справа
            drawText(context, dateString, canvas, paint,
                    infoTextX, infoTextY, (int) infoTextSize, Color.alpha(item.getColorText()),
                    item.getColorText(), item.getFontTvDay(), Paint.Align.RIGHT);

            // Отрисовываем плитки и часы
            timeTextY = (minutesRect.top + minutesRect.height() / 2f);

        } else { // параметры для компактного режима

            timeTextSize = 120;
            infoTextSize = 27;
            // The compact style puts the date left-aligned at the left tile's edge, x 40, under
            // the 180 px tiles.
            infoTextX = 40; // Левый край для даты
            infoTextY = 255; // Верх для даты
            tileRadius = 20;

            hoursRect = new RectF(40, 40, 220, 220);
            minutesRect = new RectF(260, 40, 440, 220);

            // Отображаем дату слева
            drawText(context, dateString, canvas, paint,
                    infoTextX, infoTextY, (int) infoTextSize, Color.alpha(item.getColorText()),
                    item.getColorText(), item.getFontTvDay(), Paint.Align.LEFT);

            // Отрисовываем плитки и часы
            timeTextY = (minutesRect.top + minutesRect.height() / 2f);
        }


        // The tiles are drawn after the date, with radius 40 or 20 depending on the style. The
        // digit drawText calls reset the color right after.
        paint.setColor(Color.parseColor("#44ffffff"));
        canvas.drawRoundRect(minutesRect, tileRadius, tileRadius, paint);
        canvas.drawRoundRect(hoursRect, tileRadius, tileRadius, paint);

        paint.setTextSize(timeTextSize);
        // Both digit rows share the minute tile's centre: 210 in the large style (40 + 340 / 2)
        // and 130 in the compact style (40 + 180 / 2). The two tiles have the same top, so this
        // also centres the hours.
        float vertCenter = timeTextY +  -((paint.descent() + paint.ascent()) / 2);

        drawText(context, Utils.padTwoDigits(hours), canvas, paint,
                hoursRect.left + hoursRect.width() / 2, vertCenter, (int) timeTextSize,
                Color.alpha(item.getColorText()), item.getColorText(), item.getFont(), Paint.Align.CENTER);

        drawText(context, Utils.padTwoDigits(mins), canvas, paint,
                minutesRect.left + minutesRect.width() / 2, vertCenter, (int) timeTextSize,
                Color.alpha(item.getColorText()), item.getColorText(), item.getFont(), Paint.Align.CENTER);


        // Without current data, hourly data and at least one daily entry, the method returns here.
        // Only the date, tiles and digits remain; the timezone is not drawn either.
        if (weatherItem == null || weatherItem.getCurrent() == null ||
                weatherItem.getHourly() == null || weatherItem.getDaily() == null ||
                weatherItem.getDaily().size() == 0) {
            return;
        }

        // Hourly dt values are compared against epoch seconds, and the first entry whose time is
        // now or later is used. The list order decides which entry that is.
        long nowSeconds = System.currentTimeMillis() / 1000;

        for (Hourly hour : weatherItem.getHourly()) {
            if (hour.getDt() >= nowSeconds) {
                String weatherDesc;
                String temp;
                // The icon of this hour is drawn on every path below; "wea/aaa.png" stands in when
                // it cannot be read.
                Bitmap icon = null;
                try {
                    // A null weather list, or a null weather in it, throws NullPointerException
                    // here. That is caught, so icon stays null and the fallback below runs.
                    icon = loadWeatherIcon(context, hour.getWeather().get(0));
                } catch (NullPointerException ignored) {
                }
                if (icon == null) {
                    icon = Utils.mGetfromAssets(context, "wea/" + "aaa" + ".png");
                }
                // При отсутствии данных выводим то, что удалось получить
                allData:
                {
                    // The labelled blocks form a fallback ladder. If the description cannot be
                    // read, control jumps past both blocks and draws only the timezone and icon.
                    // If the temperature cannot be read, it jumps to drawing the description
                    // without a temperature. Otherwise both are drawn.
                    try {
                        weatherDesc = hour.getWeather().get(0).getDescription();
                    } catch (NullPointerException ignored) {
                        break allData;
                    }
                    descAndTemp:
                    {
                        try {
                            // A NullPointerException while formatting the hour's temperature
                            // breaks out to the description-only attempt below.
                            temp = UtilsWeather.getTemp(context, hour.getTemp());
                        } catch (NullPointerException ignored) {
                            break descAndTemp;
                        }
                        try {
                            Temp dailyTemp = weatherItem.getDaily().get(0).getTemp();
                            UtilsWeather.getTemp(context, dailyTemp.getMax());
                            UtilsWeather.getTemp(context, dailyTemp.getMin());
                        } catch (NullPointerException e) {
                            // If the daily temperatures cannot be read, the same description and
                            // temperature are drawn here. Should that drawing itself throw
                            // NullPointerException, control falls through to the description-only
                            // attempt.
                            try {
                                drawWeatherInfo(context, canvas, paint, styleLayout, weatherItem.getTimezone(),
                                        weatherDesc, temp, hoursRect, item);
                                canvas.drawBitmap(icon, null, hoursRect, null);
                                return;
                            } catch (NullPointerException ignored) {
                            }
                            break descAndTemp;
                        }
                        drawWeatherInfo(context, canvas, paint, styleLayout, weatherItem.getTimezone(),
                                weatherDesc, temp, hoursRect, item);
                        // The icon is drawn into hoursRect after drawWeatherInfo has moved that
                        // rect to the icon area, so it does not cover the hour tile.
                        canvas.drawBitmap(icon, null, hoursRect, null);
                        return;
                    }
                    try {
                        drawWeatherInfo(context, canvas, paint, styleLayout, weatherItem.getTimezone(),
                                weatherDesc, null, hoursRect, item);
                        canvas.drawBitmap(icon, null, hoursRect, null);
                        return;
                    } catch (NullPointerException ignored) {
                    }
                }
                // Reached when the description cannot be read, or when the description-only
                // drawing throws NullPointerException. It draws the timezone line and the icon.
                drawWeatherInfo(context, canvas, paint, styleLayout, weatherItem.getTimezone(),
                        null, null, hoursRect, item);
                canvas.drawBitmap(icon, null, hoursRect, null);
                return;
            }
        }

        // Only the first hourly entry from now on is drawn; with none, only the timezone is.
        drawWeatherInfo(context, canvas, paint, styleLayout, weatherItem.getTimezone(),
                null, null, hoursRect, item);

    }

    // Отрисовываем данные о погоде и задаём область для иконки
    private static void drawWeatherInfo(Context context, Canvas canvas, Paint paint, int styleLayout,
                                        String timezone, String weatherDesc, String temp,
                                        RectF iconRect, ItemWidget item) {
        // drawText skips null or empty strings, so a missing description or temperature just
        // leaves its slot empty. In the large style the timezone and description are right-aligned
        // at x 760 in 40 px text, and the temperature is drawn at 140 px on the 755 baseline.
        if (styleLayout != 2) {
            drawText(context, timezone,
                    canvas, paint, 760, 490, 40, Color.alpha(item.getColorText()),
                    item.getColorText(), item.getFontTvDay(), Paint.Align.RIGHT);

            drawText(context, null, canvas,
                    paint, 760, 550, 40, Color.alpha(item.getColorText()),
                    item.getColorText(), item.getFontTvDay(), Paint.Align.RIGHT);

            drawText(context, weatherDesc, canvas,
                    paint, 760, 610, 40, Color.alpha(item.getColorText()),
                    item.getColorText(), item.getFontTvDay(), Paint.Align.RIGHT);

            drawText(context, temp, canvas, paint, 760,
                    755, 140, Color.alpha(item.getColorText()),
                    item.getColorText(), item.getFontTvDay(), Paint.Align.RIGHT);

            // set() changes the caller's RectF in place. The caller passes hoursRect, so after
            // this call that rect describes the 340 px square icon area at the lower left.
            iconRect.set(40, 420, 380, 760);
        } else {
            // Compact style: the timezone is right-aligned at 440 on the date's baseline, y 255,
            // the description is at the left on 290, and the temperature is right-aligned at 440
            // in 70 px text.
            drawText(context, timezone, canvas, paint, 440, 255, 27,
                    Color.alpha(item.getColorText()), item.getColorText(),
                    item.getFontTvDay(), Paint.Align.RIGHT);

            drawText(context, weatherDesc, canvas, paint, 40, 290, 27,
                    Color.alpha(item.getColorText()), item.getColorText(),
                    item.getFontTvDay(), Paint.Align.LEFT);

            drawText(context, null, canvas, paint, 40, 325, 27,
                    Color.alpha(item.getColorText()), item.getColorText(),
                    item.getFontTvDay(), Paint.Align.LEFT);

            drawText(context, temp, canvas, paint, 440, 325, 70,
                    Color.alpha(item.getColorText()), item.getColorText(),
                    item.getFontTvDay(), Paint.Align.RIGHT);

            // The compact icon area is a 290 px square to the right of the tiles.
            iconRect.set(480, 43, 770, 333);
        }
    }

    // Рисует текст, если он не пустой
    public static void drawText(Context context, String text, Canvas canvas, Paint paint, float x, float y, int size, int alpha, int color, String font, Paint.Align align) {
        // Null or empty text returns before the paint is touched, so callers can pass optional
        // strings without checking them. Otherwise the settings below remain on the shared paint
        // after the call.
        if (text != null && !text.isEmpty()) {
            paint.setColor(color);
            if (align != null) paint.setTextAlign(align);
            paint.setTextSize(size);
            // setColor also sets the alpha from the color, so setAlpha must come after it for the
            // alpha argument to take effect. For example, an opaque color with alpha 100 draws at
            // 100.
            paint.setAlpha(alpha);
            // A null font keeps the typeface already on the paint. A non-null one builds a new
            // Typeface from assets/fonts on every call.
            if (font != null)
                paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + font));
            canvas.drawText(text, x, y, paint);
        }
    }

    /**
     * Returns a new list of 26 preset color triples in a fixed order, each built from parsed hex
     * strings. The last eight use Color.WHITE as their middle value, and the first passes -1,
     * which is the same int as Color.WHITE.
     */
    public static ArrayList<ItemColorDefault> getDefaultColorList() {
        ArrayList<ItemColorDefault> items = new ArrayList<>();
        items.add(new ItemColorDefault(Color.parseColor("#6CC6F3"), -1, Color.parseColor("#F29BF5")));
        items.add(new ItemColorDefault(Color.parseColor("#fcfa67"), Color.parseColor("#8cfc6b"), Color.parseColor("#54d169")));
        items.add(new ItemColorDefault(Color.parseColor("#feb16d"), Color.parseColor("#e33981"), Color.parseColor("#ba3a69")));
        items.add(new ItemColorDefault(Color.parseColor("#ffa3d5"), Color.parseColor("#d76aff"), Color.parseColor("#7d17a2")));
        items.add(new ItemColorDefault(Color.parseColor("#5ff9ff"), Color.parseColor("#34e3af"), Color.parseColor("#29b58b")));
        items.add(new ItemColorDefault(Color.parseColor("#b9c3ff"), Color.parseColor("#14c1e0"), Color.parseColor("#009fd5")));
        items.add(new ItemColorDefault(Color.parseColor("#e1ff7e"), Color.parseColor("#ff9d00"), Color.parseColor("#e58f52")));
        items.add(new ItemColorDefault(Color.parseColor("#74276c"), Color.parseColor("#c53364"), Color.parseColor("#fd8263")));
        items.add(new ItemColorDefault(Color.parseColor("#274b74"), Color.parseColor("#8233c5"), Color.parseColor("#e863fd")));
        items.add(new ItemColorDefault(Color.parseColor("#574bcd"), Color.parseColor("#2999ad"), Color.parseColor("#41e975")));
        items.add(new ItemColorDefault(Color.parseColor("#363553"), Color.parseColor("#903775"), Color.parseColor("#e8458b")));
        items.add(new ItemColorDefault(Color.parseColor("#5c2774"), Color.parseColor("#335cc5"), Color.parseColor("#637ffd")));
        items.add(new ItemColorDefault(Color.parseColor("#ea5a6f"), Color.parseColor("#de791e"), Color.parseColor("#fccf3a")));
        items.add(new ItemColorDefault(Color.parseColor("#f17b41"), Color.parseColor("#e05ba2"), Color.parseColor("#cd4bc9")));
        items.add(new ItemColorDefault(Color.parseColor("#8929ad"), Color.parseColor("#436aac"), Color.parseColor("#43b7b8")));
        items.add(new ItemColorDefault(Color.parseColor("#276174"), Color.parseColor("#33c58e"), Color.parseColor("#63fd88")));
        items.add(new ItemColorDefault(Color.parseColor("#274b74"), Color.parseColor("#8233c5"), Color.parseColor("#e963fd")));
        items.add(new ItemColorDefault(Color.parseColor("#879af2"), Color.parseColor("#d3208b"), Color.parseColor("#fda000")));

        items.add(new ItemColorDefault(Color.parseColor("#07a3b2"), Color.WHITE, Color.parseColor("#d9ecc7")));
        items.add(new ItemColorDefault(Color.parseColor("#849b5c"), Color.WHITE, Color.parseColor("#bfffc7"))); // зеленый
        items.add(new ItemColorDefault(Color.parseColor("#eae5c9"), Color.WHITE, Color.parseColor("#6cc6cb"))); // синий
        items.add(new ItemColorDefault(Color.parseColor("#eef3d2"), Color.WHITE, Color.parseColor("#fc8884"))); // красный
        items.add(new ItemColorDefault(Color.parseColor("#50d5b7"), Color.WHITE, Color.parseColor("#067d68")));// зеленный
        items.add(new ItemColorDefault(Color.parseColor("#b51f1a"), Color.WHITE, Color.parseColor("#f98ef6"))); // пурпурный
        items.add(new ItemColorDefault(Color.parseColor("#9fa5d5"), Color.WHITE, Color.parseColor("#e8f5c8")));
        items.add(new ItemColorDefault(Color.parseColor("#014871"), Color.WHITE, Color.parseColor("#a0ebcf")));

        return items;
    }

    /**
     * Draws the battery indicator at the top left, the time on the right at alpha 100, the weekday
     * on the left and the month with day at the bottom left. The large style stacks the hours over
     * the minutes in 400 px text; the compact style prints them on one line. The date uses
     * item.getFont() and the weekday getFontTvDay().
     */
    public static void mSetColocClockWidget(Context context, Canvas canvas, Paint paint,
                                            int styleLayout, int hours, int mins, int dayOfMonth,
                                            String dayOfWeek, String monthName, ItemWidget item) {

        // Определяем параметры отображения для разных стилей макета
        int timeTextSize;
        float hoursPositionY;
        float minutesPositionY;
        float batteryTopOffset;
        float batterySize;
        float dateX;
        float datePositionY;
        int dateTextSize;
        String dateString;

        // Настраиваем параметры в зависимости от стиля макета
        if (styleLayout != 2) {
            // Большой стиль с часами и минутами на разных высотах
            timeTextSize = 400;
            hoursPositionY = 375;
            minutesPositionY = 715;
            // batteryTopOffset is passed as both left and top, so the icon sits 45 px from the
            // top-left corner in the large style and 30 px in the compact one.
            batteryTopOffset = 45;
            batterySize = 140;
            dateX = 20;
            datePositionY = 745;
            dateTextSize = 70;
            dateString = monthName + " " + dayOfMonth;

            // Отрисовываем батарею и время
            drawBatteryIndicator(context, canvas, paint, (int) batteryTopOffset,
                    (int) batteryTopOffset, (int) batterySize, styleLayout, item);
            // Minutes are padded to two digits, so 9:05 shows as "9" over "05".
            drawText(context, hours + "", canvas, paint, 780, hoursPositionY, timeTextSize,
                    100, item.getColorText(), item.getFont(), Paint.Align.RIGHT);
            // The hour and minute baselines, 375 and 715, are 340 px apart for 400 px text, and
            // both are right-aligned at x 780. The battery is drawn first, so the digits can
            // overlap it.
            drawText(context, Utils.padTwoDigits(mins), canvas, paint, 780, minutesPositionY, timeTextSize,
                    100, item.getColorText(), item.getFont(), Paint.Align.RIGHT);

            // Добавляем день недели
            drawText(context, dayOfWeek, canvas, paint, 20, 645, 130,
                    255, item.getColorText(), item.getFontTvDay(), Paint.Align.LEFT);
        } else {
            // Компактный стиль с меньшими размерами
            timeTextSize = 250;
            batteryTopOffset = 30;
            batterySize = 100;
            dateX = 30;
            datePositionY = 350;
            dateTextSize = 45;
            dateString = monthName + " " + dayOfMonth;

            // Отображаем батарею и время в формате HH:MM
            drawBatteryIndicator(context, canvas, paint, (int) batteryTopOffset,
                    (int) batteryTopOffset, (int) batterySize, styleLayout, item);
            // The compact style joins hours and minutes with a colon, passing the minutes through
            // Utils.padTwoDigits.
            String timeString = hours + ":" + Utils.padTwoDigits(mins);
            drawText(context, timeString, canvas, paint, 780, 280, timeTextSize,
                    100, item.getColorText(), item.getFont(), Paint.Align.RIGHT);

            // Добавляем день недели (меньший размер)
            drawText(context, dayOfWeek, canvas, paint, 30, 285, 90,
                    255, item.getColorText(), item.getFontTvDay(), Paint.Align.LEFT);
        }

        // Отображаем дату
        drawText(context, dateString, canvas, paint, dateX, datePositionY,
                dateTextSize, 255, item.getColorText(), item.getFont(), Paint.Align.LEFT);
    }


    /**
     * Builds the widget image: an 800 px wide bitmap, 377 px tall for widget style 2 and 800 px
     * otherwise, holding the background, the chosen clock layout and rounded corners. The time
     * comes from a Calendar set to the time zone of the item's ItemTimeShow, except for clock
     * style 7, which keeps the device zone. A clockStyle outside 0..7 matches no case and yields
     * only the background with rounded corners.
     */
    public static Bitmap createClockBitmap(Context context, int widgetStyle, int clockStyle,
                                           ItemWidget item) {

        ItemTimeShow itemTimeShow = item.getItemTimeShow();
        Calendar nowCal = Calendar.getInstance();
        String shortName = null;

        if (itemTimeShow != null) {
            shortName = itemTimeShow.shortname;
            // TimeZone.getTimeZone returns GMT for an ID it does not recognise, so a bad name
            // gives GMT time.
            if (clockStyle != 7) nowCal.setTimeZone(TimeZone.getTimeZone(itemTimeShow.name));
        }


        // Calendar.HOUR runs 0..11, so 0 (noon and midnight) shows as 12 in 12-hour mode.
        // HOUR_OF_DAY (0..23) replaces it when the device uses 24-hour format.
        int hours = nowCal.get(Calendar.HOUR) == 0 ? 12 : nowCal.get(Calendar.HOUR);
        if (Global.isTimeFormat24h(context)) hours = nowCal.get(Calendar.HOUR_OF_DAY);


        int mins = nowCal.get(Calendar.MINUTE);
        // The value from getFullWeekdayName goes to layouts 0, 3 and 7. Layouts 1, 2 and 4 get
        // getDayOfWeekLabel for the same day instead.
        String dayOfWeek = Utils.getFullWeekdayName(nowCal.get(Calendar.DAY_OF_WEEK), context);//день недели
        // Calendar.MONTH is 0-based. It is passed unchanged to getMonthName, and as MONTH + 1 to
        // the date tiles.
        String monthName = Utils.getMonthName(nowCal.get(Calendar.MONTH), context);// month
        int dayOfMonth = nowCal.get(Calendar.DAY_OF_MONTH);


        Bitmap allClockBitmap;
        // The width is always 800, and the layouts' hard-coded coordinates assume it.
        int bitmapSize = widgetStyle == 2 ? 377 : 800;

        allClockBitmap = Bitmap.createBitmap(800, bitmapSize, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(allClockBitmap);

        // The image path is used only when it contains the bg_color string resource followed by
        // the widget style number. Otherwise the second branch paints Utils.drawBackground. A file
        // that fails to decode also falls back to drawBackground.
        if (item.getBgImage() != null && !item.getBgImage().isEmpty() && item.getBgImage().contains(context.getString(R.string.bg_color) + widgetStyle)) {
            Bitmap bitmap = BitmapFactory.decodeFile(item.getBgImage());
            if (bitmap == null) {
                Utils.drawBackground(canvas, 800, bitmapSize, item, paint);
            } else {
                // The image is scaled to fill the whole canvas, with no regard for its aspect
                // ratio.
                canvas.drawBitmap(bitmap,
                        null,
                        new Rect(0, 0, 800, bitmapSize),
                        null);
            }

            // Each layout draws on top of the background already on the canvas, using the same
            // paint.
            switch (clockStyle) {
                case 0: {
                    mSetColocClockWidget(context, canvas, paint, widgetStyle, hours, mins,
                            dayOfMonth, dayOfWeek, monthName, item);
                    break;
                }
                case 1: {
                    // Layout 1 gets the zone's total offset at this instant, so daylight saving
                    // time is included.
                    drawClockLayoutOne(context, canvas,
                            paint, widgetStyle, hours, mins, dayOfMonth,
                            Utils.getDayOfWeekLabel(nowCal.get(Calendar.DAY_OF_WEEK), context),
                            monthName, nowCal.getTimeZone().getOffset(nowCal.getTimeInMillis()), item);
                    break;
                }
                case 2: {
                    // shortName is null when the item has no ItemTimeShow, which makes layouts 2,
                    // 3 and 4 leave out their offset line.
                    drawClockLayoutTwo(context, canvas,
                            paint, widgetStyle, hours, mins, dayOfMonth,
                            Utils.getDayOfWeekLabel(nowCal.get(Calendar.DAY_OF_WEEK), context),
                            monthName, shortName, item);
                    break;
                }
                case 3: {
                    drawSplitDigitsLayout(context, canvas,
                            paint, widgetStyle, hours, mins, dayOfMonth,
                            dayOfWeek, monthName, shortName, item);
                    break;
                }
                case 4: {
                    drawMaskedDigitsLayout(context, canvas,
                            paint, widgetStyle, hours, mins, dayOfMonth,
                            Utils.getDayOfWeekLabel(nowCal.get(Calendar.DAY_OF_WEEK), context),
                            monthName, shortName, item);
                    break;
                }
                case 5: {
                    drawDayNumber(context, canvas, paint, widgetStyle, hours, mins, item);
                    break;
                }
                case 6: {
                    // Adding 1 turns the 0-based month into 1..12 for the month tile.
                    drawDateTiles(context, canvas, paint, widgetStyle, hours, mins, dayOfMonth,
                            nowCal.get(Calendar.YEAR), nowCal.get(Calendar.MONTH) + 1, item);
                    break;
                }
                case 7: {
                    drawWeatherLayout(context, canvas,
                            paint, widgetStyle,
                            hours, mins,
                            dayOfMonth,
                            dayOfWeek, monthName,
                            item);
                    break;
                }

            }

            //теперь закругляю углы
            Bitmap onlyRoundCornerRect
                    = Bitmap.createBitmap(allClockBitmap.getWidth(), allClockBitmap.getHeight(), Bitmap.Config.ARGB_4444);

            Canvas maskCanvas = new Canvas(onlyRoundCornerRect);
            // drawText can leave the paint at alpha 100 or 200. Resetting it to 255 makes the mask
            // fully opaque inside the rounded rect, so DST_IN keeps those pixels unchanged.
            paint.setAlpha(255);

            // The radius is 60 for every widget style except 3.
            float cornerRadius = 60;
            // Рисуем скругленный прямоугольник на новой битмапе
            if (widgetStyle != 3)
                maskCanvas.drawRoundRect(0, 0, allClockBitmap.getWidth(),
                        allClockBitmap.getHeight(),
                        cornerRadius, cornerRadius, paint);
            else {
                // Style 3 scales the radius with the height using integer arithmetic before the
                // float conversion. An 800 px bitmap gives 48000 / 512 = 93.
                cornerRadius = (allClockBitmap.getHeight() * 60) / 512;
                maskCanvas.drawRoundRect(0, 0, allClockBitmap.getWidth(),
                        allClockBitmap.getHeight(),
                        cornerRadius, cornerRadius, paint);
            }

            // DST_IN keeps the clock image only where the mask is opaque, so the corners outside
            // the rounded rect become transparent. The xfermode is cleared right after so the
            // paint is left in normal mode.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(onlyRoundCornerRect, 0, 0, paint);
            paint.setXfermode(null);
            return allClockBitmap;
        } else {

            if (allClockBitmap != null) {
                Utils.drawBackground(canvas, 800, bitmapSize, item, paint);
            } else {
                canvas.drawBitmap(allClockBitmap,
                        null,
                        new Rect(0, 0, 800, bitmapSize),
                        null);
            }

            // This is the same dispatch as in the image branch; keep the two switch statements in
            // step when adding or changing a style.
            switch (clockStyle) {
                case 0: {
                    mSetColocClockWidget(context, canvas, paint, widgetStyle, hours, mins,
                            dayOfMonth, dayOfWeek, monthName, item);
                    break;
                }
                case 1: {
                    drawClockLayoutOne(context, canvas,
                            paint, widgetStyle, hours, mins, dayOfMonth,
                            Utils.getDayOfWeekLabel(nowCal.get(Calendar.DAY_OF_WEEK), context),
                            monthName, nowCal.getTimeZone().getOffset(nowCal.getTimeInMillis()), item);
                    break;
                }
                case 2: {
                    drawClockLayoutTwo(context, canvas,
                            paint, widgetStyle, hours, mins, dayOfMonth,
                            Utils.getDayOfWeekLabel(nowCal.get(Calendar.DAY_OF_WEEK), context),
                            monthName, shortName, item);
                    break;
                }
                case 3: {
                    drawSplitDigitsLayout(context, canvas,
                            paint, widgetStyle, hours, mins, dayOfMonth,
                            dayOfWeek, monthName, shortName, item);
                    break;
                }
                case 4: {
                    drawMaskedDigitsLayout(context, canvas,
                            paint, widgetStyle, hours, mins, dayOfMonth,
                            Utils.getDayOfWeekLabel(nowCal.get(Calendar.DAY_OF_WEEK), context),
                            monthName, shortName, item);
                    break;
                }
                case 5: {
                    drawDayNumber(context, canvas, paint, widgetStyle, hours, mins, item);
                    break;
                }
                case 6: {
                    drawDateTiles(context, canvas, paint, widgetStyle, hours, mins, dayOfMonth,
                            nowCal.get(Calendar.YEAR), nowCal.get(Calendar.MONTH) + 1, item);
                    break;
                }
                case 7: {
                    drawWeatherLayout(context, canvas,
                            paint, widgetStyle,
                            hours, mins,
                            dayOfMonth,
                            dayOfWeek, monthName,
                            item);
                    break;
                }

            }


            //теперь закругляю углы
            Bitmap onlyRoundCornerRect
                    = Bitmap.createBitmap(allClockBitmap.getWidth(), allClockBitmap.getHeight(), Bitmap.Config.ARGB_4444);

            Canvas maskCanvas = new Canvas(onlyRoundCornerRect);
            paint.setAlpha(255);

            float cornerRadius = 60;
// Рисуем скругленный прямоугольник на новой битмапе
            if (widgetStyle != 3)
                maskCanvas.drawRoundRect(0, 0, allClockBitmap.getWidth(),
                        allClockBitmap.getHeight(),
                        cornerRadius, cornerRadius, paint);
            else {
                cornerRadius = (allClockBitmap.getHeight() * 60) / 512;
                maskCanvas.drawRoundRect(0, 0, allClockBitmap.getWidth(),
                        allClockBitmap.getHeight(),
                        cornerRadius, cornerRadius, paint);
            }


            // This is the same corner rounding as in the image branch. The ARGB_4444 mask is
            // enough because only its alpha is read, and 255 maps to full opacity.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(onlyRoundCornerRect, 0, 0, paint);
            paint.setXfermode(null);
            return allClockBitmap;

        }
    }

    /**
     * Uses the clock style stored on the item, so callers only choose the widget style.
     */
    public static Bitmap createClockBitmapForStyle(Context context, int widgetStyle, ItemWidget item) {
        return createClockBitmap(context, widgetStyle, item.getColorClockStyle(), item);
    }

    /**
     * Builds the asset path from the weather's icon code. A null weather throws
     * NullPointerException, which drawWeatherLayout catches.
     */
    public static Bitmap loadWeatherIcon(Context context, Weather weather) {
        return Utils.mGetfromAssets(context, "wea/" + weather.getIcon() + ".png");
    }

}// end for class
