/*
 * Runnable that calls CityActivity.loadCityData with the given Handler on whatever thread runs it;
 * CityActivity runs it on a new Thread.
 */
package com.torteno.W_weather;

import android.os.Handler;

public final class CityLoader implements Runnable {
    private final CityActivity activity;
    private final Handler handler;

    public CityLoader(CityActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public final void run() {
        activity.loadCityData(handler);
    }
}
