/*
 * Draws three calendar widget images from today's calendar events and returns each as a bitmap
 * with rounded corners: a 512×512 day card, a 1086×512 card with an event list beside a month
 * grid, and an 800×800 event list. Each getBmCalendar method takes the event list it is given, or
 * loads one through getAllCalendar when it gets null. It paints the background with drawBg, draws
 * events through canvasEvent, and finally masks the corners. getAllCalendar checks the
 * read-calendar permission, queries today's event instances and sorts them with EventComparator so
 * all-day events come first. Colors and the font come from the optional ItemWidget, and fixed
 * defaults are used when it is null.
 */
package com.torteno.W_calendar.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.CalendarContract;

import com.torteno.R;
import com.torteno.W_calendar.item.ItemEvent;
import com.torteno.item.ItemWidget;
import com.torteno.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class UtilsCalendar {
    /**
     * Alpha out of 255 used for secondary text: weekend grid columns, event times, the "other
     * events" line and the no-event text.
     */
    public static final int alpha = 135;
    /**
     * Builds the wide 1086×512 card: today's events stacked on the left from y 50, and the current
     * month's grid on the right from x 574. Both branches below draw the same grid; the event
     * branch also draws the event list, and the empty branch draws the no-event text instead.
     */
    public static Bitmap getBmCalendar2(Context context, ArrayList<ItemEvent> mEvCalendar, ItemWidget iWClock) {

        Calendar mCal = Calendar.getInstance();
        //мероприятия сегодня
        ArrayList<ItemEvent> mEv;
        // Only null triggers a provider query; an empty list that is passed in is used as-is and
        // leads to the no-event branch.
        if (mEvCalendar == null) mEv = getAllCalendar(context);
        else mEv = mEvCalendar;

        //рисуем
        Bitmap viewBitmap = Bitmap.createBitmap(1086, 512, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(viewBitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //прорисовка фона
        drawBg(context, canvas, 1086, 512, paint, 2, iWClock);

        // The typeface is set after drawBg here, so any drawing that Utils.drawBackground does
        // with this paint does not use the custom font.
        if (iWClock != null) {
            String txtFont = iWClock.getFont();
            if(txtFont != null && !txtFont.isEmpty()) paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/"+txtFont));
        }

        int size = mEv.size();
        if(size != 0) {

            // Events are drawn until the running top passes 382. The check runs after drawing, so
            // the event that crosses the limit is still drawn. Example with timed events (110 px
            // each plus a 30 px gap): tops 50, 190 and 330, after which the top reaches 470 and
            // the loop stops, so three events are shown.
            int mH = 382;
            int mNowH = 50;
            for (ItemEvent itemEvent : mEv) {
                int mH1 = canvasEvent(context, canvas, paint, mNowH, itemEvent, 18, iWClock);

                // canvasEvent returns the bar height (50 for all-day, 110 otherwise), so the next
                // event starts 30 px below the end of the previous one.
                mNowH += mH1 + 30;
                if (mH < mNowH) break;
            }

            // A fresh instance is taken because the grid walk below moves this calendar day by
            // day, starting from the 1st.
            mCal = Calendar.getInstance();
            // The month name sits at the grid's left edge (x 574) and baseline 90, above the
            // weekday header row.
            paint.setColor(getColor(iWClock, context.getString(R.string.today), Color.parseColor("#ea4e3d")));
            paint.setTextSize(43);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(00.7f);
            canvas.drawText(monthToString(context, mCal.get(Calendar.MONTH)).toUpperCase(), 574, 90, paint);

            paint.setTextSize(36);

            // Today's day and month are saved before mCal is moved to the 1st. The month is later
            // compared to tell when the walk has left the month.
            final int dItogo = mCal.get(Calendar.DAY_OF_MONTH);
            int dintofset = mCal.get(Calendar.MONTH);

            // Setting the 1st makes DAY_OF_WEEK below give the column where the month starts.
            mCal.set(Calendar.DAY_OF_MONTH, 1);

            int hh = 72;
            int dofnum;
            int week = mCal.get(Calendar.DAY_OF_WEEK);
            // Grid size depends on how many weeks the month spans (the 1st's column, Monday first,
            // plus the month's days). dofnum/7 rows are drawn, counting the weekday header row,
            // and hh shrinks as rows are added so the last row stays inside the 512 px height: 35
            // cells at hh 72 end at 90+72*5=450, 42 at 63 end at 468, 49 at 56 end at 482.
            int weeks = ((week + 5) % 7 + mCal.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
            // Example: a 28-day month whose 1st is a Monday gives (2+5)%7=0 and (0+28+6)/7=4, so
            // 35 cells. A 31-day month whose 1st is a Sunday gives (1+5)%7=6 and (6+31+6)/7=6, so
            // 49 cells.
            if (weeks == 4) {
                dofnum = 35;
            } else if (weeks == 5) {
                hh = 63;
                dofnum = 42;
            } else {
                hh = 56;
                dofnum = 49;
            }

            // i_ is the 1-based row number and is raised at each column 0. start turns true once
            // the 1st has been placed, and from then on each cell takes the next date.
            int i_ = 0;
            boolean start = false;
            for (int i = 0; i < dofnum; i++) {
                //серый цвет, выходные полупрозрачные
                paint.setColor(getColor(iWClock, context.getString(R.string.other), Color.parseColor("#9c9c9f")));
                // Columns run Monday=0 to Sunday=6, so 5 and 6 are the weekend. setAlpha is called
                // after setColor, so it replaces whatever alpha the configured color had.
                int column = i % 7;
                if (column == 5 || column == 6) paint.setAlpha(alpha);
                else paint.setAlpha(0xFF);
                //коорды
                if (column == 0) i_++;
                // Cells are 72 px wide and hh tall, starting at row 1. With hh 72 the weekday
                // header sits at y 162 and the first date row at y 234.
                int h_ = 90 + hh * i_;
                int w_ = 574 + column * 72;

                // Row 1 holds the weekday letters, with i running from 0 to 6, which matches
                // numToDay's columns.
                if (i_ == 1) {
                    //рисуем дни недели
                    String strDay1 = numToDay(i);
                    if (!strDay1.isEmpty()) {
                        // Every header letter is one character, so each gets the 10 px shift that
                        // single-digit dates get below and lines up with them.
                        if (strDay1.length() == 1) w_ += 10;
                        canvas.drawText(strDay1, w_, h_, paint);
                    }

                } else if (start) {
                    // When the walk passes the last day, the add moves mCal into the next month.
                    // The month check then fails, so the remaining cells stay blank.
                    int dayCalendar = mCal.get(Calendar.MONTH);
                    if (dintofset == dayCalendar) {
                        //рисуем цыфры
                        int dFor = mCal.get(Calendar.DAY_OF_MONTH);
                        // Only the day number is compared. This is enough because only cells of
                        // the current month reach this point.
                        final boolean isItogo = dFor == dItogo;
                        String strFor = dFor + "";
                        // mCal is advanced right after its day is read, so the next cell that
                        // draws gets the following date.
                        mCal.add(Calendar.DAY_OF_MONTH, 1);

                        if (!strFor.isEmpty()) {
                            //рисуем кружок
                            if (isItogo) {
                                // After the circle the style stays FILL for the rest of the cells,
                                // since nothing restores FILL_AND_STROKE. The white text color
                                // lasts only until the color is reset at the top of the next
                                // iteration.
                                paint.setStyle(Paint.Style.FILL);
                                paint.setColor(getColor(iWClock, context.getString(R.string.today), Color.parseColor("#ea4e3d")));
                                canvas.drawCircle(w_ + 20, h_ - 12, 34, paint);
                                paint.setColor(Color.WHITE);
                            }
                            if (strFor.length() == 1) w_ += 10;
                            canvas.drawText(strFor, w_, h_, paint);
                        }
                    }

                } else {
                    // Before the 1st is placed, only the cell whose column matches its weekday
                    // draws. Example: a month starting on Wednesday begins at column 2 of the
                    // first date row, and columns 0 and 1 stay empty.
                    if (week == columnToWeekday(column)) {
                        start = true;
                        //рисуем цыфры
                        int dFor = mCal.get(Calendar.DAY_OF_MONTH);
                        final boolean isItogo = dFor == dItogo;
                        String strFor = dFor + "";
                        mCal.add(Calendar.DAY_OF_MONTH, 1);

                        if (!strFor.isEmpty()) {
                            //рисуем кружок
                            if (isItogo) {
                                paint.setStyle(Paint.Style.FILL);
                                paint.setColor(getColor(iWClock, context.getString(R.string.today), Color.parseColor("#ea4e3d")));
                                canvas.drawCircle(w_ + 20, h_ - 12, 34, paint);
                                paint.setColor(Color.WHITE);
                            }
                            if (strFor.length() == 1) w_ += 10;
                            canvas.drawText(strFor, w_, h_, paint);
                        }

                    }
                }
            }
        }else {

            // With no events, the left side shows two grey lines at y 256 and 305, and the month
            // grid is still drawn on the right.
            paint.setTextSize(43);
            paint.setColor(getColor(iWClock, context.getString(R.string.other), Color.parseColor("#9c9c9f")));
            paint.setAlpha(alpha);
            canvas.drawText(context.getString(R.string.no_event), 45, 256, paint);

            canvas.drawText(context.getString(R.string.today).toLowerCase(), 45, 305, paint);

            mCal = Calendar.getInstance();
            paint.setColor(getColor(iWClock, context.getString(R.string.today), Color.parseColor("#ea4e3d")));
            paint.setTextSize(43);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(00.7f);
            canvas.drawText(monthToString(context, mCal.get(Calendar.MONTH)).toUpperCase(), 574, 90, paint);

            paint.setTextSize(36);

            final int dItogo = mCal.get(Calendar.DAY_OF_MONTH);
            int dintofset = mCal.get(Calendar.MONTH);

            mCal.set(Calendar.DAY_OF_MONTH, 1);

            // This branch starts from the 5-week layout and overrides it only for 4 or 6 weeks,
            // giving the same sizes as the event branch.
            int hh = 63;
            int dofnum = 42;
            // As above: 4 weeks give 35 cells at hh 72, 5 weeks 42 cells at hh 63 and 6 weeks 49
            // cells at hh 56.
            int week = mCal.get(Calendar.DAY_OF_WEEK);
            int weeks = ((week + 5) % 7 + mCal.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
            if(weeks == 4){
                hh = 72;
                dofnum = 35;
            }
            if(weeks == 6){
                hh = 56;
                dofnum = 49;
            }

            int i_ = 0;
            boolean start = false;
            for (int i = 0; i < dofnum; i++) {
                //серый цвет, выходные полупрозрачные
                paint.setColor(getColor(iWClock, context.getString(R.string.other), Color.parseColor("#9c9c9f")));
                int column = i % 7;
                if (column == 5 || column == 6) paint.setAlpha(alpha);
                else paint.setAlpha(0xFF);
                //коорды
                if (column == 0) i_++;
                int h_ = 90 + hh * i_;
                int w_ = 574 + column * 72;

                if (i_ == 1) {
                    //рисуем дни недели
                    String strDay1 = numToDay(i);
                    if (!strDay1.isEmpty()) {
                        if (strDay1.length() == 1) w_ += 10;
                        canvas.drawText(strDay1, w_, h_, paint);
                    }

                } else if (start) {
                    int dayCalendar = mCal.get(Calendar.MONTH);
                    if (dintofset == dayCalendar) {
                        //рисуем цыфры
                        int dFor = mCal.get(Calendar.DAY_OF_MONTH);
                        final boolean isItogo = dFor == dItogo;
                        String strFor = dFor + "";
                        mCal.add(Calendar.DAY_OF_MONTH, 1);

                        if (!strFor.isEmpty()) {
                            //рисуем кружок
                            if (isItogo) {
                                paint.setStyle(Paint.Style.FILL);
                                paint.setColor(getColor(iWClock, context.getString(R.string.today), Color.parseColor("#ea4e3d")));
                                canvas.drawCircle(w_ + 20, h_ - 12, 34, paint);
                                paint.setColor(Color.WHITE);
                            }
                            if (strFor.length() == 1) w_ += 10;
                            canvas.drawText(strFor, w_, h_, paint);
                        }
                    }

                } else {
                    if (week == columnToWeekday(column)) {
                        start = true;
                        //рисуем цыфры
                        int dFor = mCal.get(Calendar.DAY_OF_MONTH);
                        final boolean isItogo = dFor == dItogo;
                        String strFor = dFor + "";
                        mCal.add(Calendar.DAY_OF_MONTH, 1);

                        if (!strFor.isEmpty()) {
                            //рисуем кружок
                            if (isItogo) {
                                paint.setStyle(Paint.Style.FILL);
                                paint.setColor(getColor(iWClock, context.getString(R.string.today), Color.parseColor("#ea4e3d")));
                                canvas.drawCircle(w_ + 20, h_ - 12, 34, paint);
                                paint.setColor(Color.WHITE);
                            }
                            if (strFor.length() == 1) w_ += 10;
                            canvas.drawText(strFor, w_, h_, paint);
                        }

                    }
                }
            }

        }

        // A separate mask bitmap holds a white rounded rectangle. ARGB_4444 is enough because only
        // its alpha matters.
        Bitmap _bm = Bitmap.createBitmap(viewBitmap.getWidth(), viewBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvasMask = new Canvas(_bm);
        paint.setColor(Color.WHITE);
        paint.setAlpha(255);
        paint.setAntiAlias(true);
        // Corner radius 60 px on every card size.
        canvasMask.drawRoundRect(0, 0, viewBitmap.getWidth(), viewBitmap.getHeight(), 60, 60, paint);
        // DST_IN keeps the card's pixels only where the mask is opaque, so everything outside the
        // rounded rectangle becomes transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(_bm, 0, 0, paint);
        // The xfermode is cleared so the returned paint state does not carry the compositing mode.
        paint.setXfermode(null);

        return viewBitmap;
    }

    /**
     * Builds the square 512×512 card: the weekday name, a large day number, then at most two event
     * slots, or one event plus a count of the rest.
     */
    public static Bitmap getBmCalendar1(Context context, ArrayList<ItemEvent> mEvCalendar, ItemWidget iWClock) {

        Calendar calendar = Calendar.getInstance();
        // The weekday is upper-cased with the default locale.
        String toDay = getToDay(context, calendar).toUpperCase();

        String dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH) + "";

        //мероприятия сегодня
        ArrayList<ItemEvent> mEv;
        if (mEvCalendar == null) mEv = getAllCalendar(context);
        else mEv = mEvCalendar;

        //рисуем
        Bitmap viewBitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(viewBitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Unlike the other two cards, the font is set before drawBg, so the paint passed to drawBg
        // already carries it.
        if (iWClock != null) {
            String txtFont = iWClock.getFont();
            if(txtFont != null && !txtFont.isEmpty()) paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/"+txtFont));
        }

        //прорисовка фона
        drawBg(context, canvas, 512, 512, paint, 1, iWClock);

        //текст
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(00.7f);
        paint.setColor(getColor(iWClock, context.getString(R.string.today), Color.parseColor("#ea4e3d")));
        paint.setTextSize(43);
        // The red weekday header and the large black day number below it use the same left margin
        // of 45 px as the event bars.
        canvas.drawText(toDay, 45, 90, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getColor(iWClock, context.getString(R.string.other), Color.BLACK));
        paint.setTextSize(113);
        canvas.drawText(dayOfMonth, 45, 200, paint);

        // The no-event text is drawn at y 350 and 400, in the space the event slots would use.
        if (mEv.size() == 0) {
            paint.setTextSize(43);
            paint.setColor(getColor(iWClock, context.getString(R.string.other), Color.parseColor("#9c9c9f")));
            paint.setAlpha(alpha);
            canvas.drawText(context.getString(R.string.no_event), 45, 350, paint);

            canvas.drawText(context.getString(R.string.today).toLowerCase(), 45, 400, paint);

        } else {
            ItemEvent itemEvent1 = mEv.get(0);
            // The first event's bar starts at y 270. The returned height tells whether it was an
            // all-day event (50) or a timed one (110).
            int mH1 = canvasEvent(context, canvas, paint, 270, itemEvent1, 18, iWClock);

            if (mEv.size() > 1) {
                //проверяем на день
                ItemEvent itemEvent2 = mEv.get(1);

                boolean isD = itemEvent2.getAllDay() == 1;

                // A second event is drawn at y 370 when either the first or the second event is
                // all-day, because the shorter bar leaves room. Otherwise the space only fits the
                // "N other events" line, with N = size-1, counting every event after the first.
                if (mH1 == 50 || isD) {
                    //если тут был день то и там покажем
                    canvasEvent(context, canvas, paint, 370, itemEvent2, 18, iWClock);
                }else {
                    //если там события еше
                    canvasOtherEvent(context, canvas, paint, mEv.size() - 1, iWClock);
                }
            }
        }


        Bitmap _bm = Bitmap.createBitmap(viewBitmap.getWidth(), viewBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvasMask = new Canvas(_bm);
        paint.setColor(Color.WHITE);
        paint.setAlpha(255);
        paint.setAntiAlias(true);
        canvasMask.drawRoundRect(0, 0, viewBitmap.getWidth(), viewBitmap.getHeight(), 60, 60, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(_bm, 0, 0, paint);
        paint.setXfermode(null);

        return viewBitmap;
    }

    /**
     * Draws one event at top mNowH: a vertical bar in the event's color, the title, and for timed
     * events a start–end time line below it. Returns the bar height, 50 for all-day or 110
     * otherwise, which callers use to lay out the next item. It changes the shared paint's style,
     * stroke, color and text size and leaves them changed.
     */
    public static int canvasEvent(Context context, Canvas canvas, Paint paint, int mNowH, ItemEvent itemEvent1, int maxS, ItemWidget iWClock) {
        int w = 65;
        // Only an allDay value of exactly 1 counts as all-day; any other value gets the taller
        // timed layout.
        int mH1 = 110;
        int h = mNowH;
        //событие на весь день
        if (itemEvent1.getAllDay() == 1) mH1 = 50;

        //информация мероприятия сегодня
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        //линия
        paint.setStrokeWidth(14f);
        paint.setColor(itemEvent1.getColor());
        // The 14 px round-capped bar at x 45 spans from mNowH to mNowH plus the event height, and
        // the text starts 20 px to its right.
        canvas.drawLine(45f, h, 45f, h+mH1, paint);

        //название мероприятия
        String txttitle = itemEvent1.getTitle();
        // A null or empty title falls back to a resource string. Titles longer than maxS are cut
        // to maxS-2 characters plus "...". For example, with maxS 18 a 25-character title becomes
        // 16 characters plus "...", 19 in all.
        if (txttitle == null || txttitle.isEmpty()) txttitle = context.getString(R.string.new_event);
        //ограничиваем по длинне
        if (txttitle.length() > maxS) txttitle = txttitle.substring(0, maxS-2)+"...";

        //рисуем текс названия
        paint.setStrokeWidth(1f);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(43);
        paint.setColor(getColor(iWClock, context.getString(R.string.other), Color.BLACK));
        // The title baseline is 42 px below the bar's top. The time line below is at 102, inside
        // the 110 px bar.
        canvas.drawText(txttitle, w, h+42, paint);

        //если это не день то пишем время мероприятия
        if (mH1 == 110) {
            // Start and end are formatted as HH:mm in the device's default time zone, with zero
            // padding from getNum.
            StringBuilder strtime = new StringBuilder();
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTimeInMillis(itemEvent1.getStartDate());
            strtime.append(getNum(calendar1.get(Calendar.HOUR_OF_DAY))).append(":").append(getNum(calendar1.get(Calendar.MINUTE)));

            // The end time is appended only when it is later than the start, so an event with
            // equal or missing end shows only "HH:mm".
            if (itemEvent1.getEndDate() > itemEvent1.getStartDate()) {
                strtime.append(" - ");
                calendar1.setTimeInMillis(itemEvent1.getEndDate());
                strtime.append(getNum(calendar1.get(Calendar.HOUR_OF_DAY))).append(":").append(getNum(calendar1.get(Calendar.MINUTE)));
            }

            paint.setTextSize(40);
            paint.setStyle(Paint.Style.FILL);
            // Setting the alpha after setColor dims the configured title color for the time line.
            paint.setAlpha(alpha);
            canvas.drawText(strtime.toString(), w, h+102, paint);
        }
        return mH1;
    }

    /**
     * Draws a short light-blue bar and the text "<size> <other events>" near the bottom of the 512
     * card. The positions are fixed, so it is only suited to that layout.
     */
    public static void canvasOtherEvent(Context context, Canvas canvas, Paint paint, int size, ItemWidget iWClock) {
        int w = 40;
        int h = 452;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        paint.setStrokeWidth(14f);
        paint.setColor(Color.parseColor("#9fe1e7"));
        // The bar spans y 420–460 at the same x 45 as event bars, and the text baseline is 456.
        canvas.drawLine(45f, 420, 45f, 460, paint);

        //рисуем текст
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(38);
        paint.setColor(getColor(iWClock, context.getString(R.string.other), Color.BLACK));
        paint.setAlpha(alpha);
        canvas.drawText(size+" "+context.getString(R.string.other_event), w+25, h+4, paint);
    }

    /**
     * Builds the 800×800 card: a header with weekday, day and month, then as many events as fit,
     * or a centered message when there are none.
     */
    public static Bitmap getBmCalendar3(Context context, ArrayList<ItemEvent> mEvCalendar, ItemWidget iWClock) {

        Calendar calendar = Calendar.getInstance();
        // The header reads like "<weekday>, <day> <month name>", using the localized weekday and
        // full month strings.
        String toDay = getToDay(context, calendar)+", "+calendar.get(Calendar.DAY_OF_MONTH)+" "+monthToString(context, calendar.get(Calendar.MONTH));

        //мероприятия сегодня
        ArrayList<ItemEvent> mEv;
        if (mEvCalendar == null) mEv = getAllCalendar(context);
        else mEv = mEvCalendar;

        //рисуем
        Bitmap viewBitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(viewBitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //прорисовка фона
        drawBg(context, canvas, 800, 800, paint, 3, iWClock);

        if (iWClock != null) {
            String txtFont = iWClock.getFont();
            if(txtFont != null && !txtFont.isEmpty()) paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/"+txtFont));
        }

        //текст
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(00.7f);
        paint.setColor(getColor(iWClock, context.getString(R.string.today), Color.parseColor("#ea4e3d")));
        paint.setTextSize(45);
        canvas.drawText(toDay, 45, 90, paint);

        if (mEv.size() == 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(43);
            paint.setColor(getColor(iWClock, context.getString(R.string.other), Color.parseColor("#9c9c9f")));
            paint.setAlpha(alpha);
            // The centered alignment stays on the paint afterwards. Only the rounded-corner mask,
            // which draws no text, follows it.
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(context.getString(R.string.no_event_full), 400, 420, paint);

        } else {
            // Before each event, its expected height is checked against the 800 px limit, and the
            // loop stops at the first event that would not fit.
            int mMaxHig = 800;

            int mH = 140;
            for (ItemEvent itemEvent : mEv) {
                int ahig = 65;
                // The estimates (65 for all-day, 120 for timed) are the bar heights 50 and 110
                // plus a small margin. Example: a timed event at 140 needs 260 ≤ 800, so it is
                // drawn and the next top is 140+110+38=288.
                if (itemEvent.getAllDay() != 1) ahig = 120;
                if (mMaxHig < mH + ahig) break;

                // Titles may run to 27 characters here, against 18 on the narrower cards.
                int mH1 = canvasEvent(context, canvas, paint, mH, itemEvent, 27, iWClock);
                mH += mH1 + 38;
            }
        }


        Bitmap _bm = Bitmap.createBitmap(viewBitmap.getWidth(), viewBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvasMask = new Canvas(_bm);
        paint.setColor(Color.WHITE);
        paint.setAlpha(255);
        paint.setAntiAlias(true);
        canvasMask.drawRoundRect(0, 0, viewBitmap.getWidth(), viewBitmap.getHeight(), 60, 60, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(_bm, 0, 0, paint);
        paint.setXfermode(null);

        return viewBitmap;
    }

    /**
     * Maps the calendar's DAY_OF_WEEK to the localized full weekday name. The switch reuses day to
     * hold the string resource id, and DAY_OF_WEEK is always one of the seven cases.
     */
    public static String getToDay(Context context, Calendar calendar) {
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        switch (day) {
            case Calendar.SUNDAY:
                day = R.string.sunday;
                break;
            case Calendar.MONDAY:
                day = R.string.monday;
                break;
            case Calendar.TUESDAY:
                day = R.string.tuesday;
                break;
            case Calendar.WEDNESDAY:
                day = R.string.wednesday;
                break;
            case Calendar.THURSDAY:
                day = R.string.thursday;
                break;
            case Calendar.FRIDAY:
                day = R.string.friday;
                break;
            case Calendar.SATURDAY:
                day = R.string.saturday;
                break;
        }
        return context.getString(day);
    }

    /**
     * Reports whether calendar events may be read.
     */
    public static boolean checkPer(Context context) {
        boolean isPermCalendar = true;
        // Runtime permission checks exist only from API 23 (M). Below that the method returns
        // true, because the permission is granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isPermCalendar = context.checkSelfPermission(Manifest.permission.READ_CALENDAR)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return isPermCalendar;
    }

    /**
     * Returns today's calendar event instances as ItemEvents, sorted all-day first and then by
     * start time. The list is empty when the permission is missing or nothing matches.
     */
    public static ArrayList<ItemEvent> getAllCalendar(Context context) {

        ArrayList<ItemEvent> mEv = new ArrayList<>();
        if (checkPer(context)) {
            //текущее время
            Calendar calendar = Calendar.getInstance();
            // Clearing hour to millisecond gives local midnight at the start of today.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            //сегодня 00:00
            long startDate = calendar.getTimeInMillis();
            //сегодня 23:59:59.999
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            // Adding a day and then taking away one millisecond gives the last millisecond of
            // today. The day step goes through Calendar's own local-date arithmetic rather than a
            // fixed 86,400,000 ms step.
            calendar.add(Calendar.MILLISECOND, -1);
            long endDate = calendar.getTimeInMillis();
            //получаем события c 00:00 до 23:59
            ContentResolver cr = context.getContentResolver();
            // Instances holds each occurrence of a repeating event, so today's repeat of an event
            // first held earlier is found too. Only BEGIN is filtered, so an occurrence that began
            // before today's midnight is not returned even if it is still running. The
            // getString/getLong/getInt calls below read columns by their position in this
            // projection.
            Cursor cur = cr.query(ContentUris.appendId(ContentUris.appendId(CalendarContract.Instances.CONTENT_URI.buildUpon(), startDate), endDate).build(),
                    new String[]{
                            CalendarContract.Instances.TITLE,   // 0
                            CalendarContract.Instances.DESCRIPTION, // 1
                            CalendarContract.Instances.BEGIN, //2
                            CalendarContract.Instances.END,   //3
                            CalendarContract.Instances.ALL_DAY,  //4
                            CalendarContract.Instances.DISPLAY_COLOR //5
                    },
                    "(( " + CalendarContract.Instances.BEGIN + " >= "+startDate+" ) AND ( " + CalendarContract.Instances.BEGIN
                            + " <= " + endDate+" ))", null,  null);

            // A null cursor is skipped, leaving the list empty.
            if (cur != null) {
                if (cur.getCount() > 0) {
                    //Если курсор не пустой то берём оттуда значения
                    cur.moveToFirst();
                    // moveToFirst is only reached when the count is above zero, so the do-while
                    // body always has a valid row.
                    do {
                        String title = cur.getString(0);
                        String descr = cur.getString(1);
                        long dtstart = cur.getLong(2);
                        long dtend = cur.getLong(3);
                        int allDay = cur.getInt(4);
                        int calendarColor = cur.getInt(5);

                        // Timed events whose start is already past are dropped, while all-day
                        // events are always kept. At 14:00, for example, a 09:00 meeting is left
                        // out and a 16:00 one stays.
                        if (allDay != 1) if (dtstart < System.currentTimeMillis()) continue;
                        //добавляем

                        mEv.add(new ItemEvent(title, descr, dtstart, dtend, allDay, calendarColor));
                    } while (cur.moveToNext());
                }
                // The cursor is closed on every path that opened it, after the rows are read.
                cur.close();
            }
            // Sorting only runs when there is something to order.
            if (mEv.size() > 0) Collections.sort(mEv, EventComparator.instance);
        }
        return mEv;
    }

    /**
     * Compares two ItemEvents through compareEvents. It is shared through the static instance and
     * used raw, so a list element that is not an ItemEvent makes the cast throw
     * ClassCastException.
     */
    public static class EventComparator implements Comparator {
        public static EventComparator instance = new EventComparator();
        @Override
        public final int compare(Object o, Object o2) {
            return UtilsCalendar.compareEvents((ItemEvent) o, (ItemEvent) o2);
        }
    }

    private static int compareEvents(ItemEvent itemEvent1, ItemEvent itemEvent2) {
        // When exactly one event is all-day (1 against 0), the result is negative for that event,
        // so all-day events sort ahead of timed ones.
        if(itemEvent2.getAllDay() != itemEvent1.getAllDay())return itemEvent2.getAllDay() - itemEvent1.getAllDay();
        // Start times are ordered ascending. For lists from getAllCalendar, all starts fall within
        // one day, so the difference is at most about 86,400,000 ms and fits in an int.
        return (int) (itemEvent1.getStartDate() - itemEvent2.getStartDate());
    }

    /**
     * The key is the text of a string resource (such as the "today" or "other" string), passed to
     * ItemWidget as is. Without a widget, the default color is returned.
     */
    public static int getColor(ItemWidget iW, String key, int aDefault){
        return iW != null ? iW.getColor(key, aDefault) : aDefault;
    }

    /**
     * Fills the w×h canvas with the widget's background. A stored image whose path names this card
     * type is used first, then the configured color, then Utils.drawBackground. Without a widget
     * it uses a translucent white.
     */
    public static void drawBg(Context context, Canvas canvas, int w, int h, Paint paint, int tp, ItemWidget iWClock) {
        if (iWClock != null) {
            // The background color key is the bg_color resource text. The default is a translucent
            // white.
            int color = iWClock.getColor(context.getString(R.string.bg_color), Color.parseColor("#eeffffff"));
            //тут же проверка на фото фон
            if(iWClock.getBgImage() != null && !iWClock.getBgImage().isEmpty()
                    && iWClock.getBgImage().contains(context.getString(R.string.bg_color)+tp)) {
                // The image is used only when its path contains the bg_color resource text
                // followed by tp, the card type (1, 2 or 3). A file that cannot be decoded falls
                // back to the color path.
                Bitmap bitmap = BitmapFactory.decodeFile(iWClock.getBgImage());
                // Passing a null source rect stretches the whole image onto the card, so the
                // aspect ratio is not kept.
                if (bitmap != null) canvas.drawBitmap(bitmap, null, new Rect(0, 0, w, h), null);
                else if (color != -1) canvas.drawColor(color);
                else Utils.drawBackground(canvas, w, h, iWClock, paint);
            }else {
                // A color of -1 (bit pattern 0xFFFFFFFF, which is also opaque white) sends drawing
                // to Utils.drawBackground instead of a flat fill.
                if (color != -1) canvas.drawColor(color);
                else Utils.drawBackground(canvas, w, h, iWClock, paint);
            }
        }else {
            // Without a widget, every card gets the same translucent white background.
            canvas.drawColor(Color.parseColor("#eeffffff"));
        }
    }

    /**
     * Maps a Calendar.MONTH value (0–11) to the localized full month name.
     */
    public static String monthToString(Context context, int month) {
        Resources res = context.getResources();
        int rString;
        switch (month){
            case Calendar.JANUARY:
                rString = R.string.full_january;
                break;
            case Calendar.FEBRUARY:
                rString = R.string.full_february;
                break;
            case Calendar.MARCH:
                rString = R.string.full_march;
                break;
            case Calendar.APRIL:
                rString = R.string.full_april;
                break;
            case Calendar.MAY:
                rString = R.string.full_may;
                break;
            case Calendar.JUNE:
                rString = R.string.full_june;
                break;
            case Calendar.JULY:
                rString = R.string.full_july;
                break;
            case Calendar.AUGUST:
                rString = R.string.full_august;
                break;
            case Calendar.SEPTEMBER:
                rString = R.string.full_september;
                break;
            case Calendar.OCTOBER:
                rString = R.string.full_october;
                break;
            case Calendar.NOVEMBER:
                rString = R.string.full_november;
                break;
            // December is the default, so any value outside 0–10, not just DECEMBER, yields
            // December.
            default:
                rString = R.string.full_december;
                break;
        }
        return res.getString(rString);
    }

    /**
     * Gives the one-letter weekday header for a Monday-first column: 0–4 give M T W T F, and any
     * other value, including 5 and 6, gives "S".
     */
    public static String numToDay(int column) {
        String s = "S";
        switch (column){
            case 0:
                s = "M";
                break;
            case 1:
                s = "T";
                break;
            case 2:
                s = "W";
                break;
            case 3:
                s = "T";
                break;
            case 4:
                s = "F";
                break;
        }
        return s;
    }

    /**
     * Gives the Calendar weekday constant for a Monday-first column: 0–5 give Monday to Saturday,
     * and anything else gives Sunday. The month grid uses it to find the column of the 1st.
     */
    public static int columnToWeekday(int column) {
        int s = Calendar.SUNDAY;
        switch (column){
            case 0:
                s = Calendar.MONDAY;
                break;
            case 1:
                s = Calendar.TUESDAY;
                break;
            case 2:
                s = Calendar.WEDNESDAY;
                break;
            case 3:
                s = Calendar.THURSDAY;
                break;
            case 4:
                s = Calendar.FRIDAY;
                break;
            case 5:
                s = Calendar.SATURDAY;
                break;
        }
        return s;
    }

    /**
     * Left-pads a value to two digits for times: 7 becomes "07", and 12 stays "12".
     */
    public static String getNum(int hour) {
        return hour > 9 ? hour+"" : "0"+hour;
    }
}
