package com.torteno.icon;

import android.os.Handler;
import android.os.Message;

import com.torteno.icon.item.ItemIcon;

import java.util.ArrayList;

public final class IconHandler implements Handler.Callback {
  public final IconLoader.IconCallback callback;

  public IconHandler(com.torteno.icon.IconLoader.IconCallback icons) {
    this.callback = icons;
  }

  @Override
  public final boolean handleMessage(Message it) {
    return this.callback.onIconsLoaded((ArrayList<ItemIcon>) it.obj);
  }
}
