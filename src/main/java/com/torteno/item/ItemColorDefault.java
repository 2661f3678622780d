/*
 * Gson-mapped set of three color ints plus an angle.
 */
package com.torteno.item;

import com.google.gson.annotations.SerializedName;

public class ItemColorDefault {
    @SerializedName("cS")
    public int cS;

    @SerializedName("cE")
    public int cE;

    @SerializedName("cC")
    public int cC;

    @SerializedName("angle")
    public int angle;

    /**
     * Single-color form: cC and cE become -1. angle stays 0 in both constructors.
     */
    public ItemColorDefault(int c) {
        this.cS = c;
        this.cC = -1;
        this.cE = -1;
    }

    /**
     * Arguments go in cS, cC, cE order, not the field order.
     */
    public ItemColorDefault(int cS, int cC, int cE) {
        this.cS = cS;
        this.cC = cC;
        this.cE = cE;
    }
}
