/*
 * Delivers the icon list posted by IconLoader.readIcons to the callback on the Handler's thread.
 * The callback's return value tells the Handler whether the message was handled.
 */
package com.torteno.icon;

import android.os.Handler;
import android.os.Message;

import com.torteno.icon.item.ItemIcon;

import java.util.ArrayList;

public final class IconHandler implements Handler.Callback {
  public final IconLoader.IconCallback callback;

  public IconHandler(IconLoader.IconCallback callback) {
    this.callback = callback;
  }

  @Override
  public final boolean handleMessage(Message msg) {
    return this.callback.onIconsLoaded((ArrayList<ItemIcon>) msg.obj);
  }
}
