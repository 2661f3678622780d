/*
 * Holds one time zone as Gson reads it (name, offset and abbreviation strings), with an all-fields
 * constructor for building one in code.
 */
package com.torteno.W_clock.timezone;

import com.google.gson.annotations.SerializedName;

public class ItemTimeZone {

    @SerializedName("name")
    public String name;        //시간대 이름
    @SerializedName("offset")
    public String offset;      //시간-오프세트
    @SerializedName("shortname")
    public String shortname;   //시간-약어

    public ItemTimeZone()
    {}

    public ItemTimeZone(String name, String offset, String shortname) {
        this.name = name;
        this.offset = offset;
        this.shortname = shortname;
    }
}
