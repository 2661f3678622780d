/*
 * Loads icon definitions from the icon.json asset on a new thread and hands them back through a
 * Handler. load builds the Handler on the calling thread, whose Looper it needs, so onIconsLoaded
 * later runs on that thread. readIcons parses the JSON into named groups, flattens every group's
 * icons into one list and posts it as the message object.
 */
package com.torteno.icon;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torteno.icon.item.ItemData;
import com.torteno.icon.item.ItemIcon;
import com.torteno.utils.Utils;

import com.google.gson.Gson;

import java.util.ArrayList;

public class IconLoader {
    public static void load(Context context, IconCallback callback) {
        Handler handler = new Handler(new IconHandler(callback));
        new Thread(new IconRunnable(context, handler)).start();
    }

    public static void readIcons(Context context, Handler handler) {
        String text = Utils.readAssetText(context, "icon.json");
        // If the asset text is empty or the parse result is null, no message is sent and the
        // callback is never called.
        if (!text.isEmpty()) {
            Gson gson = new Gson();
            ArrayList<ItemData> data = gson.fromJson(text, new IconListToken().getType());
            if (data != null) {
                ArrayList<ItemIcon> icons = new ArrayList<>();
                for (ItemData item : data)
                    icons.addAll(item.icons);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = icons;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Exists only for getType(), which is handed to gson.fromJson to describe the list to build.
     */
    public static class IconListToken extends com.google.gson.reflect.TypeToken<ArrayList<ItemData>> {
    }

    public interface IconCallback {
        boolean onIconsLoaded(ArrayList<ItemIcon> icons);
    }
}
