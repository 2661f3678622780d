/*
 * Single no-argument callback, onWidgetResult, for listeners to implement.
 */
package com.torteno.utils;

public interface OnWeatherAct {

    void onWidgetResult();

}
