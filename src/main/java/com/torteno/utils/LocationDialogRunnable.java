/*
 * Posted to a Handler with a delay, calls the updater's showLocationDialog to prompt for location
 * access.
 */
package com.torteno.utils;

public final class LocationDialogRunnable implements Runnable {
    public final WeatherUpdater updater;

    public LocationDialogRunnable(WeatherUpdater updater) {
        this.updater = updater;
    }

    @Override
    public final void run() {
        updater.showLocationDialog();
    }
}
