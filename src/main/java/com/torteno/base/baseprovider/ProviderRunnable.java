/*
 * Worker-thread task that draws its stored widget's bitmap and sends it through the given handler,
 * which applies it to the widget.
 */
package com.torteno.base.baseprovider;

import android.content.Context;
import android.os.Handler;

import com.torteno.item.ItemWidget;

public final class ProviderRunnable implements Runnable {
    public final Context context;
    public final ItemWidget widget;
    public final Handler handler;

    public ProviderRunnable(Context context, ItemWidget widget, Handler handler) {
        this.context = context;
        this.widget = widget;
        this.handler = handler;
    }

    @Override
    public final void run() {
        BaseProviderClass.postWidgetBitmap(context, widget, handler);
    }
}
