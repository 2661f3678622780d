/*
 * Wraps a call to the count-down activity's loadPreviewBitmaps as a Runnable, passing it the
 * Handler given at construction; each run() makes that one call.
 */
package com.torteno.tasks;

import android.os.Handler;

import com.torteno.W_count_down.CountDownActivity;

public final class CountDownRunnable implements Runnable {
    public final CountDownActivity activity;
    public final Handler handler;

    public CountDownRunnable(CountDownActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public final void run() {
        this.activity.loadPreviewBitmaps(this.handler);
    }
}
