/*
 * Wraps a DaysCounterActivity and a Handler in a Runnable whose run only passes that handler to
 * the activity's generateBitmaps, so the call can go wherever a Runnable is accepted.
 */
package com.torteno.RunnModule;

import android.os.Handler;

import com.torteno.W_daycounter.DaysCounterActivity;

public final class DaysCounterRun implements Runnable {
    public final Handler handler;
    public final DaysCounterActivity activity;

    public DaysCounterRun(DaysCounterActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public final void run() {
        activity.generateBitmaps(handler);
    }
}
