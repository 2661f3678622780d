/*
 * Shows a square preview of the battery pin widget and opens its settings screen. onCreate loads
 * the background native ad, sizes the preview and draws it from the inherited itemWidget through
 * updateAdapter. A settings click goes through the interstitial helper, and whichever way the ad
 * ends (failed, closed or not needed), getNextActivity starts SettingPinActivity with the widget
 * as JSON. Returning to this screen after a native ad click also leads there.
 */
package com.torteno.W_pin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torteno.R;
import com.torteno.adshelper.AdsHelper;
import com.torteno.adshelper.utils.BannerNativeAdUtils;
import com.torteno.adshelper.utils.middle.MiddleHelper;
import com.torteno.animation.FadeHelper;
import com.torteno.base.AddWidgetActivity;
import com.torteno.utils.Global;
import com.torteno.utils.PinSetUtils;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;

public class PinSetupActivity extends AddWidgetActivity implements FadeHelper.AnimationCallback {

    public ImageView previewImage;


    /**
     * All three outcomes continue to the settings screen, so the ad never blocks navigation.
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


    public void getNextActivity() {
        Intent intent = new Intent(this, SettingPinActivity.class);
        // The widget travels as a Gson JSON string under "data_item_widget", and the settings
        // screen is started for a result with request code 1.
        intent.putExtra("data_item_widget", new Gson().toJson(itemWidget));
        startActivityForResult(intent, 1);
    }

    public void showInterstitialAd() {

        MiddleHelper.getSharedInstance().checkNShowInterstitialAd(this, middleAdsListner);

    }


    public void onCloseClick(View view) {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Global.mSetBar(this);

        setContentView(R.layout.activity_pin_setup);

        {

            FrameLayout mFlBgNative;

            mFlBgNative = findViewById(R.id.mFlBgNative);

            BannerNativeAdUtils.loadBgNativeAd(this, mFlBgNative);
        }





        previewImage = findViewById(R.id.im_preview);
        // The preview side is two fifths of the screen width, e.g. 1080 px wide gives a 432x432
        // box.
        int screen_w = getResources().getDisplayMetrics().widthPixels * 2 / 5;
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(screen_w, screen_w);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        previewImage.setLayoutParams(params1);

        updateAdapter();

        // When an existing widget is being edited, the next button is relabeled.
        if (isUpdate) {
            MaterialButton mMbtnNext = findViewById(R.id.mMbtnNext);
            mMbtnNext.setText(R.string.change_widget);

        }
    }


    @Override
    public void onRestart() {
        super.onRestart();

        // The flag is cleared first so a later restart does not open the settings screen again.
        if (AdsHelper.isFromNativeAdClick) {
            AdsHelper.isFromNativeAdClick = false;

            getNextActivity();
        }

    }

    public void onSettingClick(View view) {

        showInterstitialAd();

    }

    @Override
    public void updateAdapter() {
        previewImage.setImageBitmap(PinSetUtils.createBatteryPinBitmap(this, itemWidget));
    }
}
