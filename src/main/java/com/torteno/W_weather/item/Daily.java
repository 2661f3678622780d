package com.torteno.W_weather.item;

import java.util.ArrayList;

/**
 * One day of the forecast. dt is a Unix time in seconds; humidity is a percentage.
 */
public class Daily {
    public long dt;
    public Temp temp;
    public int humidity;
    public ArrayList<Weather> weather;

    public long getDt() {
        return dt;
    }

    public Temp getTemp() {
        return temp;
    }

    public int getHumidity() {
        return humidity;
    }

    public ArrayList<Weather> getWeather() {
        return weather;
    }
}
