/*
 * Wraps the app's default SharedPreferences with typed getters and setters. Each getter supplies
 * its own default for a missing key, and each setter writes through one editor shared by the
 * instance. Setters call commit, so each value is written before they return.
 */
package com.torteno.base.permissionhelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Prefmanager {

    public static String KEY_IS_USER_LOGGED_IN = "isLoggedIn";
    public Context context;
    public SharedPreferences.Editor editor;
    public SharedPreferences pref;

    public Prefmanager(Context context) {

        this.context = context;
        if (this.pref == null) {
            this.pref = PreferenceManager.getDefaultSharedPreferences(context);
        }
        this.editor = this.pref.edit();
    }

    public boolean getBoolean(String s) {
        return this.pref.getBoolean(s, false);
    }

    public int getInt(String s) {
        // A missing key reads as -1 here, as 0 from getIntZero and as 10 from getcredit, so
        // callers pick the default by choosing the method.
        return this.pref.getInt(s, -1);
    }

    public int getIntZero(String s) {
        return this.pref.getInt(s, 0);
    }

    /**
     * Returns "1" when the logged-in flag is true and "0" otherwise, including when the flag was
     * never set.
     */
    public String getLoginType() {
        return getBoolean(KEY_IS_USER_LOGGED_IN) ? "1" : "0";
    }

    public long getLong(String s) {
        return this.pref.getLong(s, 0);
    }

    public String getString(String s) {
        return this.pref.getString(s, "");
    }

    public boolean getSubscribe() {
        return this.pref.getBoolean("SUBSCRIBE", false);
    }

    /**
     * Unlike getBoolean, a missing key reads as true here.
     */
    public boolean getTootlipBoolean(String s) {
        return this.pref.getBoolean(s, true);
    }

    public int getcredit(String s) {
        return this.pref.getInt(s, 10);
    }

    public void logoutUser() {
        try {

            // clear removes every key in the default preferences, not only the login flag, so all
            // other stored values are lost too.
            this.editor.clear();
            this.editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBoolean(String s, boolean b) {
        this.editor.putBoolean(s, b);
        this.editor.commit();
    }

    public void setInt(String s, int n) {
        this.editor.putInt(s, n);
        this.editor.commit();
    }

    public void setLong(String s, long n) {
        this.editor.putLong(s, n);
        this.editor.commit();
    }

    public void setString(String s, String s2) {
        this.editor.putString(s, s2);
        this.editor.commit();
    }

    public void setSubscribe(boolean b) {
        this.editor.putBoolean("SUBSCRIBE", b);
        this.editor.commit();
    }
}
