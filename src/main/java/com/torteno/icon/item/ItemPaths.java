package com.torteno.icon.item;

import com.google.gson.annotations.SerializedName;

public class ItemPaths {

    @SerializedName("opacity")
    public String opacity;

    @SerializedName("data")
    public String data;

    @SerializedName("id")
    public String id;

    public ItemPaths() {
    }

    /**
     * Arguments map by meaning, not by position: name goes to id and strColor goes to data.
     */
    public ItemPaths(String name, String strOpacity, String strColor) {
        this.id = name;
        this.data = strColor;
        this.opacity = strOpacity;
    }
}
