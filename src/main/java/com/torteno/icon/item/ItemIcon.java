/*
 * One icon from the icon JSON: its name, a size number and its list of path entries.
 */
package com.torteno.icon.item;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ItemIcon {

    @SerializedName("size")
    public int size;

    @SerializedName("paths")
    public ArrayList<ItemPaths> paths;

    @SerializedName("name")
    public String name;

}
