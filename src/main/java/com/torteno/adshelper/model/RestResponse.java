/*
 * Holds the JSON reply that Gson builds from the call declared in APIInterface. Each
 * @SerializedName maps one JSON key to the public field beneath it, and the nested data object
 * fills a Data instance. The top level carries a status code, a message, a package name and two ad
 * fields. Data holds only strings, counters included, so callers parse any number themselves. No
 * field has an initializer, so a key absent from the reply leaves its field at 0 or null.
 */
package com.torteno.adshelper.model;

import com.google.gson.annotations.SerializedName;

public class RestResponse {

    /**
     * Whole number read straight from the reply; a missing key reads as 0, which cannot be told
     * apart from a 0 that was sent.
     */
    @SerializedName("ads_second")
    public int ads_second;

    @SerializedName("ads_status")
    public String ads_status;

    @SerializedName("package_name")
    public String package_name;

    /**
     * Numeric status code from the reply; stays 0 when the key is absent, so 0 does not prove the
     * server sent it.
     */
    @SerializedName("status")
    public int status;

    @SerializedName("message")
    public String message;

    /**
     * Null when the reply has no data object, so check it before reading any setting through
     * getData().
     */
    @SerializedName("data")
    public Data data;

    /**
     * The accessors read and write the public fields as they are, with no check, trimming or
     * copying; the fields can also be changed without them.
     */
    public int getAds_second() {
        return this.ads_second;
    }

    public void setAds_second(int ads_second) {
        this.ads_second = ads_second;
    }

    public String getAds_status() {
        return this.ads_status;
    }

    public void setAds_status(String ads_status) {
        this.ads_status = ads_status;
    }

    public String getPackage_name() {
        return this.package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Data getData() {
        return this.data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Debug text with the six top-level fields; data is rendered through Data.toString, or as null
     * when absent, and the ClassPojo label is fixed text.
     */
    @Override
    public String toString() {
        return "ClassPojo [ads_second = " + this.ads_second + ", data = " + this.data + ", ads_status = " + this.ads_status + ", package_name = " + this.package_name + ", message = " + this.message + ", status = " + this.status + "]";
    }

    /**
     * Non-static inner class, so building one with new needs an enclosing RestResponse, as in
     * outer.new Data(); in a reply Gson fills it from the data object.
     */
    public class Data {

        /**
         * The admob_ and adx_ keys come in pairs for six slots: banner, native, open, rewarded,
         * full middle and full splash; each string is null when its key is absent.
         */
        @SerializedName("admob_banner")
        public String admob_banner;

        @SerializedName("ad_middle")
        public String ad_middle;

        /**
         * Counter kept as a string, unlike ads_second: Integer.parseInt("3") gives 3, while a null
         * or non-numeric value throws NumberFormatException.
         */
        @SerializedName("ads_counter")
        public String ads_counter;

        @SerializedName("ad_splash")
        public String ad_splash;

        @SerializedName("ad_exit")
        public String ad_exit;

        @SerializedName("adx_full_middle")
        public String adx_full_middle;

        @SerializedName("admob_full_middle")
        public String admob_full_middle;

        @SerializedName("adx_full_splash")
        public String adx_full_splash;

        @SerializedName("admob_full_splash")
        public String admob_full_splash;

        @SerializedName("admob_native")
        public String admob_native;

        @SerializedName("adx_native")
        public String adx_native;

        @SerializedName("adx_open")
        public String adx_open;

        @SerializedName("admob_open")
        public String admob_open;



        @SerializedName("admob_rewarded")
        public String admob_rewarded;

        @SerializedName("adx_rewarded")
        public String adx_rewarded;

        @SerializedName("adx_banner")
        public String adx_banner;

        /**
         * String counter like ads_counter, so it needs the same parsing and null check before use.
         */
        @SerializedName("splash_counter")
        public String splash_counter;

        /**
         * Each accessor below returns or replaces one string as given, so an empty or null value
         * passes through unchanged.
         */
        public String getAd_exit() {
            return this.ad_exit;
        }

        public void setAd_exit(String ad_exit) {
            this.ad_exit = ad_exit;
        }

        public String getAdmob_banner() {
            return this.admob_banner;
        }

        public void setAdmob_banner(String admob_banner) {
            this.admob_banner = admob_banner;
        }

        public String getAd_middle() {
            return this.ad_middle;
        }

        public void setAd_middle(String ad_middle) {
            this.ad_middle = ad_middle;
        }

        public String getAds_counter() {
            return this.ads_counter;
        }

        public void setAds_counter(String ads_counter) {
            this.ads_counter = ads_counter;
        }

        public String getAd_splash() {
            return this.ad_splash;
        }

        public void setAd_splash(String ad_splash) {
            this.ad_splash = ad_splash;
        }

        public String getAdx_full_middle() {
            return this.adx_full_middle;
        }

        public void setAdx_full_middle(String adx_full_middle) {
            this.adx_full_middle = adx_full_middle;
        }

        public String getAdmob_full_middle() {
            return this.admob_full_middle;
        }

        public void setAdmob_full_middle(String admob_full_middle) {
            this.admob_full_middle = admob_full_middle;
        }

        public String getAdx_full_splash() {
            return this.adx_full_splash;
        }

        public void setAdx_full_splash(String adx_full_splash) {
            this.adx_full_splash = adx_full_splash;
        }

        public String getAdmob_full_splash() {
            return this.admob_full_splash;
        }

        public void setAdmob_full_splash(String admob_full_splash) {
            this.admob_full_splash = admob_full_splash;
        }

        public String getAdmob_native() {
            return this.admob_native;
        }

        public void setAdmob_native(String admob_native) {
            this.admob_native = admob_native;
        }

        public String getAdx_native() {
            return this.adx_native;
        }

        public void setAdx_native(String adx_native) {
            this.adx_native = adx_native;
        }

        public String getAdmob_open() {
            return this.admob_open;
        }

        public void setAdmob_open(String admob_open) {
            this.admob_open = admob_open;
        }

        public String getAdx_open() {
            return this.adx_open;
        }

        public void setAdx_open(String adx_open) {
            this.adx_open = adx_open;
        }
        public String getAdmob_rewarded() {
            return this.admob_rewarded;
        }

        public void setAdmob_rewarded(String admob_rewarded) {
            this.admob_rewarded = admob_rewarded;
        }

        public String getAdx_rewarded() {
            return this.adx_rewarded;
        }

        public void setAdx_rewarded(String adx_rewarded) {
            this.adx_rewarded = adx_rewarded;
        }

        public String getAdx_banner() {
            return this.adx_banner;
        }

        public void setAdx_banner(String adx_banner) {
            this.adx_banner = adx_banner;
        }

        public String getSplash_counter() {
            return this.splash_counter;
        }

        public void setSplash_counter(String splash_counter) {
            this.splash_counter = splash_counter;
        }

        /**
         * Lists the data fields by key name in an order that differs from their declaration; a
         * null field prints as null.
         */
        @Override
        public String toString() {
            return "ClassPojo [admob_open = " + this.admob_open + ", admob_native = " + this.admob_native + ", adx_banner = " + this.adx_banner + ", adx_rewarded = "+ this.adx_rewarded+", adx_full_middle = " + this.adx_full_middle + ", ad_splash = " + this.ad_splash + ", admob_full_splash = " + this.admob_full_splash + ", admob_rewarded = " + this.admob_rewarded + ", adx_native = " + this.adx_native + ", ad_exit = " + this.ad_exit + ", admob_banner = " + this.admob_banner + ", ads_counter = " + this.ads_counter + ", admob_full_middle = " + this.admob_full_middle +", adx_full_splash = " + this.adx_full_splash + ", ad_middle = " + this.ad_middle + ", splash_counter = " + this.splash_counter + "]";
        }
    }
}
