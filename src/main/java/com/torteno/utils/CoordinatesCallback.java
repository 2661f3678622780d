/*
 * Callback for a location lookup: coordinate strings (possibly null) or a failure.
 */
package com.torteno.utils;

public interface CoordinatesCallback {
    void onCoordinates(String[] latLong);

    void onFailure();
}
