/*
 * Holds one clock to display: a country name and three-letter code, plus a time zone's name,
 * offset and abbreviation, with Gson keys matching the field names.
 */
package com.torteno.W_clock.item;

import com.google.gson.annotations.SerializedName;

public class ItemTimeShow {

    @SerializedName("nameCountry")
    public String nameCountry;       //국가 이름
    @SerializedName("alpha3")
	public String alpha3;            //국가 약어
	@SerializedName("name")
	public String name;                //구간 이름
    @SerializedName("offset")
	public String offset;            //시간-오프세트
	@SerializedName("shortname")
	public String shortname;         //시간-약어

	/**
	 * The parameters start with alpha3, which is not the order the fields are declared in.
	 */
	public ItemTimeShow(String alpha3, String nameCountry, String name, String offset, String shortname) {
		this.alpha3 = alpha3;
		this.nameCountry = nameCountry;
		this.name = name;
		this.offset = offset;
		this.shortname = shortname;
	}
}
