package com.torteno.W_weather.utils;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.torteno.W_weather.item.ItemWeather;
import com.torteno.utils.Global;
import com.torteno.utils.WeatherUtils;

/**
 * Fetches the weather of a city on a new thread. The handler gets what 1 with the weather in obj,
 * or what 2 when nothing usable came back.
 */
public class GetWeather {

    public static void getWeather(Context context, ItemCity city, Handler handler) {
        new Thread(new WeatherFetchTask(handler, city, context)).start();
    }

    // Runs on the worker thread; the result is also stored for the widgets.
    public static void fetch(Handler handler, ItemCity city, Context context) {
        ItemWeather weather = null;
        try {
            String json = UtilsWeather.getText(WeatherUtils.buildOneCallUrl(city.getLat(), city.getLon()));
            weather = new Gson().fromJson(json, ItemWeather.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (weather == null || weather.getCurrent() == null) {
            handler.sendEmptyMessage(2);
            return;
        }
        Global.saveWeatherData(context, weather);
        handler.sendMessage(handler.obtainMessage(1, weather));
    }
}
