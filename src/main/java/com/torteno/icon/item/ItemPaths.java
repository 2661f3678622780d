package com.torteno.icon.item;

import e.d.e.d0.b;

public class ItemPaths {

    @b("opacity")
    public String opacity;

    @b("data")
    public String data;

    @b("id")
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
