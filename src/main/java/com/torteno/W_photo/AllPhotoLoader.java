/*
 * Wraps a call to ShowPhotoActivity.loadAllPhoto so the photo scan can run on its own Thread and
 * report back through the Handler it was given.
 */
package com.torteno.W_photo;

import android.os.Handler;

public final class AllPhotoLoader implements Runnable {
    public final ShowPhotoActivity activity;
    public final Handler handler;

    public AllPhotoLoader(ShowPhotoActivity showPhotoActivity, Handler handler) {
        this.activity = showPhotoActivity;
        this.handler = handler;
    }

    @Override
    public final void run() {
        this.activity.loadAllPhoto(this.handler);
    }
}
