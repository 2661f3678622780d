/*
 * Sets up a weather widget. A horizontal, page-snapping preview list picks the widget size, and
 * the previews show weather from WeatherUpdater. On create, cached weather that is not outdated
 * goes straight to the previews. Otherwise GPS is requested, and once GPS is on and a location
 * permission is granted, WeatherUpdater fetches the location or shows its location dialog. The
 * change-location button goes through the interstitial ad helper to CityActivity, whose returned
 * city is saved and used to fetch weather; WeatherCallback forwards loaded weather to the
 * previews, and adding the widget goes ahead only once weather exists.
 */
package com.torteno.W_weather;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torteno.R;
import com.torteno.W_calendar.adapter.AdapterPreviewCalendar;
import com.torteno.W_weather.item.ItemWeather;
import com.torteno.W_weather.utils.GpsUtils;
import com.torteno.W_weather.utils.ItemCity;
import com.torteno.adshelper.AdsHelper;
import com.torteno.adshelper.utils.BannerNativeAdUtils;
import com.torteno.adshelper.utils.middle.MiddleHelper;
import com.torteno.animation.FadeHelper;
import com.torteno.base.AddWidgetActivity;
import com.torteno.library.ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;
import com.torteno.utils.Global;
import com.torteno.utils.Utils;
import com.torteno.utils.WeatherUpdater;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class WeatherSetupActivity extends AddWidgetActivity implements FadeHelper.AnimationCallback {

    public AdapterPreviewCalendar adapterPreview;
    public ScrollingPagerIndicator recyclerIndicator;
    /**
     * Set by the GpsUtils listener in onCreate and by an OK result for request 1001; checkLocation
     * reads it.
     */
    public boolean isGPS = false;
    public WeatherUpdater weatherUtils;

    /**
     * With GPS off this only shows a toast; getLocation runs only when isGPS is true.
     */
    private void checkLocation() {
        if (!isGPS) {
            Toast.makeText(this, "Please turn on GPS", Toast.LENGTH_SHORT).show();
            return;
        }
        getLocation();
    }

    private void getLocation() {
        // The request fires only when neither fine nor coarse location is granted, so either one
        // is enough to go on; request code 1000.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1000);
            Toast.makeText(WeatherSetupActivity.this, "Please.....GPS", Toast.LENGTH_SHORT).show();
        } else {
            // If a location can be read, WeatherUpdater fetches it; otherwise WeatherUpdater shows
            // its location dialog.
            if (Utils.canGetLocation(this)) {
                weatherUtils.fetchLocation();
            } else {
                weatherUtils.scheduleLocationDialog();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A declined GPS request (1001) closes this screen; a city picker left without a choice does not.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                isGPS = true;
                checkLocation();
            }
        } else if (requestCode == 1001) {
            onBackPressed();
        }

        // Result from CityActivity for request 653, whose "data" extra holds an ItemCity as JSON.
        // Only a non-empty string that parses to a city is saved raw and used to fetch weather,
        // with a loading message shown meanwhile.
        if (resultCode == Activity.RESULT_OK && requestCode == 653) {
            if (data != null) {
                String result = data.getStringExtra("data");

                if (result != null && !result.isEmpty()) {
                    ItemCity city = new Gson().fromJson(result, new TypeToken<ItemCity>() {
                    }.getType());

                    if (city != null) {
                        Global.saveCityWeatherRaw(this, result);
                        weatherUtils.getLoadingDialog().showWithMessage(getString(R.string.get_weather));
                        weatherUtils.fetchWeather(city);
                    }
                }
            }
        }
    }


    private void initView() {

        RecyclerView rvPreviewCalendar = findViewById(R.id.rv_preview);
        recyclerIndicator = findViewById(R.id.recycler_indicator);
        rvPreviewCalendar.setAdapter(adapterPreview = new AdapterPreviewCalendar());
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvPreviewCalendar.setLayoutManager(layoutManager);

        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rvPreviewCalendar);
        recyclerIndicator.attachToRecyclerView(rvPreviewCalendar);

        // A new widget starts on page 0 with previewHeight1; an existing one first scrolls to its
        // stored size and posts that size's height. Both listeners map size 1, size 2 and any
        // larger size to the three preview heights, and they apply the height on every settle,
        // even when the size did not change.
        if (itemWidget.getIdWidget() == AppWidgetManager.INVALID_APPWIDGET_ID) {
            rvPreviewCalendar.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        View snapView = snapHelper.findSnapView(layoutManager);
                        if (snapView != null) {
                            // The snapped page index plus one is the size, so page 1 gives size 2.
                            int newSize = layoutManager.getPosition(snapView) + 1;

                            if (newSize != itemWidget.getSize())
                                itemWidget.setSize(newSize);

                            LinearLayout.LayoutParams layoutParams;
                            // Size 1 uses previewHeight1, size 2 previewHeight2, every other size previewHeight3.
                            if (newSize == 1) {
                                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, adapterPreview.previewHeight1);
                            } else if (newSize == 2) {
                                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, adapterPreview.previewHeight2);
                            } else {
                                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, adapterPreview.previewHeight3);
                            }
                            layoutParams.setMargins(0, (int) (getResources().getDimension(R.dimen._20sdp)), 0, 0);
                            recyclerView.setLayoutParams(layoutParams);
                        }
                    }
                }
            });
            rvPreviewCalendar.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, adapterPreview.previewHeight1);
                    layoutParams.setMargins(0, (int) (getResources().getDimension(R.dimen._20sdp)), 0, 0);
                    rvPreviewCalendar.setLayoutParams(layoutParams);
                }
            });
        } else {
            // A stored size of 2 opens the list on page 1.
            rvPreviewCalendar.scrollToPosition(itemWidget.getSize() - 1);
            rvPreviewCalendar.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        View snapView = snapHelper.findSnapView(layoutManager);
                        if (snapView != null) {
                            int newSize = layoutManager.getPosition(snapView) + 1;

                            if (newSize != itemWidget.getSize())
                                itemWidget.setSize(newSize);

                            LinearLayout.LayoutParams layoutParams;
                            if (newSize == 1) {
                                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, adapterPreview.previewHeight1);
                            } else if (newSize == 2) {
                                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, adapterPreview.previewHeight2);
                            } else {
                                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, adapterPreview.previewHeight3);
                            }
                            layoutParams.setMargins(0, (int) (getResources().getDimension(R.dimen._20sdp)), 0, 0);
                            recyclerView.setLayoutParams(layoutParams);
                        }
                    }
                }
            });
            // Posted so it runs after initView returns, setting the starting height for the stored
            // size, since the listener acts only after a scroll.
            rvPreviewCalendar.post(new Runnable() {
                @Override
                public void run() {
                    int size = itemWidget.getSize();
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size == 1 ? adapterPreview.previewHeight1 : size == 2 ? adapterPreview.previewHeight2 : adapterPreview.previewHeight3);
                    layoutParams.setMargins(0, (int) (getResources().getDimension(R.dimen._20sdp)), 0, 0);
                    rvPreviewCalendar.setLayoutParams(layoutParams);
                }
            });
        }
    }


    public void getNextActivity() {
        Intent intent = new Intent(WeatherSetupActivity.this, CityActivity.class);
        // Request code 653 routes the chosen city back to onActivityResult.
        startActivityForResult(intent, 653);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_setup);

        FrameLayout flBgNative = findViewById(R.id.mFlBgNative);
        BannerNativeAdUtils.loadBgNativeAd(this, flBgNative);

        Global.mSetBar(this);

        // Must come before the weather check below, which uses adapterPreview.
        initView();

        weatherUtils = new WeatherUpdater(this, new WeatherCallback(this));
        if (weatherUtils.getWeather() != null && !weatherUtils.isOutdated()) {
            adapterPreview.updateWeather(this, weatherUtils.getWeather());
        } else {
            // The listener updates isGPS. checkLocation then reads isGPS as it stands when
            // turnGPSOn returns, and only shows a toast if it is still false.
            new GpsUtils(this).turnGPSOn(new GpsUtils.onGpsListener() {
                @Override
                public void gpsStatus(boolean isGPSEnable) {
                    isGPS = isGPSEnable;
                }
            });
            checkLocation();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // A static flag in AdsHelper marks a return from a native ad click; it is cleared first,
        // so only one restart opens the city picker.
        if (AdsHelper.isFromNativeAdClick) {
            AdsHelper.isFromNativeAdClick = false;
            getNextActivity();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onCloseClick(View view) {
        onBackPressed();
    }

    @Override
    public void onAddWidget(View view) {
        // With no weather loaded yet the tap is ignored, so the widget is added only once weather
        // is present.
        if (weatherUtils.getWeather() != null)
            super.onAddWidget(view);
    }

    public void onWeather(ItemWeather weather) {
        adapterPreview.updateWeather(this, weather);
    }


    public void onChangeLocation(View view) {
        MiddleHelper.getSharedInstance().checkNShowInterstitialAd(this, middleAdsListner);
    }


    /**
     * Every outcome, shown, failed or skipped, opens the city picker.
     */
    public MiddleHelper.MyMiddleAdsListner middleAdsListner = new MiddleHelper.MyMiddleAdsListner() {
        @Override
        public void onAdFailedToLoad() {
            getNextActivity();
        }

        @Override
        public void onAdclosed() {
            getNextActivity();
        }

        @Override
        public void onNoNeedToShow() {
            getNextActivity();
        }
    };


    /**
     * Static, so it holds the activity only through its own field; each weather it receives goes
     * to onWeather and from there to the previews.
     */
    final static class WeatherCallback implements WeatherUpdater.WeatherListener {
        private final WeatherSetupActivity activity;
        public WeatherCallback(WeatherSetupActivity activity) {
            this.activity = activity;
        }
        @Override
        public final void onWeatherLoaded(ItemWeather weather) {
            activity.onWeather(weather);
        }
    }
}
