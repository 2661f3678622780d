package com.torteno.icon.item;

import e.d.e.d0.b;

import java.util.ArrayList;

/**
 * A named group of icons. readIcons keeps only the icons, not the name.
 */
public class ItemData {

    @b("name")
    public String name;

    @b("icons")
    public ArrayList<ItemIcon> icons;
}
