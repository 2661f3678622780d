/*
 * Handler callback that runs on the looper of the thread that built its Handler. It pushes the
 * bitmap carried in each message onto the one widget it stores, through the widget manager it
 * stores.
 */
package com.torteno.base.baseprovider;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torteno.item.ItemWidget;

public final class ProviderHandler implements Handler.Callback {
    public final Context context;
    public final ItemWidget widget;
    public final AppWidgetManager manager;

    public ProviderHandler(Context context, ItemWidget widget, AppWidgetManager manager) {
        this.context = context;
        this.widget = widget;
        this.manager = manager;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        return BaseProviderClass.applyBitmapMessage(context, widget, manager, msg);
    }
}
