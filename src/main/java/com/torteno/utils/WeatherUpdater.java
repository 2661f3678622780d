/*
 * Finds the device's location, loads weather for it and hands the result to a listener, showing
 * dialogs along the way. fetchLocation shows the shared loading dialog and requests coordinates.
 * LocationCallbackHandler turns them into a city, saves it and calls fetchWeather, whose Handler
 * routes the result to handleWeatherResult. That method dismisses the loading dialog, then either
 * stores the weather, notifies the listener and redraws some widgets, or schedules an error
 * dialog. A location failure schedules a location prompt whose listener finishes the activity.
 */
package com.torteno.utils;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.torteno.R;
import com.torteno.W_weather.item.ItemWeather;
import com.torteno.W_weather.utils.GetWeather;
import com.torteno.W_weather.utils.ItemCity;
import com.torteno.adshelper.utils.AppOpenManager;
import com.torteno.base.baseprovider.BaseProviderClass;
import com.torteno.dialogs.ContactDialog;
import com.torteno.dialogs.LoactionMsgDialog;
import com.torteno.dialogs.WeatherErrorDialog;
import com.torteno.item.ItemWidget;

public class WeatherUpdater {

    /**
     * Receives the weather each time a fetch succeeds; it is called from handleWeatherResult on
     * the Handler's thread.
     */
    public interface WeatherListener {
        void onWeatherLoaded(ItemWeather weather);
    }

    public final Activity activity;
    public final WeatherListener listener;
    /**
     * Seeded from stored data in the constructor and replaced on each successful fetch, so
     * isOutdated judges the latest known data.
     */
    public ItemWeather weather;
    /**
     * Shared by fetchLocation, handleWeatherResult and the location callbacks; it is created
     * lazily and dismissed by whichever step ends the loading.
     */
    public ContactDialog loadingDialog;

    public WeatherUpdater(Activity activity, WeatherListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.weather = Global.getWeatherData(activity);
    }

    // Weather data older than two hours counts as outdated
    public boolean isOutdated() {
        if (weather == null || weather.getCurrent() == null) return true;
        // getDt is scaled by 1000, so it is taken as epoch seconds; data 7,200 s old gives exactly
        // 7200000 ms and already counts as outdated because of >=.
        long weatherTime = weather.getCurrent().getDt() * 1000L;
        return System.currentTimeMillis() - weatherTime >= 7200000L;
    }

    public ItemWeather getWeather() {
        return weather;
    }

    public ContactDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ContactDialog(activity);
        }
        return loadingDialog;
    }

    public void fetchLocation() {
        if (loadingDialog == null) {
            loadingDialog = new ContactDialog(activity);
        }
        loadingDialog.showWithMessage(activity.getString(R.string.fetching_location));
        // The result arrives in LocationCallbackHandler, which either continues to fetchWeather or
        // ends in a location prompt.
        Utils.getCurrentLocation(activity, new LocationCallbackHandler());
    }

    public void fetchWeather(ItemCity city) {
        // The Handler binds to the calling thread's Looper, so this must be called from a thread
        // that has one.
        GetWeather.getWeather(activity, city, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return handleWeatherResult(msg);
            }
        }));
    }

    public boolean handleWeatherResult(Message msg) {
        try {
            // Dismissing first closes the dialog whatever the result code is.
            Dialog dialog = loadingDialog;
            if (dialog != null && dialog.isShowing()) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                case 1 -> {
                    weather = (ItemWeather) msg.obj;
                    listener.onWeatherLoaded(weather);
                    // Refresh widgets that display weather data
                    for (ItemWidget item : Global.getWidgetList(activity)) {
                        // Only widgets of type 8, or of type 9 with colour clock style 7, are
                        // redrawn; all others are left as they are.
                        if (item.getType() == 8 || (item.getType() == 9 && item.getColorClockStyle() == 7)) {
                            BaseProviderClass.startBitmapThread(activity, AppWidgetManager.getInstance(activity), item);
                        }
                    }
                }
                // Any other code only dismisses the dialog.
                case 2 -> scheduleErrorDialog();
            }
        } catch (Exception e) {
            // ignore
        }
        // Returning true marks the message handled; exceptions are swallowed, so a failing
        // listener or widget refresh does not reach the Handler.
        return true;
    }

    public class LocationCallbackHandler implements CoordinatesCallback {
        @Override
        public void onCoordinates(String[] coordinates) {
            try {
                if (coordinates != null) {
                    // The name lookup takes index 0 then index 1, while ItemCity receives index 1
                    // before index 0.
                    ItemCity customCity = new ItemCity(
                            Utils.getCityName(activity, coordinates[0], coordinates[1]),
                            "", coordinates[1], coordinates[0]
                    );
                    // The city is saved before fetching, so it stays stored even if the weather
                    // request fails.
                    Global.saveCityWeather(activity, customCity);
                    fetchWeather(customCity);
                } else {
                    // Null coordinates only close the dialog and show no prompt, unlike onFailure.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        }

        @Override
        public void onFailure() {
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // The prompt is delayed by 200 ms through scheduleLocationDialog rather than shown
                // at once.
                scheduleLocationDialog();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public class LocationDialogListener implements LoactionMsgDialog.OnLocationActionListener {
        @Override
        public void onCancelled() {
            activity.finish();
        }

        @Override
        public void onTurnOnClicked() {
            // Both choices finish the activity; this one first opens the system location settings
            // screen.
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            activity.finish();
            AppOpenManager.isFromApp = true;
        }
    }

    private void scheduleErrorDialog() {
        // new Handler() uses the calling thread's Looper, and showErrorDialog runs 200 ms later on
        // that thread.
        new Handler().postDelayed(new ErrorDialogRunnable(this), 200L);
    }

    public void showErrorDialog() {
        new WeatherErrorDialog(activity, R.string.error_weather).show();
    }

    public void scheduleLocationDialog() {
        new Handler().postDelayed(new LocationDialogRunnable(this), 200L);
    }

    public void showLocationDialog() {
        new LoactionMsgDialog(activity, new LocationDialogListener()).show();
    }

    /**
     * Behaves like LocationDialogRunnable, calling showLocationDialog on the given updater when
     * run.
     */
    public final class LocationDialogTask implements Runnable {
        public final WeatherUpdater updater;

        public LocationDialogTask(WeatherUpdater updater) {
            this.updater = updater;
        }

        @Override
        public final void run() {
            updater.showLocationDialog();
        }
    }
}
