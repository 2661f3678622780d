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
     * Builds a contact entry: the contact's name is kept in opacity and its photo uri in data.
     */
    public ItemPaths(String id, String name, String photoUri) {
        this.id = id;
        this.data = photoUri;
        this.opacity = name;
    }
}
