/*
 * Background task that calls loadPreviewBitmaps on the given activity, which draws the previews
 * and signals the given handler when done.
 */
package com.torteno.W_color_clock;

import android.os.Handler;

public final class ColorClockRunnable implements Runnable {
    public final ColorClockActivity activity;
    public final Handler handler;

    public ColorClockRunnable(ColorClockActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public final void run() {
        this.activity.loadPreviewBitmaps(this.handler);
    }
}
