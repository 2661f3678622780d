/*
 * One option in the search list: a string resource id for its label, a Drawable for its picture,
 * and a type number that selection passes on.
 */
package com.torteno.item;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;

public class ItemMain {
    @SerializedName("text")
    public int text;

    @SerializedName("type")
    public int type;

    @SerializedName("image")
    public Drawable image;

    /**
     * Argument order is type, text, image.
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
