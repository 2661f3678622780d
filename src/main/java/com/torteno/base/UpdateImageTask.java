/*
 * Runnable for updateImg's worker thread: renders the activity's preview and passes it to handler.
 */
package com.torteno.base;

import android.os.Handler;

public final class UpdateImageTask implements Runnable {
  public final BaseSettingActivity activity;
  public final Handler handler;

  public UpdateImageTask(BaseSettingActivity activity, Handler handler) {
    this.activity = activity;
    this.handler = handler;
  }

  @Override public final void run() {
    activity.renderPreview(handler);

  }
}
