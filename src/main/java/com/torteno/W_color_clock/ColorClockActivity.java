/*
 * Lets the user pick a size for a new or existing color-clock widget by swiping a horizontal,
 * page-snapping list of three previews, then opens SettingColorClockActivity. Preview bitmaps for
 * sizes 1 to 3 are drawn on a worker thread through ColorClockRunnable and stored in the
 * previewBitmap fields. PreviewBitmapsCallback then hands them to the adapter on the main thread.
 * The snapped page sets the inherited itemWidget's size and the list's height. Tapping a preview
 * opens TimeZoneActivity, whose result updates the clock and starts a fresh render. Moving on to
 * settings first goes through an interstitial ad check, and every ad outcome ends in
 * getNextActivity.
 */
package com.torteno.W_color_clock;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torteno.R;
import com.torteno.W_clock.TimeZoneActivity;
import com.torteno.W_clock.item.ItemTimeShow;
import com.torteno.adapters.ColorClockAdpater;
import com.torteno.adshelper.AdsHelper;
import com.torteno.adshelper.utils.BannerNativeAdUtils;
import com.torteno.adshelper.utils.middle.MiddleHelper;
import com.torteno.animation.FadeHelper;
import com.torteno.base.AddWidgetActivity;
import com.torteno.item.ItemColorDefault;
import com.torteno.library.ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;
import com.torteno.utils.ClockUtils;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

public class ColorClockActivity extends AddWidgetActivity implements FadeHelper.AnimationCallback {

    /**
     * These are written on the worker thread by loadPreviewBitmaps and read on the main thread by
     * setPreviewBitmaps after the handler message arrives.
     */
    public Bitmap previewBitmap1;
    public Bitmap previewBitmap2;
    public Bitmap previewBitmap3;

    public ColorClockAdpater colorClockAdpater;
    public ScrollingPagerIndicator recyclerIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_setup);
        BannerNativeAdUtils.loadBgNativeAd(this, findViewById(R.id.mFlBgNative));
        initView();
    }

    private void initView() {

        recyclerIndicator = findViewById(R.id.recycler_indicator);
        RecyclerView recyclerView = findViewById(R.id.rv_preview);
        // Preview clicks go to onClick, which opens the time zone picker whichever page was
        // tapped.
        recyclerView.setAdapter(colorClockAdpater = new ColorClockAdpater(new ColorClockAdpater.OnPreviewClickListener() {
            @Override
            public void onItemClick(int position) {
                ColorClockActivity.this.onClick(position);
            }
        }));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerIndicator.attachToRecyclerView(recyclerView);

        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        // An invalid widget ID means a new widget is being set up, so the list stays on its first
        // page; otherwise it scrolls to the page of the existing size.
        if (itemWidget.getIdWidget() == AppWidgetManager.INVALID_APPWIDGET_ID) {

            recyclerView.addOnScrollListener(new SnapScrollListener(snapHelper, layoutManager));
            // Posted so the height is set after the RecyclerView is attached. Both branches start
            // at the shown page's height; SnapScrollListener replaces it once scrolling goes idle.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, colorClockAdpater.previewHeight1);
                    params.setMargins(0, (int) getResources().getDimension(R.dimen._20sdp), 0, 0);
                    recyclerView.setLayoutParams(params);
                }
            });
        } else {
            // Size 1 maps to position 0, so a size-3 widget opens on the third preview.
            recyclerView.scrollToPosition(itemWidget.getSize() - 1);
            recyclerView.addOnScrollListener(new SnapScrollListener(snapHelper, layoutManager));
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, itemWidget.getSize() == 1 ? colorClockAdpater.previewHeight1 : itemWidget.getSize() == 2 ? colorClockAdpater.previewHeight2 : colorClockAdpater.previewHeight3);
                    params.setMargins(0, (int) getResources().getDimension(R.dimen._20sdp), 0, 0);
                    recyclerView.setLayoutParams(params);
                }
            });

        }
        // When an existing widget is being edited, the main button shows change_widget instead of
        // its layout text.
        if (isUpdate) {
            ((MaterialButton) findViewById(R.id.mMbtnNext)).setText(R.string.change_widget);
        }

        // Fresh colors are chosen unless an existing widget is being updated. Shuffling and taking
        // index 0 picks one random default palette, and the text color, style and both fonts are
        // reset as well.
        if (itemWidget.getIdWidget() == AppWidgetManager.INVALID_APPWIDGET_ID || !isUpdate) {
            ArrayList<ItemColorDefault> mColorList = ClockUtils.getDefaultColorList();
            Collections.shuffle(mColorList);
            ItemColorDefault icd = mColorList.get(0);
            itemWidget.setColorBgClockTop(icd.cS);
            itemWidget.setColorBgClockBot(icd.cE);
            itemWidget.setColorBgClockCen(icd.cC);
            itemWidget.setColorText(Color.WHITE);
            itemWidget.setColorClockStyle(0);
            itemWidget.setFont("Arial.ttf");
            itemWidget.setFontTvDay("dancing.ttf");
        }

        // Starts drawing the previews with the values just set.
        updateAdapter();
    }

    /**
     * Keeps the list height equal to the preview height of the page that snapping settles on, and
     * stores that page as the widget size.
     */
    public class SnapScrollListener extends RecyclerView.OnScrollListener {
        public final PagerSnapHelper snapHelper;
        public final LinearLayoutManager layoutManager;

        public SnapScrollListener(PagerSnapHelper snapHelper, LinearLayoutManager layoutManager) {
            this.snapHelper = snapHelper;
            this.layoutManager = layoutManager;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // It acts only once scrolling stops, so the height changes once per swipe rather than
            // on every scroll event.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                View snappedView = snapHelper.findSnapView(layoutManager);
                // A null snap view leaves both size and height unchanged.
                if (snappedView != null) {
                    int position = layoutManager.getPosition(snappedView);
                    // Positions are 0-based and sizes 1-based: position 0 gives size 1 (height
                    // previewHeight1) and position 1 gives size 2 (previewHeight2). Position 2 or
                    // beyond gives size 3 and height previewHeight3.
                    int size = position + 1;

                    if (size != itemWidget.getSize()) {
                        itemWidget.setSize(size);
                    }
                    LinearLayout.LayoutParams params;
                    if (size == 1) {
                        params = new LinearLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT, colorClockAdpater.previewHeight1);
                    } else if (size == 2) {
                        params = new LinearLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT, colorClockAdpater.previewHeight2);
                    } else {
                        params = new LinearLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT, colorClockAdpater.previewHeight3);
                    }

                    // New LayoutParams replace the old ones, so the 20sdp top margin has to be set
                    // again each time.
                    params.setMargins(0, (int) getResources().getDimension(R.dimen._20sdp), 0, 0);
                    recyclerView.setLayoutParams(params);
                }
            }
        }

    }

    public void onSettingClock(View view) {

        showInterstitialAd();
    }

    public void onCloseClick(View v) {
        onBackPressed();
    }

    @Override
    public void onAddWidget(View view) {
        super.onAddWidget(view);
    }

    /**
     * All three outcomes (failed load, closed ad, or no ad needed) open the settings screen, so
     * the flow goes on whatever the ad does.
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
     * Passes itemWidget as JSON under data_item_widget with request code 1; onActivityResult here
     * handles only code 656 and leaves other codes to the superclass.
     */
    public void getNextActivity() {
        Intent intent = new Intent(this, SettingColorClockActivity.class);
        intent.putExtra("data_item_widget", new Gson().toJson(itemWidget));
        startActivityForResult(intent, 1);
    }

    public void showInterstitialAd() {
        MiddleHelper.getSharedInstance().checkNShowInterstitialAd(this, middleAdsListner);
    }

    /**
     * Runs on the thread that created the handler. The message content is not used, and returning
     * true marks the message as handled so the Handler does nothing more with it.
     */
    public boolean setPreviewBitmaps(Message message) {
        colorClockAdpater.setPreviews(previewBitmap1, previewBitmap2, previewBitmap3);
        return true;
    }

    @Override
    public void updateAdapter() {
        // Each call starts a new thread. The Handler binds to the calling thread's Looper, so this
        // must be called from a thread with a Looper, here the main thread, for setPreviewBitmaps
        // to run there.
        new Thread(new ColorClockRunnable(this, new Handler(new PreviewBitmapsCallback(this)))).start();
    }

    /**
     * Runs on the worker thread: it draws styles 1, 2 and 3 from the current itemWidget, then
     * sends message 1 so the adapter is updated on the handler's thread.
     */
    public void loadPreviewBitmaps(Handler handler) {
        previewBitmap1 = ClockUtils.createClockBitmapForStyle(this, 1, itemWidget);
        previewBitmap2 = ClockUtils.createClockBitmapForStyle(this, 2, itemWidget);
        previewBitmap3 = ClockUtils.createClockBitmapForStyle(this, 3, itemWidget);
        handler.sendEmptyMessage(1);
    }

    /**
     * The index is not used; every tap opens TimeZoneActivity with data_pos 0 and request code
     * 656.
     */
    public void onClick(int index) {
        Intent intent = new Intent(this, TimeZoneActivity.class);
        intent.putExtra("data_pos", 0);
        startActivityForResult(intent, 656);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for 656 with a non-empty result_one string is parsed; a null parse
        // result leaves the clock unchanged.
        if (resultCode == RESULT_OK && data != null && requestCode == 656) {
            String string = data.getStringExtra("result_one");
            if (string != null && !string.isEmpty()) {
                Type type = new TimeShowTypeToken(this).getType();
                ItemTimeShow timer = new Gson().fromJson(string, type);
                if (timer != null) {
                    itemWidget.setClock(timer);
                    // This Handler is created in a main-thread callback, so the refresh runs 500
                    // ms later on the main thread's queue.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                             updateAdapter();
                        }
                    }, 500);
                }
            }
        }
    }

    /**
     * Subclassing captures ItemTimeShow as a generic type so Gson can deserialize the JSON into
     * it.
     */
    public class TimeShowTypeToken extends TypeToken<ItemTimeShow> {
        public TimeShowTypeToken(ColorClockActivity activity) {
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The flag is cleared before navigating, so a later restart does not open the settings
        // screen again.
        if (AdsHelper.isFromNativeAdClick) {
            AdsHelper.isFromNativeAdClick = false;
            getNextActivity();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Passes the handler's messages on to setPreviewBitmaps on the activity.
     */
    public final class PreviewBitmapsCallback implements Handler.Callback {
        public final ColorClockActivity activity;

        public PreviewBitmapsCallback(ColorClockActivity activity) {
            this.activity = activity;
        }

        @Override
        public final boolean handleMessage(Message message) {
            return this.activity.setPreviewBitmaps(message);
        }
    }

}
