/*
 * Mutable record of a step total tied to a day of the year, with field names fixed for Gson.
 */
package com.torteno.item;

import com.google.gson.annotations.SerializedName;

public class ItemStepTotal {

    @SerializedName("totalStep")
    public long totalStep;

    @SerializedName("dayOfYear")
    public int dayOfYear;


    /**
     * Nothing checks ranges, so any values are stored exactly as given.
     */
    public ItemStepTotal(long totalStep, int dayOfYear) {
        this.totalStep = totalStep;
        this.dayOfYear = dayOfYear;
    }

    public int getDayOfYear() {
        return dayOfYear;
    }

    public long getTotalStep() {
        return totalStep;
    }

    public void setDayOfYear(int dayOfYear) {
        this.dayOfYear = dayOfYear;
    }

    public void setTotalStep(long totalStep) {
        this.totalStep = totalStep;
    }
}
