/*
 * Plain holder for one calendar event. Its Gson SerializedName keys match the field names,
 * including the capitalised Description key. Fields are public and set once in the constructor,
 * and the getters return them unchanged.
 */
package com.torteno.W_calendar.item;

import com.google.gson.annotations.SerializedName;

public class ItemEvent {
    @SerializedName("title")
    public String title;
    @SerializedName("Description")
    public String Description;
    @SerializedName("startDate")
    public long startDate;
    @SerializedName("endDate")
    public long endDate;
    @SerializedName("allDay")
    public int allDay;
    @SerializedName("color")
    public int color;

    public ItemEvent(String title, String description, long startDate, long endDate, int allDay,
                     int color) {
        this.title = title;
        // No "this." is needed here because the parameter differs from the field only by case.
        Description = description;
        this.startDate = startDate;
        this.endDate = endDate;
        this.allDay = allDay;
        this.color = color;
    }

    public int getAllDay() {
        return this.allDay;
    }

    public int getColor() {
        return this.color;
    }

    public String getDescription() {
        return this.Description;
    }

    public long getEndDate() {
        return this.endDate;
    }

    public long getStartDate() {
        return this.startDate;
    }

    public String getTitle() {
        return this.title;
    }
}
