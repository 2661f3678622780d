/*
 * Renders weather data into Android bitmaps for three card layouts: a 512x512 square, a 1087x512
 * wide card with an hourly strip, and a 1087x1140 tall card that adds five daily rows. Each
 * builder paints a background chosen from the current condition, the timezone label, the present
 * condition and today's high and low, then the large temperature, and finally cuts the card's
 * shape with a DST_IN mask. Every temperature passes through getTemp, which honours the unit
 * setting. Icons and backgrounds are loaded from assets by names built from condition ids and icon
 * strings. One Paint is shared across the helpers, so a caller must set again any paint state that
 * a helper changes.
 */
package com.torteno.W_weather.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.torteno.W_weather.item.Daily;
import com.torteno.W_weather.item.Hourly;
import com.torteno.W_weather.item.ItemWeather;
import com.torteno.W_weather.item.Weather;
import com.torteno.utils.Global;
import com.torteno.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Calendar;

public class UtilsWeather {
    /**
     * Draws one forecast row whose top edge is y: the weekday name at the left, an icon box from x
     * 513 to 574, optional humidity, then the max and a dimmer min temperature. dt is in seconds,
     * so it is multiplied by 1000L in long arithmetic before it becomes calendar millis.
     */
    public static void drawDaily(Context context,Canvas canvas,Paint paint,int y,Daily daily){
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.LEFT);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(daily.getDt()*1000L);
        String dayName = Utils.getWeekdayName(context,calendar.get(Calendar.DAY_OF_WEEK));
        paint.setTextSize(42);
        paint.setAlpha(255);
        canvas.drawText(dayName,55,y+70,paint);
        canvas.drawText(getTemp(context,daily.getTemp().getMax()),805,y+70,paint);
        paint.setAlpha(210);
        canvas.drawText(getTemp(context,daily.getTemp().getMin()),962,y+70,paint);
        canvas.drawBitmap(getIcon(context,daily.getWeather().get(0)),null,
                new Rect(513,y+17,574,y+78),null);
        // Integer division groups the condition id by hundreds, so humidity is shown for every
        // group except 8; for example 500 gives 5 and is shown, while 801 gives 8 and is skipped.
        if(daily.getWeather().get(0).getId()/100!=8) {
            paint.setColor(Color.parseColor("#97dcfc"));
            paint.setTextSize(35);
            canvas.drawText(Utils.padTwoDigits(daily.getHumidity()) + "%", 610, y + 68, paint);
        }
    }

    /**
     * Draws one hourly column centred on x index+90, with the hour label at y+62, a 61-pixel icon
     * box starting at y+86 and the temperature at y+205. hourScroll moves the icon down by
     * hourScroll and the temperature by twice that, so with y 322 and hourScroll 20 the icon top
     * is 428 and the temperature baseline is 567.
     */
    public static void drawHourWeather(Canvas canvas,Paint paint, int index,int y,int hourScroll,String time ,String temp,Bitmap bitmap){
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(35);
        paint.setAlpha(210);
        canvas.drawText(time,index+90,y+62,paint);
        paint.setTextSize(42);
        paint.setAlpha(255);
        canvas.drawText(temp,index+90,y+205+hourScroll*2,paint);
        canvas.drawBitmap(bitmap,null,new Rect(index+60,y+86+hourScroll,
                index+121,y+147+hourScroll),null);
    }

    /**
     * If itemWeather or any of its parts is missing, or daily is empty, nothing is painted and the
     * mask is applied to a blank bitmap, so a transparent image is returned, never null.
     */
    public static Bitmap getBmWeather(Context context,ItemWeather itemWeather){
        Bitmap bm = Bitmap.createBitmap(512,512,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if(itemWeather!=null&&itemWeather.getCurrent()!=null&&itemWeather.getHourly()!=null
                &&itemWeather.getDaily()!=null&&itemWeather.getDaily().size()>0){
            canvas.drawBitmap(
                    getBackgroundWeather(context,itemWeather,1)
                    ,null,new Rect(0,0,512,512),null);
            // Washes a translucent colour over the background so the white text on top stays
            // readable.
            canvas.drawColor(Color.parseColor("#21222222"));
            paint.setColor(Color.WHITE);
            paint.setTextSize(46);
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeue-Medium-11.ttf"));
            canvas.drawText(itemWeather.getTimezone(),55,90,paint);
            boolean isTempCurrent=true;
            float temp=0;
            // Hourly dt values are in seconds, so the clock is converted to seconds before they
            // are compared.
            long time_current = System.currentTimeMillis()/1000;


            // The first hourly entry that is not earlier than now serves as the present condition,
            // and break stops after it; isTempCurrent stays true only if every entry is in the
            // past.
            for(Hourly hourly:itemWeather.getHourly()){
                if(hourly.getDt()<time_current) continue;
                isTempCurrent = false;
                temp = hourly.getTemp();
                canvas.drawBitmap(getIcon(context,hourly.getWeather().get(0)),null,
                        new Rect(55,290,110,345),null);
                paint.setTextSize(43);
                canvas.drawText(hourly.getWeather().get(0).getDescription(),55,400,paint);
                Daily daily = itemWeather.getDaily().get(0);
                canvas.drawText("H:"+getTemp(context,daily.getTemp().getMax())
                +" L:"+ getTemp(context,daily.getTemp().getMin()),55,460,paint);
                break;
            }
            // Falls back to the current block when no hourly entry lies ahead. If current also has
            // no weather list, temp stays 0 and the large label shows 0°, or 32° after conversion.
            if(isTempCurrent&&itemWeather.getCurrent().getWeather()!=null&&itemWeather.getCurrent().getWeather().size()>0){
                temp = itemWeather.getCurrent().getTemp();
                canvas.drawBitmap(getIcon(context,itemWeather.getCurrent().getWeather().get(0)),null,
                        new Rect(55,290,110,345),null);
                paint.setTextSize(43);
                canvas.drawText(itemWeather.getCurrent().getWeather().get(0).getDescription(),55,400,paint);
                Daily daily = itemWeather.getDaily().get(0);
                canvas.drawText("H:"+getTemp(context,daily.getTemp().getMax())
                        +" L:"+ getTemp(context,daily.getTemp().getMin()),55,460,paint);
            }
            // The large temperature is drawn last in a lighter font, so switching the typeface
            // here does not touch the smaller text above.
            paint.setTextSize(140);
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeue-Light-08.ttf"));
            canvas.drawText(getTemp(context,temp),55,235,paint);
        }
        // rounded-corner mask applied with DST_IN
        Bitmap maskBitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas2 = new Canvas(maskBitmap);
        // setColor also resets alpha to opaque. DST_IN keeps card pixels only where the mask is
        // opaque, so only that alpha matters and the red hue does not.
        paint.setColor(Color.RED);
        // The corner radius scales with height and comes to 60 for a 512-pixel-high card.
        int bor = 60*bm.getHeight()/512;
        canvas2.drawRoundRect(0,0,bm.getWidth(),bm.getHeight(),bor,bor,paint);
        // DST_IN multiplies each card pixel by the mask's alpha, which clears the corners outside
        // the rounded rectangle; the xfermode is then cleared so the paint draws normally again.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        paint.setXfermode(null);
        return bm;
    }
    /**
     * Wide variant: the same header as getBmWeather, but right-aligned next to an icon near the
     * right edge, plus a row of hourly columns starting at y 256.
     */
    public static Bitmap getBmWeather2(Context context,ItemWeather itemWeather){
        Bitmap bm = Bitmap.createBitmap(1087,512,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if(itemWeather!=null&&itemWeather.getCurrent()!=null
                &&itemWeather.getHourly()!=null
                &&itemWeather.getDaily()!=null&&itemWeather.getDaily().size()>0){
            canvas.drawBitmap(
                    getBackgroundWeather(context,itemWeather,2)
                    ,null,new Rect(0,0,1087,512),null);
            canvas.drawColor(Color.parseColor("#21222222"));
            paint.setColor(Color.WHITE);
            paint.setTextSize(46);
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeue-Medium-11.ttf"));
            canvas.drawText(itemWeather.getTimezone(),55,90,paint);
            boolean isTempCurrent=true;
            float temp=0;
            long time_current = System.currentTimeMillis()/1000;


            for(Hourly hourly:itemWeather.getHourly()){
                if(hourly.getDt()<time_current) continue;
                isTempCurrent = false;
                temp = hourly.getTemp();

                canvas.drawBitmap(getIcon(context,hourly.getWeather().get(0)),null,
                        new Rect(970,60,1025,115),null);
                paint.setTextSize(43);
                // With right alignment, x 1032 marks the end of the text, so the description and
                // the high/low line up flush at the right margin under the icon.
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(hourly.getWeather().get(0).getDescription(),1032,172,paint);
                Daily daily = itemWeather.getDaily().get(0);
                canvas.drawText("H:"+getTemp(context,daily.getTemp().getMax())
                        +" L:"+ getTemp(context,daily.getTemp().getMin()),1032,232,paint);
                break;
            }
            if(isTempCurrent&&itemWeather.getCurrent().getWeather()!=null&&itemWeather.getCurrent().getWeather().size()>0){
                temp = itemWeather.getCurrent().getTemp();
                canvas.drawBitmap(getIcon(context,itemWeather.getCurrent().getWeather().get(0)),null,
                        new Rect(970,60,1025,115),null);
                paint.setTextSize(43);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(itemWeather.getCurrent().getWeather().get(0).getDescription(),1032,172,paint);
                Daily daily = itemWeather.getDaily().get(0);
                canvas.drawText("H:"+getTemp(context,daily.getTemp().getMax())
                        +" L:"+ getTemp(context,daily.getTemp().getMin()),1032,232,paint);
            }
            // This pass works in milliseconds and keeps only entries strictly after now, so an
            // entry stamped at the current second can be the header condition above and still get
            // no column.
            long currentTimeMillis = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            // index starts at -1 so that the first column lands at x 0 and each later one 181
            // pixels to the right; columns beyond the bitmap width are clipped by the canvas.
            int index=-1;
            long a,b;
            for(Hourly hourly:itemWeather.getHourly()){
                if(hourly.getDt()*1000L>currentTimeMillis) {
                    index++;
                    calendar.setTimeInMillis(hourly.getDt()*1000L);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    drawHourWeather(canvas,paint,181*index,256,0,Utils.padTwoDigits(hour),
                            getTemp(context,hourly.getTemp()),
                            getIcon(context,hourly.getWeather().get(0)));
                    a = hourly.getDt()-itemWeather.getCurrent().getSunrise();
                    b = hourly.getDt()-itemWeather.getCurrent().getSunset();
                    // sunrise/sunset time and temperature are computed but not drawn
                    if(a<=0&&a>=-3600) {
                        calendar.setTimeInMillis(itemWeather.getCurrent().getSunrise()*1000L);
                        Utils.padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY));
                        Utils.padTwoDigits(calendar.get(Calendar.MINUTE));
                        getTemp(context, hourly.getTemp());
                    } else if(b<=0&&b>=-3600){
                        calendar.setTimeInMillis(itemWeather.getCurrent().getSunset()*1000L);
                        Utils.padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY));
                        Utils.padTwoDigits(calendar.get(Calendar.MINUTE));
                        getTemp(context, hourly.getTemp());

                    }
                }
            }
            paint.setTextSize(140);
            // The header left the paint right-aligned; without this reset the big temperature
            // would end at x 55 and run off the left edge.
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeue-Light-08.ttf"));
            canvas.drawText(getTemp(context,temp),55,235,paint);
        }
        // rounded-corner mask applied with DST_IN
        Bitmap maskBitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas2 = new Canvas(maskBitmap);
        paint.setColor(Color.RED);
        int bor = 60*bm.getHeight()/512;
        canvas2.drawRoundRect(0,0,bm.getWidth(),bm.getHeight(),bor,bor,paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        paint.setXfermode(null);
        return bm;
    }


    /**
     * Tall variant: the header and hourly strip of getBmWeather2, divider lines at y 317 and 620,
     * then daily rows. It needs more than six daily entries; with six or fewer it returns a blank
     * bitmap cut by the mask image.
     */
    public static Bitmap getBmWeather3(Context context,ItemWeather itemWeather){
        Bitmap bm = Bitmap.createBitmap(1087,1140,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if(itemWeather!=null&&itemWeather.getCurrent()!=null&&itemWeather.getHourly()!=null
        &&itemWeather.getDaily()!=null&&itemWeather.getDaily().size()>6){
            canvas.drawBitmap(getBackgroundWeather(context,itemWeather,2),null,new Rect(0,0,1087,1140),null);
            canvas.drawColor(Color.parseColor("#21222222"));
            paint.setColor(Color.WHITE);
            paint.setTextSize(46);
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeue-Medium-11.ttf"));
            canvas.drawText(itemWeather.getTimezone(),55,90,paint);
            boolean isTempCurrent=true;
            float temp=0;
            long time_current = System.currentTimeMillis()/1000;

            for(Hourly hourly:itemWeather.getHourly()){
                if(hourly.getDt()<time_current) continue;
                isTempCurrent = false;
                temp = hourly.getTemp();

                canvas.drawBitmap(getIcon(context,hourly.getWeather().get(0)),null,
                        new Rect(970,60,1025,115),null);
                paint.setTextSize(43);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(hourly.getWeather().get(0).getDescription(),1032,172,paint);
                Daily daily = itemWeather.getDaily().get(0);
                canvas.drawText("H:"+getTemp(context,daily.getTemp().getMax())
                        +" L:"+ getTemp(context,daily.getTemp().getMin()),1032,232,paint);
                break;
            }
            if(isTempCurrent&&itemWeather.getCurrent().getWeather()!=null&&itemWeather.getCurrent().getWeather().size()>0){
                temp = itemWeather.getCurrent().getTemp();
                canvas.drawBitmap(getIcon(context,itemWeather.getCurrent().getWeather().get(0)),null,
                        new Rect(970,60,1025,115),null);
                paint.setTextSize(43);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(itemWeather.getCurrent().getWeather().get(0).getDescription(),1032,172,paint);
                Daily daily = itemWeather.getDaily().get(0);
                canvas.drawText("H:"+getTemp(context,daily.getTemp().getMax())
                        +" L:"+ getTemp(context,daily.getTemp().getMin()),1032,232,paint);
            }
            // The dividers are stroked in translucent white, and the style goes back to FILL right
            // after, since text drawn in STROKE style would come out as outlines.
            paint.setColor(Color.parseColor("#50ffffff"));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(4f);
            canvas.drawLine(55,317,1032,317,paint);
            canvas.drawLine(55,620,1032,620,paint);
            paint.setStyle(Paint.Style.FILL);
            long currentTimeMillis = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            int index=-1;
            long a,b;
            for(Hourly hourly:itemWeather.getHourly()){
                if(hourly.getDt()*1000L>currentTimeMillis) {
                    index++;
                    calendar.setTimeInMillis(hourly.getDt()*1000L);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    drawHourWeather(canvas,paint,181*index,322,20,Utils.padTwoDigits(hour),
                            getTemp(context,hourly.getTemp()),
                            getIcon(context,hourly.getWeather().get(0)));
                    a = hourly.getDt()-itemWeather.getCurrent().getSunrise();
                    b = hourly.getDt()-itemWeather.getCurrent().getSunset();
                    // sunrise/sunset time and temperature are computed but not drawn
                    if(a<=0&&a>=-3600) {
                        calendar.setTimeInMillis(itemWeather.getCurrent().getSunrise()*1000L);
                        Utils.padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY));
                        Utils.padTwoDigits(calendar.get(Calendar.MINUTE));
                        getTemp(context, hourly.getTemp());
                    } else if(b<=0&&b>=-3600){
                        calendar.setTimeInMillis(itemWeather.getCurrent().getSunset()*1000L);
                        Utils.padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY));
                        Utils.padTwoDigits(calendar.get(Calendar.MINUTE));
                        getTemp(context, hourly.getTemp());

                    }
                }
            }

            // Row i starts at y 632+95*(i-1), so days 1 to 5 sit at 632, 727, 822, 917 and 1012.
            // Index 0 is today, whose high and low already appear in the header.
            for(int i=1;i<itemWeather.getDaily().size();i++){
                drawDaily(context,canvas,paint,632+95*(i-1),itemWeather.getDaily().get(i));
                if(i==5){ // at most five days after today
                    break;
                }
            }

            // drawDaily can leave the paint light blue from its humidity text, so white is set
            // again before the large temperature is drawn.
            paint.setColor(Color.WHITE);
            paint.setTextSize(140);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeue-Light-08.ttf"));
            canvas.drawText(getTemp(context,temp),55,235,paint);



        }
        // This card is shaped by an asset image instead of a drawn rounded rectangle: DST_IN keeps
        // pixels according to that image's alpha, and the image is drawn at 0,0 without scaling.
        Bitmap mark = Utils.mGetfromAssets(context,"mark/im_mark_weather3.png");
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mark,0,0,paint);
        paint.setXfermode(null);
        return bm;
    }

    /**
     * Builds the asset path weather/im_weather_<condition>, adds _2 for style 2 and _night at
     * night, then .jpg. For example, id 500 with icon 10n and style 2 gives
     * weather/im_weather_rain_2_night.jpg. If current data is missing, the path falls back to id
     * 800 and to day.
     */
    public static Bitmap getBackgroundWeather(Context context,ItemWeather itemWeather,int style){
        String name;
        boolean isNight=false;
        if(itemWeather==null||itemWeather.getCurrent()==null
        ||itemWeather.getCurrent().getWeather()==null
        ||itemWeather.getCurrent().getWeather().size()<=0){
            name = "im_weather_"+getTextWeather(800);
        } else {
            name = "im_weather_"+getTextWeather(itemWeather.getCurrent().getWeather().get(0).getId());
            // Night is detected by any n anywhere in the icon string, not only as a suffix.
            isNight = itemWeather.getCurrent().getWeather().get(0).getIcon().contains("n");

        }
        if(style==2){
            name+="_2";
        }
        if(isNight) name+="_night";
        name = "weather/"+name+".jpg";
        return Utils.mGetfromAssets(context,name);
    }


    /**
     * Maps a condition id by id/100: 2 is thunderstorm, 3 drizzle, 5 rain and 6 snow; in group 8,
     * exactly 800 is sun and any other id is cloud. Every other group, including 4 and 7, keeps
     * the default atmosphere.
     */
    public static String getTextWeather(int id){
        int co = id/100;
        String s="atmosphere";
        switch (co)
        {
            case 2:
                s = "thunderstorm";
                break;
            case 3:
                s = "drizzle";
                break;
            case 5:
                s = "rain";
                break;
            case 6:
                s = "snow";
                break;
            case 8:
                if (id == 800) s = "sun";
                else s = "cloud";
                break;
        }
        return s;
    }
    /**
     * Reads the whole response line by line and joins the lines with no separator, so line breaks
     * are lost. Any exception, such as a malformed URL or a failed connection, gives an empty
     * string. The call blocks until the stream ends.
     */
    public static String getText(String url) {
        StringBuilder h = new StringBuilder();
        try (BufferedReader readerT = new BufferedReader(new InputStreamReader(new URL(url).openStream()))) {
            while (true) {
                String line = readerT.readLine();
                if (line == null) {
                    break;
                } else {
                    h.append(line);
                }
            }
            return h.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * When the setting is off, the value is converted with 1.8 × t + 32, so 20 becomes 68. The int
     * cast then truncates toward zero, so 21.9 shows 21° and -3.7 shows -3°.
     */
    public static String getTemp(Context context,float temp){
        if(!Global.isTempValueEnabled(context)){
            temp = 1.8f*temp+32;
        }
        int temp2 = (int) temp;
        return temp2+"°";
    }

    /**
     * Loads weather/<icon>.png from assets. Callers pass get(0) of a weather list, which throws if
     * that list is empty.
     */
    public static Bitmap getIcon(Context context,Weather weather){
        return Utils.mGetfromAssets(context,"weather/"+weather.getIcon()+".png");
    }
}
