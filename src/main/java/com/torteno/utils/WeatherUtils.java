package com.torteno.utils;

public class WeatherUtils {

    /**
     * lat and lon are appended unencoded. Units are metric and minutely data is excluded. The
     * host comes from the "weather.host" setting, by default the real one.
     */
    public static String buildOneCallUrl(String lat, String lon) {
        return System.getProperty("weather.host", "https://api.openweathermap.org") + "/data/2.5/onecall?lat=" +
                lat + "&lon=" + lon +
                "&exclude=minutely&units=metric&appid=YOUR_OPENWEATHERMAP_APP_ID";
    }
}
