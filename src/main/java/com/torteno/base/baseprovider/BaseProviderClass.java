/*
 * Renders and refreshes the app's home-screen widgets. Each widget is an ItemWidget whose type
 * (1–13) picks a renderer and whose size picks a layout variant. getWidgetBitmap draws the bitmap,
 * and mGetRemoveView wraps it in a RemoteViews whose tap opens the matching setup screen with the
 * item as JSON; AppWidgetManager then pushes the result. Redraws run either synchronously over the
 * whole saved list through updateAllWidgets, or for one widget on a worker thread through
 * ProviderRunnable and ProviderHandler. The widget list saved in Global is the shared state:
 * onDeleted prunes it and onReceive redraws from it after every broadcast.
 */
package com.torteno.base.baseprovider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.torteno.Contactsmodule.UtilsContact;
import com.torteno.CountDaysUtils.CountDaysWidgets;
import com.torteno.R;
import com.torteno.W_analog_clock.AnalogClockActivity;
import com.torteno.W_calendar.CalendarSetupActivity;
import com.torteno.W_calendar.utils.UtilsCalendar;
import com.torteno.W_clock.ClockSetupActivity;
import com.torteno.W_clock.utils.UtilsClock;
import com.torteno.W_color_clock.ColorClockActivity;
import com.torteno.W_contact.ActivityShowContact;
import com.torteno.W_count_down.CountDownActivity;
import com.torteno.W_daycounter.DaysCounterActivity;
import com.torteno.W_digital_clock.DigitClockSetupActivity;
import com.torteno.W_note.NoteSetupActivity;
import com.torteno.W_photo.PhotoSetupActivity;
import com.torteno.W_photo.utils.UtilsPhoto;
import com.torteno.W_pin.PinSetupActivity;
import com.torteno.W_quote.QuoteSetupActivity;
import com.torteno.W_weather.WeatherSetupActivity;
import com.torteno.W_weather.item.ItemWeather;
import com.torteno.W_weather.utils.UtilsWeather;
import com.torteno.broadcast.MyTimerBroadcast;
import com.torteno.item.ItemWidget;
import com.torteno.service.CountStepService;
import com.torteno.utils.AnalogClockUtils;
import com.torteno.utils.ClockUtils;
import com.torteno.utils.ColorClockUtils;
import com.torteno.utils.DaysCounterUtils;
import com.torteno.utils.DigitalClockUtils;
import com.torteno.utils.Global;
import com.torteno.utils.PinSetUtils;
import com.torteno.utils.QuoteUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

public class BaseProviderClass extends AppWidgetProvider {
    /*<----------------------- get widget bitmap ----------------------->*/
    public static Bitmap getWidgetBitmap(Context context, ItemWidget item) {
        /*<----------------------- the fallback bitmap ----------------------->*/
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.im_error);
        /*<----------------------- the variable to check ----------------------->*/
        String pkg = context.getPackageName();
        /*<----------------------- the checking process ----------------------->*/
        if (pkg.equals("com.psa.launcher.widets.colorwidgets"))
            switch (item.getType()) {
                /*<----------------------- case Clock ----------------------->*/
                case 1:
                    // Size 1 draws only the first stored clock, using its alpha3 and name. Size 2
                    // and every other size go to the multi-clock renderers fed by
                    // item.timeWidgets(). An empty clock list skips drawing and leaves the
                    // fallback.
                    if (item.getArrClock().size() > 0)
                        switch (item.getSize()) {
                            case 1:
                                bm = UtilsClock.getBmClock(context, true, item.getArrClock().get(0).alpha3, item.getArrClock().get(0).name);
                                break;
                            case 2:
                                bm = UtilsClock.getBmSize2(context, item.timeWidgets());
                                break;
                            default:
                                bm = UtilsClock.getBmSize3(context, item.timeWidgets());
                                break;
                        }
                    break;
                /*<----------------------- case Pin ----------------------->*/
                case 2:
                    bm = PinSetUtils.createBatteryPinBitmap(context, item);
                    break;
                /*<----------------------- case Calendar ----------------------->*/
                case 3:
                    // Sizes map as 1 → first renderer, 2 → second, and anything else (for example
                    // 3 or 0) → third. Types 5, 6 and 8 use the same three-way pattern.
                    bm = item.getSize() == 1 ? UtilsCalendar.getBmCalendar1(context, null, item) : item.getSize() == 2 ? UtilsCalendar.getBmCalendar2(context, null, item) : UtilsCalendar.getBmCalendar3(context, null, item);
                    break;
                /*<----------------------- case Photo ----------------------->*/
                case 4:
                    // The photo drawn is the one at index getCount() in the photo list, so that
                    // value selects which stored photo appears; an empty list keeps the fallback.
                    if (item.getArrPhoto().size() > 0)
                        bm = UtilsPhoto.getBm(context, item.getArrPhoto().get(item.getCount()), item.getSize());
                    break;
                /*<----------------------- case Note ----------------------->*/
                case 5:
                    bm = item.getSize() == 1 ? ColorClockUtils.renderSquareWidget(context, item) : item.getSize() == 2 ? ColorClockUtils.renderWideWidget(context, item) : ColorClockUtils.renderLargeWidget(context, item);
                    break;
                /*<----------------------- case Quote ----------------------->*/
                case 6:
                    bm = item.getSize() == 1 ? QuoteUtils.createQuoteBitmap512(context, item) : item.getSize() == 2 ? QuoteUtils.createWideQuoteBitmap(context, item) : QuoteUtils.createQuoteBitmap800(context, item);
                    break;
                /*<----------------------- case Watch ----------------------->*/
                case 7:
                    // The watch is drawn with the step total stored in Global at the moment of the
                    // call, so a redraw is needed for a new count to show.
                    bm = DigitalClockUtils.renderWatchBitmap(context, item, Global.getStepTotal(context));
                    break;
                /*<----------------------- case Weather ----------------------->*/
                case 8:
                    // Weather data is read from Global on every draw and is passed as-is to
                    // whichever size renderer is chosen.
                    ItemWeather itemWeather = Global.getWeatherData(context);
                    bm = item.getSize() == 1 ? UtilsWeather.getBmWeather(context, itemWeather) : item.getSize() == 2 ? UtilsWeather.getBmWeather2(context, itemWeather) : UtilsWeather.getBmWeather3(context, itemWeather);
                    break;
                /*<----------------------- case ColorClock ----------------------->*/
                case 9:
                    bm = ClockUtils.createClockBitmapForStyle(context, item.getSize(), item);
                    break;
                /*<----------------------- case CountDown ----------------------->*/
                case 10:
                    bm = CountDaysWidgets.renderWidgetDefault(context, item.getSize(), item);
                    break;
                /*<----------------------- case DaysCounter ----------------------->*/
                case 11:
                    bm = DaysCounterUtils.renderWidgetDefault(context, item.getSize(), item);
                    break;
                /*<----------------------- case Analog ----------------------->*/
                case 12:
                    bm = AnalogClockUtils.renderClockForWidget(context, item);
                    break;
                /*<----------------------- case Contact ----------------------->*/
                case 13:
                    bm = UtilsContact.getWidgetContactBitmap(context, item);
                    break;
            }
        // The error drawable decoded at the start is returned when the package name does not
        // match, when the type is outside 1–13, or when a clock or photo list is empty.
        return bm;
    }

    /*<----------------------- apply Handler message ----------------------->*/
    public static boolean applyBitmapMessage(Context context, ItemWidget item, AppWidgetManager widgetManager, Message msg) {
        // Builds a fresh view and click intent, then puts msg.obj into im_photo; postWidgetBitmap
        // set msg.obj to the drawn Bitmap. updateAppWidget replaces the widget's whole view.
        // Returning true tells the Handler the message is fully handled.
        RemoteViews rvRemove = mGetRemoveView(context, item);
        rvRemove.setImageViewBitmap(R.id.im_photo, (Bitmap) msg.obj);
        widgetManager.updateAppWidget(item.getIdWidget(), rvRemove);
        return true;
    }

    /*<----------------------- run in thread -----------------------> */
    public static void postWidgetBitmap(Context context, ItemWidget widget, Handler mHandler) {
        // Runs on the worker thread from startBitmapThread. The drawing happens here, off the
        // handler's thread, and only the finished Bitmap crosses over in msg.obj.
        Message msg = new Message();
        msg.obj = getWidgetBitmap(context, widget);
        mHandler.sendMessage(msg);
    }

    /*<----------------------- update all widgets in widgetList ----------------------->*/
    public static void updateAllWidgets(Context context, boolean withPhotos) {
        // Drawing runs on the calling thread, one widget at a time. Photo widgets (type 4) are
        // redrawn only when withPhotos is true.
        ArrayList<ItemWidget> arrItemWidgets = Global.getWidgetList(context);
        // An empty saved list returns at once, so nothing is drawn and AppWidgetManager is not
        // touched.
        if (arrItemWidgets.size() == 0)
            return;
        for (int i = 0; i < arrItemWidgets.size(); i++)
            if (withPhotos || arrItemWidgets.get(i).getType() != 4) {
                RemoteViews rvRemove = mGetRemoveView(context, arrItemWidgets.get(i));
                rvRemove.setImageViewBitmap(R.id.im_photo, getWidgetBitmap(context, arrItemWidgets.get(i)));
                AppWidgetManager.getInstance(context).updateAppWidget(arrItemWidgets.get(i).getIdWidget(), rvRemove);
            }
    }

    /*<----------------------- start Bitmap Thread ----------------------->*/
    public static void startBitmapThread(Context context, AppWidgetManager widgetManager, ItemWidget item) {
        // Handler(Callback) binds to the calling thread's Looper, so this must be called on a
        // thread that has one. The bitmap is drawn on the new thread and applied back on the
        // calling thread through ProviderHandler.
        Handler mHandler = new Handler(new ProviderHandler(context, item, widgetManager));
        Thread thread = new Thread(new ProviderRunnable(context, item, mHandler));
        thread.start();
    }

    /*<----------------------- get Remove View ----------------------->*/
    public static RemoteViews mGetRemoveView(Context context, ItemWidget item) {
        String packageName = context.getPackageName();
        // Every widget type uses the same layout_photo layout. Its single image view, im_photo,
        // shows the whole rendered bitmap and also receives the tap.
        RemoteViews rvRemove = new RemoteViews(packageName, R.layout.layout_photo);

        /*<----------------------- the intent show when click ----------------------->*/
        Intent intent = new Intent();
        // Passes the whole item, encoded by Gson, so the opened screen edits this widget rather
        // than creating a new one.
        intent.putExtra("data_item_widget", new Gson().toJson(item));
        intent.putExtra("data_flag_change", true);
        intent.putExtra("widget", true);
        intent.putExtra("show_relaunch", false);

        // Types 1–13 each open their own setup screen. Any other type leaves the intent without a
        // target class.
        switch (item.getType()) {
            case 4:
                intent.setClass(context, PhotoSetupActivity.class);
                break;
            case 10:
                intent.setClass(context, CountDownActivity.class);
                break;
            case 11:
                intent.setClass(context, DaysCounterActivity.class);
                break;
            case 12:
                intent.setClass(context, AnalogClockActivity.class);
                break;
            case 5:
                intent.setClass(context, NoteSetupActivity.class);
                break;
            case 9:
                intent.setClass(context, ColorClockActivity.class);
                break;
            case 6:
                intent.setClass(context, QuoteSetupActivity.class);
                break;
            case 13:
                intent.setClass(context, ActivityShowContact.class);
                break;
            case 1:
                intent.setClass(context, ClockSetupActivity.class);
                break;
            case 3:
                intent.setClass(context, CalendarSetupActivity.class);
                break;
            case 2:
                intent.setClass(context, PinSetupActivity.class);
                break;
            case 7:
                intent.setClass(context, DigitClockSetupActivity.class);
                break;
            case 8:
                intent.setClass(context, WeatherSetupActivity.class);
                break;
        }

        // The widget id is the request code, so each widget keeps a separate PendingIntent.
        // Intents that differ only in extras would otherwise share one, and FLAG_UPDATE_CURRENT
        // would overwrite one widget's item with another's.
        int idWidget = item.getIdWidget();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // API 31 and later require an explicit mutability flag. There the intent is built
        // immutable; both branches use FLAG_UPDATE_CURRENT so a redraw carries the current item.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
            rvRemove.setOnClickPendingIntent(R.id.im_photo, PendingIntent.getActivity(context, idWidget, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
        else
            rvRemove.setOnClickPendingIntent(R.id.im_photo, PendingIntent.getActivity(context, idWidget, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        return rvRemove;
    }

    /*<------------- Khi xóa widget ------------->*/
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        ArrayList<ItemWidget> arrItemWidgets = Global.getWidgetList(context);

        // Each deleted id is matched against the saved list, and at most one entry is removed per
        // id. An exception on any single entry is printed and that entry is skipped.
        for (int id : appWidgetIds) {
            for (ItemWidget iw : arrItemWidgets)
                try {
                    if (iw.getIdWidget() == id) {
                        // A deleted watch widget (type 7) also stops the step-counting service and
                        // turns its option off, so onReceive will not start the service again.
                        if (iw.getType() == 7) {
                            Intent it = new Intent(context, CountStepService.class);
                            context.stopService(it);
                            Global.setOption(context, "key_step_service", false);
                        }
                        // The loop breaks right after the removal, which ends the for-each before
                        // its iterator moves over the changed list.
                        arrItemWidgets.remove(iw);
                        break;
                    }
                }catch (ConcurrentModificationException cms){
                    cms.printStackTrace();
                }catch (Exception nfe){
                    nfe.printStackTrace();
                }
            // Removes at most one null entry from the list for each deleted id.
            arrItemWidgets.remove(null);
        }
        // The list is saved once, after all ids are handled; an empty id array saves it unchanged.
        Global.saveWidgetList(context, arrItemWidgets);
    }

    /*<------------- Khi widget nhận thông báo từ hệ thống ------------->*/
    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive dispatches update, delete and the other widget actions to this class's
        // callbacks, so onDeleted has already run before the redraw below.
        super.onReceive(context, intent);
        // While the step option is on, the counting service is started again on every broadcast.
        // From API 26 it must be started as a foreground service.
        if (Global.isOptionEnabled(context, "key_step_service")) {
            Intent it = new Intent(context, CountStepService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                context.startForegroundService(it);
            else
                context.startService(it);
        }
        // Every broadcast reaches these two calls whatever its action, so each one reschedules the
        // alarm and triggers a full redraw, photos included, on this thread.
        MyTimerBroadcast.scheduleNextMinuteAlarm(context);
        updateAllWidgets(context, true);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Nothing is drawn here; the redraw is left to onReceive, which continues after this
        // callback returns.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
