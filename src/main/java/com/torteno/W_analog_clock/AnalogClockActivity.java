/*
 * Sets up an analog clock widget around the inherited itemWidget. The screen shows a square
 * preview drawn from itemWidget; tapping it opens TimeZoneActivity, and the chosen city is written
 * back into itemWidget. The Next action goes through an interstitial check, then sends itemWidget
 * as JSON to SettingAnalogClockActivity. A new widget is first given a random default gradient and
 * default style. Every change to itemWidget is followed by updateAdapter, which redraws the
 * preview.
 */
package com.torteno.W_analog_clock;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torteno.R;
import com.torteno.W_clock.TimeZoneActivity;
import com.torteno.W_clock.item.ItemTimeShow;
import com.torteno.adshelper.AdsHelper;
import com.torteno.adshelper.utils.BannerNativeAdUtils;
import com.torteno.adshelper.utils.middle.MiddleHelper;
import com.torteno.animation.FadeHelper;
import com.torteno.base.AddWidgetActivity;
import com.torteno.item.ItemColorDefault;
import com.torteno.utils.AnalogClockUtils;
import com.torteno.utils.ClockUtils;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

public class AnalogClockActivity extends AddWidgetActivity implements FadeHelper.AnimationCallback {
    public ImageView mIvPreview;
    /**
     * All three ad outcomes (closed, failed to load, not needed) call the same method, so the user
     * reaches the settings screen whether or not an ad is shown.
     */
    public MiddleHelper.MyMiddleAdsListner middleAdsListner = new MiddleHelper.MyMiddleAdsListner() {
        @Override
        public void onAdclosed() {
            getNextActivity();
        }

        @Override
        public void onAdFailedToLoad() {
            getNextActivity();
        }

        @Override
        public void onNoNeedToShow() {
            getNextActivity();
        }
    };

    /**
     * The widget state travels as a Gson JSON string under "data_item_widget". Request code 1 has
     * no branch in this class's onActivityResult, so only the super call sees its result.
     */
    public void getNextActivity() {
        Intent intent = new Intent(this, SettingAnalogClockActivity.class);
        intent.putExtra("data_item_widget", new Gson().toJson(this.itemWidget));
        this.startActivityForResult(intent, 1);
    }

    public void showInterstitialAd() {
        MiddleHelper.getSharedInstance().checkNShowInterstitialAd(this, this.middleAdsListner);
    }

    /**
     * Request code 656 links the TimeZoneActivity result to the city branch of onActivityResult;
     * "data_pos" is always sent as 0 from here.
     */
    public void openTimeZone(View view) {
        Intent intent = new Intent(this, TimeZoneActivity.class);
        intent.putExtra("data_pos", 0);
        this.startActivityForResult(intent, 656);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled picks and results with no intent leave the widget unchanged.
        if (resultCode == RESULT_OK && intent != null) {
            if (requestCode == 656) { // select city
                String city = intent.getStringExtra("result_one");
                if (city != null && !city.isEmpty()) {
                    // The TypeToken subclass captures ItemTimeShow as a generic type so Gson can
                    // rebuild the object from the returned JSON string.
                    Type type = new ItemTimeShowTypeToken(this).getType();
                    Gson gson = new Gson();
                    ItemTimeShow itemTimeShow = gson.fromJson(city, type);
                    // Gson returns null for the JSON text "null", so this check keeps itemWidget's
                    // clock from being set to null.
                    if (itemTimeShow != null) {
                        this.itemWidget.setClock(itemTimeShow);
                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateAdapter();
                            }
                        }, 500L);
                    }
                }
            }
        }
    }

    public void onCloseClick(View view) {
        this.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_pin_setup);
        BannerNativeAdUtils.loadBgNativeAd(this, findViewById(R.id.mFlBgNative));
        ((TextView) findViewById(R.id.mTxtCredit)).setText(R.string.analog_clock);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.city);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.content_clock_1);
        this.mIvPreview = findViewById(R.id.im_preview);
        mIvPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalogClockActivity.this.openTimeZone(view);
            }
        });
        // The preview is a square two fifths of the screen width, centred in its parent. For
        // example, a 1080 px wide screen gives 1080 * 2 / 5 = 432 px per side.
        int previewSize = getResources().getDisplayMetrics().widthPixels * 2 / 5;
        RelativeLayout.LayoutParams hw = new RelativeLayout.LayoutParams(previewSize, previewSize);
        hw.addRule(RelativeLayout.CENTER_IN_PARENT);
        mIvPreview.setLayoutParams(hw);

        if (isUpdate) {
            ((MaterialButton) findViewById(R.id.mMbtnNext)).setText(R.string.change_widget);
        }

        // The defaults apply to any widget that is not being updated, or that has no valid id. An
        // existing widget being edited keeps its stored colours and style. Shuffling and then
        // taking index 0 picks one random default colour set; its cS, cE and cC become the top,
        // bottom and centre gradient colours.
        if (itemWidget.getIdWidget() == AppWidgetManager.INVALID_APPWIDGET_ID || !isUpdate) {
            ArrayList<ItemColorDefault> allColor = ClockUtils.getDefaultColorList();
            Collections.shuffle(allColor);
            ItemColorDefault itemColorDefault = allColor.get(0);
            itemWidget.setColorBgClockTop(itemColorDefault.cS);
            itemWidget.setColorBgClockBot(itemColorDefault.cE);
            itemWidget.setColorBgClockCen(itemColorDefault.cC);
            itemWidget.setColorText(Color.WHITE);
            itemWidget.setColorClockStyle(0);
            // Watch UI id 1 is the value for which SettingAnalogClockActivity shows its circle
            // checkbox as checked.
            itemWidget.setWatchUiId(1);
            // The key is the localized "other" string. SettingAnalogClockActivity writes that same
            // key when the R.string.other tab is active.
            itemWidget.putColor(getString(R.string.other), Color.WHITE);
            itemWidget.setFont("quicksand.ttf");
        }

        this.updateAdapter();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The flag is cleared before navigating, so a later restart does not open the settings
        // screen a second time.
        if (AdsHelper.isFromNativeAdClick) {
            AdsHelper.isFromNativeAdClick = false;
            this.getNextActivity();
        }
    }

    /**
     * Navigation happens in middleAdsListner once the interstitial check finishes, not here.
     */
    public void onSettingClick(View view) {
        this.showInterstitialAd();
    }

    @Override
    public void updateAdapter() {
        // A new bitmap is rendered from the current itemWidget on every call, so any field change
        // is shown once this runs.
        mIvPreview.setImageBitmap(AnalogClockUtils.renderClockForWidget(this, itemWidget));
    }

    /**
     * The constructor ignores its argument. The subclass exists only to fix the generic type for
     * Gson, and because it is an inner class it needs an enclosing activity instance.
     */
    public class ItemTimeShowTypeToken extends TypeToken<ItemTimeShow> {
        public ItemTimeShowTypeToken(AnalogClockActivity objOuter) {
        }
    }
}
