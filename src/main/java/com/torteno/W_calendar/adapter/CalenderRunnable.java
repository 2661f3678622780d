/*
 * Carries the arguments of a contact-preview load into a background thread. run passes them
 * unchanged to the adapter's loadContactBitmaps, which fills the three bitmaps and then signals
 * the handler.
 */
package com.torteno.W_calendar.adapter;

import android.content.Context;
import android.os.Handler;

import com.torteno.icon.item.ItemPaths;

import java.util.ArrayList;

public final class CalenderRunnable implements Runnable {
    public final ArrayList<ItemPaths> list;
    public final Context context;
    public final boolean isPeople;
    public final AdapterPreviewCalendar adapter;
    public final Handler handler;

    public CalenderRunnable(AdapterPreviewCalendar adapterPreviewCalendar, ArrayList<ItemPaths> list, Context context, boolean isPeople, Handler handler) {
        adapter = adapterPreviewCalendar;
        this.list = list;
        this.context = context;
        this.isPeople = isPeople;
        this.handler = handler;
    }

    @Override
    public final void run() {
        adapter.loadContactBitmaps(list, context, isPeople, handler);
    }
}
