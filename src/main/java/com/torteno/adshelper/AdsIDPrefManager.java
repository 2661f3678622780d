/*
 * Stores ad unit IDs, display settings and request-path pieces in the app's private
 * SharedPreferences file, which is named after the package, and reads them back. setAdsData writes
 * the fields of one server response under the key constants, and each write gets its own
 * synchronous commit. The static getters such as getBnrAdmobId open a fresh instance on each call,
 * read one key back, and give "" when nothing was stored. getPrefix and the postfix getters return
 * built-in defaults when a key is absent, and getPrefix also does so when its stored value is
 * empty. Every instance takes its own editor over the same file, so a committed write from one
 * instance is seen by reads from any other.
 */
package com.torteno.adshelper;

import android.content.Context;
import android.content.SharedPreferences;

import com.torteno.adshelper.model.RestResponse;

public class AdsIDPrefManager {


    public static final String AD_SPLASH = "ad_splash";

    public static final String AD_MIDDLE = "ad_middle";

    /**
     * setAdsData writes ADS_COUNTER and SPLASH_COUNTER as strings, not ints.
     */
    public static final String ADS_COUNTER = "ads_counter";

    public static final String SPLASH_COUNTER = "splash_counter";

    public static final String AD_EXIT = "ad_exit";


    /*Admob Keys*/

    public static final String ADMOB_FULL_SPLASH = "admob_full_splash";

    public static final String ADMOB_FULL_MIDDLE = "admob_full_middle";

    public static final String ADMOB_BANNER = "admob_banner";

    public static final String ADMOB_NATIVE = "admob_native";

    public static final String ADMOB_OPEN = "admob_open";

    public static final String ADMOB_REWARDED = "admob_rewarded";


    /*ADX Keys*/

    public static final String ADX_FULL_SPLASH = "adx_full_splash";

    public static final String ADX_FULL_MIDDLE = "adx_full_middle";

    public static final String ADX_BANNER = "adx_banner";

    public static final String ADX_NATIVE = "adx_native";

    public static final String ADX_OPEN = "adx_open";

    public static final String ADX_REWARDED = "adx_rewarded";


    public static final String KEY_APP_VISIT_COUNT = "appSeenCount";


    /**
     * Public and per instance; the constructor fills pref and editor, and every other instance
     * method assumes both are non-null.
     */
    public SharedPreferences pref;
    public SharedPreferences.Editor editor;
    public Context context;

    public AdsIDPrefManager(Context context) {
        this.context = context;
        if (pref == null) {
            // The file name is the package name, so all instances and RemoteHElper share one
            // store, and MODE_PRIVATE keeps it to this app.
            this.pref = context.getSharedPreferences((context.getPackageName()),
                    Context.MODE_PRIVATE);
        }
        editor = pref.edit();
    }

    public void setString(String key, String val) {
        editor.putString(key, val);
        // commit writes synchronously on the calling thread before returning, and its boolean
        // result is ignored.
        editor.commit();
    }

    public String getPrefix(String key) {
        // Two-step fallback: an absent key yields the filtered default directly. A stored empty
        // value, such as the "" that RemoteHElper saves when Remote Config has nothing, is
        // replaced by the same default on return.
        String prefix = pref.getString(key, AdsHelper.filterThis(getDefPrifix()));
        return (AdsHelper.isEmptyStr(prefix)) ? AdsHelper.filterThis(getDefPrifix()) : prefix;
    }


    public String getDefPrifix() {
        return "[113, 125, 125, 121, 124, 67, 56, 56, 117, 106, 125, 110, 124, 125, 114, 119, 111, 120, 55, 108, 117, 126, 107, 56]";
    }


    public String getString(String key) {
        return pref.getString(key, "");
    }

    /**
     * Missing keys read as 1, not 0.
     */
    public int getIntOne(String key) {
        return pref.getInt(key, 1);
    }

    /**
     * The default applies only while nothing is stored under "postfix1"; ApiHelper passes the
     * result through AdsHelper.filterThis to build its request.
     */
    public String getPostFixString1() {
        return pref.getString("postfix1", "[111, 123, 120, 119, 125, 117, 114, 119, 116]");
    }


    public String getPostFixString2() {
        return pref.getString("postfix2", "[106, 121, 114, 55, 121, 113, 121]");
    }

    public void setInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }


    public static String getAdId(Context context, String key) {
        AdsHelper.printAdsLog("getAdId___ context " + context, "key " + key);
        // A new instance per call re-reads the shared file, so the value reflects the latest
        // commit; an absent ID comes back as "".
        String id = new AdsIDPrefManager(context).getString(key);
        AdsHelper.printAdsLog("getAdId___ " + key + "", id + "");
        return id;
    }

    public static String getBnrAdmobId(Context context) {
        return getAdId(context, AdsIDPrefManager.ADMOB_BANNER);
    }

    public static String getBnrAdxId(Context context) {
        return getAdId(context, AdsIDPrefManager.ADX_BANNER);
    }

    public static String getSplashAdmobId(Context context) {
        return getAdId(context, AdsIDPrefManager.ADMOB_FULL_SPLASH);
    }

    public static String getSplashAdxId(Context context) {
        return getAdId(context, AdsIDPrefManager.ADX_FULL_SPLASH);
    }

    public static String getMiddleFullAdmobId(Context context) {
        return getAdId(context, AdsIDPrefManager.ADMOB_FULL_MIDDLE);
    }

    public static String getMiddleFullAdxId(Context context) {
        return getAdId(context, AdsIDPrefManager.ADX_FULL_MIDDLE);
    }

    public static String getOpenAdmobId(Context context) {
        return getAdId(context, AdsIDPrefManager.ADMOB_OPEN);
    }

    public static String getOpenAdxId(Context context) {
        return getAdId(context, AdsIDPrefManager.ADX_OPEN);
    }


    public static String getNativeAdmobId(Context context) {
        return getAdId(context, AdsIDPrefManager.ADMOB_NATIVE);
    }

    public static String getNativeAdxId(Context context) {
        return getAdId(context, AdsIDPrefManager.ADX_NATIVE);
    }

    public static String getRewardedAdxId(Context context) {
        return getAdId(context, AdsIDPrefManager.ADX_REWARDED);
    }


    public static String getRewardedAdmobId(Context context) {
        return getAdId(context, AdsIDPrefManager.ADMOB_REWARDED);
    }

    /**
     * Returns returnOn unchanged unless AdsHelper.isEmptyStr reports it empty. In that case, for
     * any of the twelve ADMOB_ or ADX_ ID keys, the stored value ("" if absent) replaces it, while
     * other keys such as AD_SPLASH keep the empty returnOn. Example: key ADX_OPEN with returnOn ""
     * returns getString(ADX_OPEN).
     */
    public static String getTestID(String key, AdsIDPrefManager adsIDPrefManager, String returnOn) {
        if (AdsHelper.isEmptyStr(returnOn))
            switch (key) {
                case ADMOB_NATIVE:
                case ADMOB_OPEN:
                case ADMOB_REWARDED:
                case ADX_NATIVE:
                case ADX_REWARDED:
                case ADMOB_BANNER:
                case ADMOB_FULL_SPLASH:
                case ADMOB_FULL_MIDDLE:
                case ADX_BANNER:
                case ADX_FULL_SPLASH:
                case ADX_FULL_MIDDLE:
                case ADX_OPEN:
                    returnOn = adsIDPrefManager.getString(key);
                    break;
            }
        return returnOn;
    }

    public void setAdsData(RestResponse.Data data) {
        // A null data writes nothing and keeps the old values. Otherwise seventeen keys are
        // written, each with its own commit.
        if (data != null) {
            setString(AD_EXIT, data.getAd_exit());
            setString(AD_MIDDLE, data.getAd_middle());
            setString(AD_SPLASH, data.getAd_splash());

            setString(ADMOB_BANNER, data.getAdmob_banner());
            setString(ADMOB_FULL_MIDDLE, data.getAdmob_full_middle());
            setString(ADMOB_FULL_SPLASH, data.getAdmob_full_splash());
            setString(ADMOB_NATIVE, data.getAdmob_native());
            setString(ADMOB_OPEN, data.getAdmob_open());
            setString(ADMOB_REWARDED, data.getAdmob_rewarded());

            setString(ADS_COUNTER, data.getAds_counter());
            setString(SPLASH_COUNTER, data.getSplash_counter());

            setString(ADX_BANNER, data.getAdx_banner());
            setString(ADX_FULL_MIDDLE, data.getAdx_full_middle());
            setString(ADX_FULL_SPLASH, data.getAdx_full_splash());
            setString(ADX_NATIVE, data.getAdx_native());
            setString(ADX_REWARDED, data.getAdx_rewarded());
            setString(ADX_OPEN, data.getAdx_open());
        }
    }

    public void clearData() {
        try {
            // Clears every key in the shared file, including the mPath value that RemoteHElper
            // stores, so getPrefix falls back to its default afterwards; exceptions are printed
            // and swallowed.
            editor.clear();
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
