/*
 * Renders world-clock bitmaps: one large analog clock, a 2×2 grid of four small clocks, or a row
 * of four small clocks labelled with abbreviation, relative day and hour offset. Each clock reads
 * the current hour and minute in a zone given by time zone ID. It picks a dark face from 18:00 to
 * 04:59 and a light one otherwise, then draws the face circle, a number asset, a label and two
 * hands. The multi-clock layouts draw each cell through canvasTime, and the row also uses
 * getTimeZone. Corners are rounded last with a DST_IN alpha mask.
 */
package com.torteno.W_clock.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.torteno.R;
import com.torteno.W_clock.item.ItemTimeShow;
import com.torteno.utils.Utils;

import java.util.Calendar;
import java.util.TimeZone;

public class UtilsClock{

    /**
     * Builds a 512-pixel square clock for the zone named by timeName; a non-empty shortName is
     * drawn above the hub, and isCorner adds a dark background and rounded corners, otherwise
     * everything outside the circle stays transparent.
     */
    public static Bitmap getBmClock(Context mContext, boolean isCorner, String shortName, String timeName) {

        int hH;         //시
        int hM;         //분
        boolean isNight;

        Calendar mCalendar = Calendar.getInstance();
        // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, so an unknown
        // name shows GMT time instead of failing.
        mCalendar.setTimeZone(TimeZone.getTimeZone(timeName));

        hH = mCalendar.get(Calendar.HOUR_OF_DAY);
        hM = mCalendar.get(Calendar.MINUTE);

        // Night covers hours 0–4 and 18–23 and selects the dark face, the asset without the _black
        // suffix and a white hub and minute hand.
        isNight = hH < 5 || hH > 17;

        Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        if (isCorner) canvas.drawColor(Color.parseColor("#1c1c1e"));

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        String strNum;

        if(isNight) {
            p.setColor(Color.parseColor("#343436"));
            strNum = "image/im_num_clock.png";
        } else {
            p.setColor(Color.parseColor("#ffffff"));
            strNum = "image/im_num_clock_black.png";
        }

        //원
        canvas.drawCircle(256,256, 230, p);

        //클록 배경
        Bitmap bmNumClock = Utils.mGetfromAssets(mContext, strNum);
        // The asset is drawn at its own size from the top-left corner, not scaled to the canvas as
        // in canvasTime.
        canvas.drawBitmap(bmNumClock, 0, 0, null);

        //국가명
        if (shortName != null && !shortName.isEmpty()) {
            p.setTextAlign(Paint.Align.CENTER);
            p.setTextSize(42);
            p.setColor(Color.parseColor("#aeaeb1"));
            p.setTypeface(Typeface.create(p.getTypeface(), Typeface.BOLD));
            canvas.drawText(shortName, canvas.getWidth() / 2, 170, p);
        }

        //취(바늘원)
        p.setColor(isNight ? Color.WHITE : Color.BLACK);
        p.setStyle(Paint.Style.FILL);
        canvas.drawCircle(256,256, 13.311999f, p);

        //분바늘
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeWidth(14);
        // Subtracting 180 leaves hM*6 - 90 degrees from the positive x axis, and canvas y grows
        // downward, so minute 0 gives (0, -1) and a tip at (256, 103), straight up, while minute
        // 15 points right.
        double angle = 90 + (hM * 6);
        float hx = (256 + (float) (Math.cos(Math.toRadians(angle - 180)) * 153));
        float hy = (256 + (float) (Math.sin(Math.toRadians(angle - 180)) * 153));
        canvas.drawLine(256, 256, hx, hy, p);

        //시바늘원
        p.setColor(Color.RED);
        p.setStyle(Paint.Style.FILL);
        canvas.drawCircle(256,256, 10, p);

        //시바늘
        int aH = hH * 60 + hM;
        // A full turn is 720 minutes, so half a degree per minute, truncated to whole degrees by
        // the int division before the 90° shift to 12 o'clock; at 15:30, aH = 930, aMH = 465 and
        // aoH = 375, i.e. 15° past 3, halfway to 4.
        double aMH = aH / 2;
        double aoH = aMH - 90;
        double hhx = Math.cos(Math.toRadians(aoH)) * 122.880005f;
        double hhy = Math.sin(Math.toRadians(aoH)) * 122.880005f;
        // The hour hand keeps the minute hand's 14-pixel stroke in red; drawLine strokes
        // regardless of the FILL style.
        canvas.drawLine(256, 256, (float) (256 + hhx), (float) (256 + hhy), p);

        p.setColor(Color.GREEN);
        p.setStrokeWidth(4);

        //둥근 모서리 마스크
        if (isCorner) {
            Bitmap visibleLayer = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas visibleCanvas = new Canvas(visibleLayer);
            p.setAlpha(255);
            // The paint still has FILL style and full alpha, so the rounded rectangle is solid;
            // its color is irrelevant because DST_IN keeps the destination only where the mask has
            // alpha, clearing the 60-pixel-radius corners.
            visibleCanvas.drawRoundRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), 60, 60, p);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            // This must come after all other drawing, since anything painted later would not be
            // masked.
            canvas.drawBitmap(visibleLayer, 0, 0, p);
            p.setXfermode(null);
        }

        return bitmap;
    }

    /**
     * Lays out four 199-pixel clocks in a 2×2 grid with 44-pixel margins; any other array length
     * leaves only the background, a null entry leaves its cell empty, and the corner mask is
     * always applied.
     */
    public static Bitmap getBmSize2(Context mContext, ItemTimeShow[] itemTimeShows) {
        Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawColor(Color.parseColor("#1c1c1e"));
        int size = (int) 199.168;

        if(itemTimeShows.length == 4) {
            // canvasTime takes the vertical offset before the horizontal one, so index 1 lands
            // top-right and index 2 bottom-left; the casts truncate 44.032 to 44 and 269.824 to
            // 269.
            if(itemTimeShows[0] != null) canvasTime(mContext, canvas, (int) 44.032, (int) 44.032, size, itemTimeShows[0]);
            if(itemTimeShows[1] != null) canvasTime(mContext, canvas, (int) 44.032, (int) 269.824, size, itemTimeShows[1]);
            if(itemTimeShows[2] != null) canvasTime(mContext, canvas, (int) 269.824, (int) 44.032, size, itemTimeShows[2]);
            if(itemTimeShows[3] != null) canvasTime(mContext, canvas, (int) 269.824, (int) 269.824, size, itemTimeShows[3]);
        }

        //둥근 모서리 마스크
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        // This is the same corner mask as in getBmClock; a new paint is opaque black with FILL
        // style by default.
        Bitmap visibleLayer = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas visibleCanvas = new Canvas(visibleLayer);
        p.setAlpha(255);
        visibleCanvas.drawRoundRect(0,0, bitmap.getWidth(), bitmap.getHeight(), 60, 60, p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(visibleLayer, 0, 0, p);
        p.setXfermode(null);

        return bitmap;
    }

    /**
     * Draws four 162-pixel clocks side by side on an 800×377 strip, each with its abbreviation, a
     * today/yesterday/tomorrow word and its offset centered beneath it; only background and mask
     * are drawn unless there are exactly four entries, and then every entry must be non-null.
     */
    public static Bitmap getBmSize3(Context mContext, ItemTimeShow[] itemTimeShows) {
        Bitmap bitmap = Bitmap.createBitmap(800, 377, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawColor(Color.parseColor("#1c1c1e"));
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(29);

        Calendar mCalendar = Calendar.getInstance();
        // Year and day of year in the device zone; each clock's day is compared with it to choose
        // today, yesterday or tomorrow, also across 31 Dec / 1 Jan.
        int baseD = mCalendar.get(Calendar.YEAR) * 1000 + mCalendar.get(Calendar.DAY_OF_YEAR);
        int time;

        if(itemTimeShows.length == 4) {
            for(int i = 0 ; i < itemTimeShows.length ; i ++) {
                time = 30;
                // Cells start at x = 30, 222, 414 and 606 with y = 36; the text x of i*192 + 111
                // is each clock's center, 30 + 162/2.
                canvasTime(mContext, canvas, 36, i * 192 + time, 162, itemTimeShows[i]);

                p.setColor(Color.WHITE);
                p.setTypeface(Typeface.create(p.getTypeface(), Typeface.BOLD));
                canvas.drawText(itemTimeShows[i].shortname, (i * 192) + 81 + time, 248, p);

                // Changing the zone keeps the calendar's instant and recomputes its fields, so day
                // is the same moment in this clock's zone, while baseD, read before the first
                // change, stays in the device zone.
                mCalendar.setTimeZone(TimeZone.getTimeZone(itemTimeShows[i].name));
                int day = mCalendar.get(Calendar.YEAR) * 1000 + mCalendar.get(Calendar.DAY_OF_YEAR);

                String strDay = mContext.getString(R.string.today);
                if (baseD > day) strDay = mContext.getString(R.string.yesterday);
                else if (baseD < day) strDay = mContext.getString(R.string.tomorrow);

                p.setColor(Color.parseColor("#8e8e92"));
                canvas.drawText(strDay, (i * 192) + 81 + time, 286, p);

                // The calendar now holds this clock's local date and time, which getTimeZone
                // compares with the device clock.
                String tempTime = getTimeZone(mCalendar);
                canvas.drawText(tempTime, (i * 192) + 81 + time, 324, p);
            }
        }

        //둥근 모서리 마스크
        Bitmap visibleLayer = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas visibleCanvas = new Canvas(visibleLayer);
        // p still has the gray text color; only its alpha matters to the mask.
        p.setAlpha(255);
        visibleCanvas.drawRoundRect(0,0, bitmap.getWidth(), bitmap.getHeight(), 60, 60, p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(visibleLayer, 0, 0, p);
        p.setXfermode(null);

        return bitmap;
    }

    /**
     * Draws one clock into the size-pixel square with top-left corner (startX, startY), using
     * getBmClock's night rule, colors and hand angles, with hub, hand and label sizes scaled from
     * size.
     */
    public static void canvasTime(Context mContext, Canvas canvas, int startY, int startX, int size, ItemTimeShow itemTimeShow) {
        int hH;         //시
        int hM;         //분
        boolean isNight;

        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeZone(TimeZone.getTimeZone(itemTimeShow.name));

        hH = mCalendar.get(Calendar.HOUR_OF_DAY);
        hM = mCalendar.get(Calendar.MINUTE);

        isNight = hH < 5 || hH > 17;

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        String strNum;

        if (isNight) {
            p.setColor(Color.parseColor("#343436"));
            strNum = "image/im_num_clock.png";
        } else {
            p.setColor(Color.parseColor("#ffffff"));
            strNum = "image/im_num_clock_black.png";
        }

        //원
        canvas.drawCircle(startX + (size/2),startY + (size/2), (size/2), p);

        //시계 번호
        Bitmap bmNumCloc = Utils.mGetfromAssets(mContext, strNum);
        // The number asset is scaled into a rectangle 10 pixels larger than the square on every
        // side, so it can reach past the face circle.
        Rect rS = new Rect(startX - 10, startY - 10, startX + size + 10, startY + size + 10);
        canvas.drawBitmap(bmNumCloc, null, rS, null);

        //국가명
        if (itemTimeShow.alpha3 != null && !itemTimeShow.alpha3.isEmpty()) {
            p.setTextAlign(Paint.Align.CENTER);
            p.setTextSize(20);
            p.setColor(Color.parseColor("#aeaeb1"));
            p.setTypeface(Typeface.create(p.getTypeface(), Typeface.BOLD));
            // The label baseline sits a third of the way down, startY + 66 at size 199.
            canvas.drawText(itemTimeShow.alpha3, (float) (startX + (size / 2)), (float) (startY + (size / 3)), p);
        }

        //취(바늘원)
        p.setColor(isNight ? Color.WHITE : Color.BLACK);
        p.setStyle(Paint.Style.FILL);
        // The hub radius is 2.6% of size, about 5.2 pixels at 199.
        canvas.drawCircle((float) (startX + (size / 2)),(float) (startY + (size / 2)), (float)(size * 2.6f) / 100, p);

        //분바늘
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeWidth(7);

        double angle = 90 + (hM * 6);
        // The minute hand length is size*3/10 in integer math: 59 at size 199 and 48 at 162.
        float hx = (float) (startX + (size / 2)) + (float) (Math.cos(Math.toRadians(angle - 180)) * (float) (size * 3 / 10));
        float hy = (float) (startY + (size / 2)) + (float) (Math.sin(Math.toRadians(angle - 180)) * (float) (size * 3 / 10));
        canvas.drawLine((float) (startX + (size / 2)), (float) (startY + (size / 2)), hx, hy, p);

        //시바늘원
        p.setColor(Color.RED);
        p.setStyle(Paint.Style.FILL);
        // The red cap radius is integer math too, 3 at size 199 or 162.
        canvas.drawCircle((float) (startX + (size / 2)), (float) (startY + (size / 2)), (size * 2 / 100), p);

        //시바늘
        int aH = hH * 60 + hM;
        double aMH = aH / 2;
        double aoH = aMH - 90;

        // The hour hand is 24% of size, about 47.8 pixels at 199, and keeps the 7-pixel stroke.
        double hhx = Math.cos(Math.toRadians(aoH)) * ((float) (size * 2.4f) / 10.0f);
        double hhy = Math.sin(Math.toRadians(aoH)) * ((float) (size * 2.4f) / 10.0f);
        canvas.drawLine((float) (startX + (size / 2)), (float) (startY + (size / 2)), (float) (startX + (size / 2) + (float) hhx), (float) (startY + (size / 2) + (float) hhy), p);
    }

    /**
     * Returns the offset of the target calendar's wall clock from the device's current time as
     * text, such as +9HRS, 0HRS or -3:30, by writing the target's date, hour and minute into a
     * device-zone calendar set to now and taking the difference of the two readings.
     */
    public static String getTimeZone(Calendar mCalendar) {
        StringBuilder sb = new StringBuilder();

        //날짜 비교
        int calD = mCalendar.get(Calendar.DAY_OF_YEAR);     //대상 날짜
        int hH = mCalendar.get(Calendar.HOUR_OF_DAY);
        int hM = mCalendar.get(Calendar.MINUTE);

        Calendar mCalendarNow = Calendar.getInstance();
        // Seconds are zeroed in both readings and the MILLISECOND field is the same in both, so it
        // cancels in c - l.
        mCalendarNow.set(Calendar.SECOND, 0);

        long l = mCalendarNow.getTimeInMillis(); //현재

        // The target's year and day of year are set too, so a target on another day (also across
        // 31 Dec / 1 Jan) still gives the offset in hours.
        mCalendarNow.set(Calendar.YEAR, mCalendar.get(Calendar.YEAR));
        mCalendarNow.set(Calendar.DAY_OF_YEAR, calD);
        mCalendarNow.set(Calendar.HOUR_OF_DAY, hH);
        mCalendarNow.set(Calendar.MINUTE, hM);
        mCalendarNow.set(Calendar.SECOND, 0);

        long c = mCalendarNow.getTimeInMillis(); //대상
        int timeZone = (int)(c - l);

        int second = timeZone / 1000;
        // Java's / and % truncate toward zero, so h and the remainder share the offset's sign:
        // device UTC+9 at 12:00 and a target reading 08:30 give -12,600,000 ms, h = -3 and a -1800
        // s remainder, printed as -3:30.
        int h = second / 3600;

        // The sign comes from the whole offset, so under an hour it still shows, e.g. "-0:30".
        if(timeZone > 0) sb.append("+");
        else if(h == 0 && timeZone < 0) sb.append("-");

        sb.append(h);
        second = second % 3600;
        int m = second /60;

        if(m == 0) sb.append("HRS");
        else {
            sb.append(":");
            // The minutes are printed unsigned because the sign is already in h or was appended
            // above.
            sb.append(m > 0 ? m : -m);
        }

        return sb.toString();
    }
}
