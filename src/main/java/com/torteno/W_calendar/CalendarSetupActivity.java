/*
 * Setup screen for the calendar widget. A horizontal RecyclerView shows one preview page per
 * widget size, snapping one page at a time with an indicator. The snapped position plus one
 * becomes itemWidget's size and picks the list's height from the adapter's three preview heights.
 * Next goes through an interstitial check, then sends itemWidget as JSON to
 * SettingCalendarActivity. Returning after a native ad click leads to the same screen.
 */
package com.torteno.W_calendar;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torteno.R;
import com.torteno.W_calendar.adapter.AdapterPreviewCalendar;
import com.torteno.adshelper.AdsHelper;
import com.torteno.adshelper.utils.BannerNativeAdUtils;
import com.torteno.adshelper.utils.middle.MiddleHelper;
import com.torteno.animation.FadeHelper;
import com.torteno.base.AddWidgetActivity;
import com.torteno.library.ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;
import com.google.android.material.button.MaterialButton;

import androidx.recyclerview.widget.PagerSnapHelper;

import com.google.gson.Gson;

public class CalendarSetupActivity extends AddWidgetActivity implements FadeHelper.AnimationCallback {
    /**
     * The adapter also supplies the three heights the list switches between.
     */
    public AdapterPreviewCalendar adapterPreview;
    public ScrollingPagerIndicator recyclerIndicator;
    /**
     * All three outcomes call getNextActivity, so the settings screen opens with or without an ad.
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
     * Looks up views, so it must run after setContentView, as onCreate arranges.
     */
    private void initView() {
        recyclerIndicator = findViewById(R.id.recycler_indicator);
        final RecyclerView recyclerView = findViewById(R.id.rv_preview);
        adapterPreview = new AdapterPreviewCalendar();
        recyclerView.setAdapter(adapterPreview);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerIndicator.attachToRecyclerView(recyclerView);

        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        // The PagerSnapHelper makes each scroll settle on a single page, which findSnapView then
        // reports as the chosen size.
        snapHelper.attachToRecyclerView(recyclerView);

        // An invalid id means a new widget: the list starts at position 0 and the size changes
        // only when the user scrolls.
        if (itemWidget.getIdWidget() == AppWidgetManager.INVALID_APPWIDGET_ID) {// create new one
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    View view = snapHelper.findSnapView(linearLayoutManager);
                    // Size is one more than the value getPosition returns for the view, e.g. 0 → size 1.
                    int size = linearLayoutManager.getPosition(view) + 1;
                    // The size is saved only when scrolling has come to rest on a snapped page
                    // that differs from the stored size. The height below is set again on every
                    // scroll-state change.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && view != null && size != itemWidget.getSize()) {
                        itemWidget.setSize(size);
                    }

                    LinearLayout.LayoutParams layoutParams;
                    // Sizes 1 and 2 use previewHeight1 and previewHeight2; every other value,
                    // including 3, uses previewHeight3.
                    if (size == 1) {
                        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, adapterPreview.previewHeight1);
                    } else if (size == 2) {
                        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, adapterPreview.previewHeight2);
                    } else {
                        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, adapterPreview.previewHeight3);
                    }
                    // Fresh LayoutParams replace the old ones, so the _20sdp top margin has to be
                    // set again each time.
                    layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen._20sdp), 0, 0);
                    recyclerView.setLayoutParams(layoutParams);
                }
            });

            // Runs after the current message queue drains and sets the initial height to
            // previewHeight1, whatever the saved size is.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, adapterPreview.previewHeight1);
                    layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen._20sdp), 0, 0);
                    recyclerView.setLayoutParams(layoutParams);
                }
            });
        } else { // reuse
            // The saved size is mapped back to its page, the inverse of the +1 mapping. For
            // example, size 3 scrolls to position 2.
            recyclerView.scrollToPosition(itemWidget.getSize() - 1);
            // Same size and height logic as the new-widget listener above.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    View view = snapHelper.findSnapView(linearLayoutManager);
                    int size = linearLayoutManager.getPosition(view) + 1;
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && view != null && size != itemWidget.getSize()) {
                        itemWidget.setSize(size);
                    }

                    LinearLayout.LayoutParams layoutParams;
                    if (size == 1) {
                        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, adapterPreview.previewHeight1);
                    } else if (size == 2) {
                        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, adapterPreview.previewHeight2);
                    } else {
                        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, adapterPreview.previewHeight3);
                    }
                    layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen._20sdp), 0, 0);
                    recyclerView.setLayoutParams(layoutParams);
                }
            });

            // Unlike a new widget, the starting height follows the saved size, using the same 1,
            // 2, otherwise-3 mapping as the listener.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int size = itemWidget.getSize();
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size == 1 ? adapterPreview.previewHeight1 : size == 2 ? adapterPreview.previewHeight2 : adapterPreview.previewHeight3);
                    layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen._20sdp), 0, 0);
                    recyclerView.setLayoutParams(layoutParams);
                }
            });
        }

        // When updating, the preview is filled from the existing itemWidget and the button is
        // relabelled. A new widget passes null to the adapter instead.
        if (isUpdate) {
            adapterPreview.update(this, itemWidget);
            MaterialButton mMbtnNext = findViewById(R.id.mMbtnNext);
            mMbtnNext.setText(R.string.change_widget);
        } else {
            adapterPreview.update(this, null);
        }
    }

    public static void onDummyClick(View view) {

    }

    /**
     * Widget state travels as Gson JSON under "data_item_widget", the same key the analog clock
     * flow uses.
     */
    public void getNextActivity() {
        Intent intent = new Intent(this, SettingCalendarActivity.class);
        Gson gson = new Gson();
        intent.putExtra("data_item_widget", gson.toJson(itemWidget));
        this.startActivityForResult(intent, 1);
    }

    public void showInterstitialAd() {
        MiddleHelper.getSharedInstance().checkNShowInterstitialAd(this, middleAdsListner);
    }

    public void onCloseClick(View view) {
        this.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_calendar_setup);
        BannerNativeAdUtils.loadBgNativeAd(this, findViewById(R.id.mFlBgNative));
        this.initView();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The flag is cleared first, so a later restart does not open the settings screen again.
        if (AdsHelper.isFromNativeAdClick) {
            AdsHelper.isFromNativeAdClick = false;
            this.getNextActivity();
        }
    }

    /**
     * Navigation happens in middleAdsListner after the interstitial check.
     */
    public void onSettingCalendar(View view) {
        this.showInterstitialAd();
    }

    @Override
    public void updateAdapter() {
        super.updateAdapter();
        adapterPreview.update(this, itemWidget);
    }
}
