/*
 * Posted to a Handler with a delay, calls the updater's showErrorDialog when the delay ends.
 */
package com.torteno.utils;

public final class ErrorDialogRunnable implements Runnable {
    public final WeatherUpdater updater;

    public ErrorDialogRunnable(WeatherUpdater updater) {
        this.updater = updater;
    }

    @Override
    public final void run() {
        updater.showErrorDialog();
    }
}
