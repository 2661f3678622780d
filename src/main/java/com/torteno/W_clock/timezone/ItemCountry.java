package com.torteno.W_clock.timezone;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson fills fields by the SerializedName keys; timezones stays null when the key is absent.
 */
public class ItemCountry {

    @SerializedName("name")
    public String name;        //나라 이름
    @SerializedName("alpha2")
    public String alpha2;      //나라 머리글자 2개
    @SerializedName("alpha3")
    public String alpha3;      //나라 머리글자 3개
    @SerializedName("timezones")
    public ArrayList<ItemTimeZone> timezones;
}
