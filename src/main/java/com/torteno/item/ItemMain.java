package com.torteno.item;

import android.graphics.drawable.Drawable;

import e.d.e.d0.b;

public class ItemMain {
    @b("text")
    public int text;

    @b("type")
    public int type;

    @b("image")
    public Drawable image;

    /**
     * text is a string resource id and image is an already loaded drawable. type is what
     * SearchFragment passes to mGetNextAct.
     */
    public ItemMain(int type, int text, Drawable image) {
        this.text = text;
        this.image = image;
        this.type = type;
    }

    public int getText() {
        return text;
    }

    public Drawable getImage() {
        return image;
    }

    public int getType() {
        return type;
    }
}
