package com.torteno.W_weather.item;

import java.util.ArrayList;

/**
 * One hour of the forecast. dt is a Unix time in seconds.
 */
public class Hourly {
    public long dt;
    public float temp;
    public ArrayList<Weather> weather;

    public long getDt() {
        return dt;
    }

    public float getTemp() {
        return temp;
    }

    public ArrayList<Weather> getWeather() {
        return weather;
    }
}
