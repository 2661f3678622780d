/*
 * Bundles a Handler, a city and a Context so that run(), on whatever thread executes this
 * Runnable, hands all three to GetWeather.fetch unchanged.
 */
package com.torteno.W_weather.utils;

import android.content.Context;
import android.os.Handler;

public final class WeatherFetchTask implements Runnable {
    public final Handler handler;

    public final ItemCity city;

    public final Context context;


    public WeatherFetchTask(Handler handler, ItemCity city, Context context) {
        this.handler = handler;
        this.city = city;
        this.context = context;
    }

    @Override
    public final void run() {
        GetWeather.fetch(this.handler, this.city,this.context);
    }
}
