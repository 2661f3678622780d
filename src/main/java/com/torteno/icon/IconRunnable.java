/*
 * Carries the context and Handler onto the worker thread started by IconLoader.load, where run
 * reads the icons and posts them.
 */
package com.torteno.icon;

import android.content.Context;
import android.os.Handler;

public final class IconRunnable implements Runnable {
  public final Context context;
  public final Handler handler;

  public IconRunnable(Context context, Handler handler) {
    this.context = context;
    this.handler = handler;
  }

  @Override
  public final void run() {
    IconLoader.readIcons(context, handler);
  }
}
