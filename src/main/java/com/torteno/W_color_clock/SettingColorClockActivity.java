/*
 * Settings screen for a color clock widget, with tabs for background color, style, two fonts and
 * text color. It works on the inherited itemWidget, list rv and preview refresh updateImg. Picking
 * a style writes it to itemWidget and redraws, except style 7, which first needs fresh weather.
 * That case goes through a GPS check, a location permission check and a location fetch, and the
 * WeatherUpdater callback then applies style 7 once weather is available. The isGPS flag gates
 * that path; the GpsUtils callback or an OK result for request 1001 sets it. Background picks set
 * either the text color or the background image or colors.
 */
package com.torteno.W_color_clock;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torteno.R;
import com.torteno.W_weather.item.ItemWeather;
import com.torteno.W_weather.utils.GpsUtils;
import com.torteno.adapters.SettColorClockAdapter;
import com.torteno.base.BaseSettingActivity;
import com.torteno.item.ItemBackground;
import com.torteno.utils.Global;
import com.torteno.utils.Utils;
import com.torteno.utils.WeatherUpdater;

public class SettingColorClockActivity extends BaseSettingActivity {
    public SettColorClockAdapter colorStyleAdapter;
    public WeatherUpdater locationHelper;
    /**
     * Stays false until GPS is reported on; while it is false, checkLocation shows a toast and
     * stops.
     */
    public boolean isGPS = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.mSetBar(this);
        new GpsUtils(this).turnGPSOn(new GpsUtils.onGpsListener() {
            @Override
            public void gpsStatus(boolean isGPSEnable) {
                isGPS = isGPSEnable;
            }
        });
        // These string IDs also serve as tab IDs in onTapItemClick and as the key checked in
        // onBackgroundResult.
        int[] texts = new int[]{R.string.bg_color, R.string.setting_style_option, R.string.font, R.string.font_2, R.string.tv_color};
        initView(texts, getResources().getString(R.string.color_clock));

        locationHelper = new WeatherUpdater(this, new WeatherUpdater.WeatherListener() {
            @Override
            public void onWeatherLoaded(ItemWeather weather) {
                SettingColorClockActivity.this.onWeather(weather);
            }
        });
    }

    @Override
    public void onTapItemClick(int tabId) {
        super.onTapItemClick(tabId);
        if (tabId == R.string.setting_style_option) {
            // The style adapter is created once and reused, and it is only swapped in when another
            // adapter is showing, so repeated taps don't rebuild the grid.
            if (rv.getAdapter() != colorStyleAdapter) {
                if (colorStyleAdapter == null) {
                    colorStyleAdapter = new SettColorClockAdapter(itemWidget, new SettColorClockAdapter.ColorStyleListener() {
                        @Override
                        public void onItemSelected(int type) {
                            applyClockStyle(type);
                        }
                    });
                }
                rv.setAdapter(colorStyleAdapter);
                // Size 2 previews get two columns; any other size gets three.
                if (itemWidget.getSize() == 2) {
                    rv.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
                } else {
                    rv.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                isGPS = true; // flag maintain before get location
                checkLocation();
            }
        }

    }

    private void checkLocation() {
        if (!isGPS) {
            Toast.makeText(this, "Please turn on GPS", Toast.LENGTH_SHORT).show();
            return;
        } else {
            getLocation();
        }

    }

    private void requestLocationCheck() {
        checkLocation();
    }

    private void getLocation() {

        // Permissions are requested only when neither fine nor coarse location is granted; either
        // one is enough to go on.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1000);
            Toast.makeText(this, "Please.....GPS", Toast.LENGTH_SHORT).show();
        } else {
            // When location is available, fetchLocation starts the lookup that ends in onWeather;
            // otherwise scheduleLocationDialog is called instead.
            if (Utils.canGetLocation(this)) {
                locationHelper.fetchLocation();
            } else {
                locationHelper.scheduleLocationDialog();
            }
        }
    }

    /**
     * Applies style 7 whenever a weather load leaves locationHelper holding weather, which
     * completes the path started from applyClockStyle(7).
     */
    public void onWeather(ItemWeather weather) {
        if (locationHelper.getWeather() != null) {
            applyClockStyle(7);
        }
    }

    public void applyClockStyle(int type) {
        // style 7 needs location data first
        if (type == 7) {
            // When the data is outdated, the style stays unchanged; it is applied later through
            // onWeather once location and weather arrive.
            if (locationHelper.isOutdated()) {
                requestLocationCheck();
                return;
            }
        }
        itemWidget.setColorClockStyle(type);
        updateImg();
    }

    @Override
    public void onBackgroundResult(int code, ItemBackground bgItem) {
        // A null result is passed to the superclass, and the widget is not changed here.
        if (bgItem == null) {
            super.onBackgroundResult(code, null);
        } else {
            if (key == R.string.tv_color) {
                itemWidget.setColorText(bgItem.getItemColorDefault().cS);
            } else {

                // A non-empty image takes priority; otherwise the image is cleared and the three
                // colors are taken from the chosen default.
                if (bgItem.getImage() != null && !bgItem.getImage().isEmpty()) {
                    itemWidget.setBgImage(bgItem.getImage());
                } else {
                    itemWidget.setBgImage(null);
                    itemWidget.setColorBgClockTop(bgItem.getItemColorDefault().cS);
                    itemWidget.setColorBgClockCen(bgItem.getItemColorDefault().cC);
                    itemWidget.setColorBgClockBot(bgItem.getItemColorDefault().cE);
                }
            }
            updateImg();
        }
    }
}
