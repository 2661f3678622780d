package com.torteno.broadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.torteno.base.baseprovider.BaseProviderClass;
import com.torteno.item.ItemStepTotal;
import com.torteno.item.ItemWidget;
import com.torteno.service.CountStepService;
import com.torteno.utils.Global;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The minute tick: redraws every placed widget at the start of each minute and schedules the next
 * tick. Photo widgets move to their next photo every time_update minutes.
 */
public class MyTimerBroadcast extends BroadcastReceiver {

    private static PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, MyTimerBroadcast.class);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void scheduleNextMinuteAlarm(Context context) {
        Calendar next = Calendar.getInstance();
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        next.add(Calendar.MINUTE, 1);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Exact alarms need the user's consent from API 31; without it the tick is inexact.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms())
            alarmManager.setExact(AlarmManager.RTC, next.getTimeInMillis(), getPendingIntent(context));
        else
            alarmManager.set(AlarmManager.RTC, next.getTimeInMillis(), getPendingIntent(context));
    }

    public static void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getPendingIntent(context));
    }

    public static void updateWidgets(Context context) {
        BaseProviderClass.updateAllWidgets(context, false);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        scheduleNextMinuteAlarm(context);
        // A new day, or a sensor total below the stored one (the count restarts at a reboot),
        // starts the watch's step count from the sensor's current total.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        ItemStepTotal total = Global.getStepTotal(context);
        if (CountStepService.stepCount > 0 && (total.getDayOfYear() != day || CountStepService.stepCount < total.getTotalStep()))
            Global.saveStepTotal(context, new ItemStepTotal(CountStepService.stepCount, day));
        // Global's count counts the ticks; every time_update ticks the photo widgets move on.
        Global.incrementCount(context);
        boolean nextPhoto = Global.getCount(context) % Global.getTimeUpdateInterval(context) == 0;
        if (nextPhoto) {
            ArrayList<ItemWidget> list = Global.getWidgetList(context);
            for (ItemWidget item : list)
                if (item.getType() == 4 && item.getArrPhoto().size() > 0) item.setCount(item.getCount() + 1);
            Global.saveWidgetList(context, list);
        }
        BaseProviderClass.updateAllWidgets(context, nextPhoto);
    }
}
