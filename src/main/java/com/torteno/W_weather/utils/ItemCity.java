package com.torteno.W_weather.utils;

/**
 * A city as listed in assets/city.json; lon and lat are kept as the strings the URL needs.
 */
public class ItemCity {
    public String name;
    public String country;
    public String lon;
    public String lat;

    public ItemCity(String name, String country, String lon, String lat) {
        this.name = name;
        this.country = country;
        this.lon = lon;
        this.lat = lat;
    }

    public String getName() {
        return name;
    }

    public String getCountry() {
        return country;
    }

    public String getLon() {
        return lon;
    }

    public String getLat() {
        return lat;
    }
}
