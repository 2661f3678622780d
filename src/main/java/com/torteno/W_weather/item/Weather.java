package com.torteno.W_weather.item;

/**
 * A condition: id (e.g. 500 rain), text and icon code (e.g. "10n").
 */
public class Weather {
    public int id;
    public String description;
    public String icon;

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }
}
