package com.torteno.icon.item;

import e.d.e.d0.b;

import java.util.ArrayList;

/**
 * One icon: its name, a size and the list of paths it is made of.
 */
public class ItemIcon {

    @b("size")
    public int size;

    @b("paths")
    public ArrayList<ItemPaths> paths;

    @b("name")
    public String name;

}
