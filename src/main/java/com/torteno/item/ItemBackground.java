/*
 * Gson-mapped background setting that pairs a default color set with an image string. Both are set
 * once in the constructor and read back through getters.
 */
package com.torteno.item;

import com.google.gson.annotations.SerializedName;

public class ItemBackground {
    @SerializedName("itemColorDefault")
    public ItemColorDefault itemColorDefault;

    @SerializedName("image")
    public String image;

    public ItemBackground(ItemColorDefault itemColorDefault, String image) {
        this.itemColorDefault = itemColorDefault;
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public ItemColorDefault getItemColorDefault() {
        return itemColorDefault;
    }
}
