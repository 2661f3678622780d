package com.torteno.W_weather.item;

import java.util.ArrayList;

/**
 * One Call weather answer as Gson reads it; stored as JSON in prefs "data_weather".
 */
public class ItemWeather {
    public String timezone;
    public Current current;
    public ArrayList<Hourly> hourly;
    public ArrayList<Daily> daily;

    public String getTimezone() {
        return timezone;
    }

    public Current getCurrent() {
        return current;
    }

    public ArrayList<Hourly> getHourly() {
        return hourly;
    }

    public ArrayList<Daily> getDaily() {
        return daily;
    }
}
