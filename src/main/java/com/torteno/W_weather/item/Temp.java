package com.torteno.W_weather.item;

/**
 * Lowest and highest temperature of a day, in Celsius.
 */
public class Temp {
    public float min;
    public float max;

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }
}
