/*
 * Static helpers over one SharedPreferences file named "share" in private mode, plus keyboard and
 * network checks. Each accessor calls getPrefs again. Objects are stored as Gson JSON strings and
 * read back through TypeToken subclasses that carry the generic type. Writes use apply(), so the
 * new value is visible to later reads right away while the disk write happens in the background.
 */
package com.torteno.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.torteno.R;
import com.torteno.W_weather.item.ItemWeather;
import com.torteno.W_weather.utils.ItemCity;
import com.torteno.item.ItemStepTotal;
import com.torteno.item.ItemWidget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class Global {
    /**
     * Reads the same booleans as isOptionEnabled, with false as the default, so a key set by
     * setFlag or setOption is visible through either reader.
     */
    public static boolean isFlagSet(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    public static boolean isOptionEnabled(Context context, String option) {
        return getPrefs(context).getBoolean(option, false);
    }

    /**
     * Defaults to true when the key was never written.
     */
    public static boolean isTempValueEnabled(Context context) {
        return getPrefs(context).getBoolean("temp_value", true);
    }

    public static boolean keyboardIsShow(View view) {
        if (view == null) return false;
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // isActive() with no argument reports whether any view is active for the input method;
            // any exception is logged and read as false.
            return inputMethodManager.isActive();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isTimeFormat24h(Context context) {
        return getPrefs(context).getBoolean("time_format_24h", true);
    }

    public static void hideKeyboard(View view) {
        if (view != null) {
            try {
                InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive()) {
                    // The window token of the given view identifies which window's keyboard to
                    // hide.
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Returns false for a null context, for no active network, or when any exception is
            // thrown.
            return manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isNullStr(String str) {
        // The literal "null" in any case, e.g. "NULL", counts as empty.
        return str == null || str.isEmpty() || str.equalsIgnoreCase("null");
    }

    public static void mSetBar(Activity activity) {
        activity.getWindow().setNavigationBarColor(activity.getResources().getColor(R.color.color_bg));
    }

    public static void incrementCount(Context context) {
        // The count defaults to 1, so the first increment stores 2.
        getPrefs(context).edit().putInt("count", getCount(context) + 1).apply();
    }

    public static void setFlag(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setOption(Context context, String option, boolean value) {
        getPrefs(context).edit().putBoolean(option, value).apply();
    }

    public static void setTempValue(Context context, boolean value) {
        getPrefs(context).edit().putBoolean("temp_value", value).apply();
    }

    public static void setTimeFormat24h(Context context, boolean value) {
        getPrefs(context).edit().putBoolean("time_format_24h", value).apply();
    }

    public static int getCount(Context context) {
        return getPrefs(context).getInt("count", 1);
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("share", Context.MODE_PRIVATE);
    }

    public static void saveWidgetList(Context context, ArrayList<ItemWidget> arrayList) {
        getPrefs(context).edit().putString("arr_widget", new Gson().toJson(arrayList)).apply();
    }

    public static ArrayList<ItemWidget> getWidgetList(Context context) {
        ArrayList<ItemWidget> list;
        String str = getPrefs(context).getString("arr_widget", "");
        // An empty string, or JSON that Gson parses to null, yields a new empty list, so callers
        // never get null.
        if (!str.isEmpty() && (list = new Gson().fromJson(str, new WidgetListTypeToken().getType()))!=null) {
            return list;
        }
        return new ArrayList<>();
    }

    public static boolean isNotificationEnabled(Context context) {
        return getPrefs(context).getBoolean("notification_value", false);
    }

    public static void setNotificationEnabled(Context context, boolean enabled) {
        getPrefs(context).edit().putBoolean("notification_value", enabled).apply();
    }

    public static int getTimeUpdateInterval(Context context) {
        // Defaults to 1 when never set.
        return getPrefs(context).getInt("time_update", 1);
    }

    public static void setTimeUpdateInterval(Context context, int interval) {
        getPrefs(context).edit().putInt("time_update", interval).apply();
    }

    /**
     * Shares the "city_weather" key with getCityWeather, so the string stored here must be
     * ItemCity JSON for that read to parse it.
     */
    public static void saveCityWeatherRaw(Context context, String weatherData) {
        getPrefs(context).edit().putString("city_weather", weatherData).apply();
    }


    public static ItemCity getCityWeather(Context context) {
        String str = getPrefs(context).getString("city_weather", "");
        if (str.isEmpty()) {
            return null;
        }
        // Returns null when nothing was stored under the key.
        return new Gson().fromJson(str, new CityTypeToken().getType());
    }

    public static void saveCityWeather(Context context, ItemCity data) {
        getPrefs(context).edit().putString("city_weather", new Gson().toJson(data)).apply();
    }


    public static void setWeatherTime(Context context, long time) {
        getPrefs(context).edit().putLong("time_weather", time).apply();
    }

    public static long getWeatherTime(Context context) {
        // -1 means no weather data has been saved yet.
        return getPrefs(context).getLong("time_weather", -1L);
    }

    public static void saveWeatherData(Context context, ItemWeather weatherData) {
        // The timestamp is written first in its own apply, then the JSON under "data_weather".
        setWeatherTime(context, System.currentTimeMillis());
        getPrefs(context).edit().putString("data_weather", new Gson().toJson(weatherData)).apply();
    }

    public static ItemWeather getWeatherData(Context context) {
        String str = getPrefs(context).getString("data_weather", "");
        if (str.isEmpty()) {
            return null;
        }
        return new Gson().fromJson(str, new WeatherTypeToken().getType());
    }
    public static void saveStepTotal(Context context, ItemStepTotal totalStep) {
        getPrefs(context).edit().putString("step_total", new Gson().toJson(totalStep)).apply();
    }
    public static ItemStepTotal getStepTotal(Context context) {
        String str = getPrefs(context).getString("step_total", "");
        // Absent data yields a zeroed ItemStepTotal instead of null.
        if (str.isEmpty()) return new ItemStepTotal(0L, 0);
        return new Gson().fromJson(str, new StepTotalTypeToken().getType());
    }

    /**
     * These empty subclasses capture the generic type for Gson, which needs it to rebuild
     * ArrayList<ItemWidget> and the other stored types.
     */
    public static class StepTotalTypeToken extends TypeToken<ItemStepTotal> {
    }
    public static class CityTypeToken extends TypeToken<ItemCity> {
    }

    public static class WeatherTypeToken extends TypeToken<ItemWeather> {
    }

    public static class WidgetListTypeToken extends TypeToken<ArrayList<ItemWidget>> {
    }
}
