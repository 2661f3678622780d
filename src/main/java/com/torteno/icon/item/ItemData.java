/*
 * A named group of icons, as parsed by Gson from the icon JSON.
 */
package com.torteno.icon.item;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ItemData {

    @SerializedName("name")
    public String name;

    @SerializedName("icons")
    public ArrayList<ItemIcon> icons;
}
