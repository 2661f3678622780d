package com.torteno.W_weather.item;

import java.util.ArrayList;

/**
 * Current conditions. dt, sunrise and sunset are Unix times in seconds; temp is in Celsius.
 */
public class Current {
    public long dt;
    public long sunrise;
    public long sunset;
    public float temp;
    public ArrayList<Weather> weather;

    public long getDt() {
        return dt;
    }

    public long getSunrise() {
        return sunrise;
    }

    public long getSunset() {
        return sunset;
    }

    public float getTemp() {
        return temp;
    }

    public ArrayList<Weather> getWeather() {
        return weather;
    }
}
