package com.torteno.item;

import e.d.e.d0.b;

public class ItemBackground {
    @b("itemColorDefault")
    public ItemColorDefault itemColorDefault;

    @b("image")
    public String image;

    /**
     * Both values are stored as given, null included, and the getters return them unchanged.
     */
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
