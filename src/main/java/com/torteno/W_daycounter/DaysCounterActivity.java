/*
 * Sets up a new or existing days-counter home-screen widget on a horizontally paged, snapping list
 * that shows the widget rendered at three sizes, and the page the user settles on becomes the
 * widget's size. A new widget, or one not being updated, first gets a random default palette,
 * white text, style 0, a fixed font and the current time. Picking a date stores it as the widget
 * time. Each change calls updateAdapter, which renders the three previews on a worker thread and
 * hands them to the adapter through a Handler on the calling thread. The next button goes through
 * an interstitial ad and then opens the settings screen with the widget as JSON.
 */
package com.torteno.W_daycounter;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torteno.R;
import com.torteno.RunnModule.DaysCounterRun;
import com.torteno.adapters.ColorClockAdpater;
import com.torteno.adshelper.AdsHelper;
import com.torteno.adshelper.utils.BannerNativeAdUtils;
import com.torteno.adshelper.utils.middle.MiddleHelper;
import com.torteno.base.AddWidgetActivity;
import com.torteno.animation.FadeHelper;
import com.torteno.item.ItemColorDefault;
import com.torteno.library.ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;
import com.torteno.utils.ClockUtils;
import com.torteno.utils.DaysCounterUtils;
import com.google.android.material.button.MaterialButton;

import androidx.recyclerview.widget.PagerSnapHelper;

import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class DaysCounterActivity extends AddWidgetActivity implements FadeHelper.AnimationCallback {

    /**
     * Adapter for the preview pages; it is created with null and filled later through setPreviews,
     * and its previewHeight1 to previewHeight3 give the list height for each page.
     */
    public ColorClockAdpater colorClockAdpater;
    public ScrollingPagerIndicator recyclerIndicator;
    /**
     * Latest previews for sizes 1, 2 and 3, written by generateBitmaps and read by
     * handleBitmapsMessage when the handler's message arrives.
     */
    public Bitmap bitmap1, bitmap2, bitmap3;

    /**
     * Every ad outcome (closed, failed to load or not needed) leads to getNextActivity, so the
     * settings screen opens whatever the ad does.
     */
    public MiddleHelper.MyMiddleAdsListner middleAdsListner = new MiddleHelper.MyMiddleAdsListner() {
        @Override
        public void onAdclosed() { getNextActivity(); }

        @Override
        public void onAdFailedToLoad() { getNextActivity(); }

        @Override
        public void onNoNeedToShow() { getNextActivity(); }
    };

    public static void onInitViewClick(View v) { }

    public void onCloseClick(View v) { onBackPressed(); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_counter);
        BannerNativeAdUtils.loadBgNativeAd(this, findViewById(R.id.mFlBgNative));
        initView();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // After a native ad click the user returns here and continues to the settings screen. The
        // shared flag is cleared first so a later restart does not repeat the jump.
        if (AdsHelper.isFromNativeAdClick) {
            AdsHelper.isFromNativeAdClick = false;
            getNextActivity();
        }
    }

    private void initView() {
        recyclerIndicator = findViewById(R.id.recycler_indicator);
        RecyclerView recyclerView = findViewById(R.id.rv_preview);
        colorClockAdpater = new ColorClockAdpater(null);
        recyclerView.setAdapter(colorClockAdpater);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerIndicator.attachToRecyclerView(recyclerView);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        // A new widget has no id, so the list stays on the first page (size 1) at previewHeight1.
        // An existing widget starts on its saved size.
        if (itemWidget.getIdWidget() == AppWidgetManager.INVALID_APPWIDGET_ID) {
            recyclerView.addOnScrollListener(new SnapScrollListener(snapHelper, layoutManager));
            // Posted to the view's queue, so the height is applied once this setup pass has
            // returned.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, colorClockAdpater.previewHeight1);
                    lp.setMargins(0, (int) getResources().getDimension(R.dimen._20sdp), 0, 0);
                    recyclerView.setLayoutParams(lp);
                }
            });
        } else {
            // Sizes are 1-based and adapter positions are 0-based, so a size-3 widget scrolls to
            // position 2.
            recyclerView.scrollToPosition(itemWidget.getSize() - 1);
            recyclerView.addOnScrollListener(new SnapScrollListener(snapHelper, layoutManager));
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int size = itemWidget.getSize();
                    // Sizes 1 and 2 pick their own heights; any other size, such as 3, uses
                    // previewHeight3.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size == 1 ? colorClockAdpater.previewHeight1 : size == 2 ? colorClockAdpater.previewHeight2 : colorClockAdpater.previewHeight3);
                    lp.setMargins(0, (int) getResources().getDimension(R.dimen._20sdp), 0, 0);
                    recyclerView.setLayoutParams(lp);
                }
            });
        }
        if (isUpdate) ((MaterialButton) findViewById(R.id.mMbtnNext)).setText(R.string.change_widget);
        // Defaults are applied when the widget is new or this screen is not updating an existing
        // one, so an update keeps the stored look.
        if (itemWidget.getIdWidget() == AppWidgetManager.INVALID_APPWIDGET_ID || !isUpdate) {
            ArrayList<ItemColorDefault> listColorDefault = ClockUtils.getDefaultColorList();
            // Shuffling and then taking the first entry picks one default palette at random. Its
            // cS, cE and cC become the top, bottom and centre background colors.
            Collections.shuffle(listColorDefault);
            ItemColorDefault item = listColorDefault.get(0);
            itemWidget.setTime(System.currentTimeMillis());
            itemWidget.setColorBgClockTop(item.cS);
            itemWidget.setColorBgClockBot(item.cE);
            itemWidget.setColorBgClockCen(item.cC);
            itemWidget.setColorText(Color.WHITE);
            itemWidget.setColorClockStyle(0);
            itemWidget.setFont("Quicksand_1.ttf");
        }
        // Renders the first previews from the state just set.
        updateAdapter();
    }

    public void onSetTime(View view) { showDatePicker(); }

    public void onSettingClock(View view) { showInterstitialAd(); }

    /**
     * The result returns under request code 1. The widget crosses as JSON under
     * "data_item_widget", so the settings screen works on its own deserialized copy.
     */
    public void getNextActivity() {
        Intent intent = new Intent(this, SettingDaysCounterActivity.class);
        intent.putExtra("data_item_widget", new Gson().toJson(itemWidget));
        startActivityForResult(intent, 1);
    }

    public void showDatePicker() {
        DatePickerDialog cdp = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        applyDate(view, year, monthOfYear, dayOfMonth);
                    }
                }, Calendar.getInstance());
        // The minimum is the current moment, so days before today cannot be chosen.
        cdp.setMinDate(Calendar.getInstance());
        cdp.setAccentColor(getResources().getColor(R.color.btnbg));
        cdp.setOkColor(getResources().getColor(R.color.btnbg));
        cdp.setCancelColor(getResources().getColor(R.color.btnbg));
        cdp.show(getSupportFragmentManager(), "Datepickerdialog");
    }

    public void showInterstitialAd() {
        MiddleHelper.getSharedInstance().checkNShowInterstitialAd(this, middleAdsListner);
    }

    /**
     * The message carries no data. The three fields are used as they are now, and returning true
     * marks the message handled.
     */
    public boolean handleBitmapsMessage(Message message) {
        colorClockAdpater.setPreviews(bitmap1, bitmap2, bitmap3);
        return true;
    }

    // Renders the preview for each of the three widget sizes, then notifies the handler. One render
    // at a time, so the fields never mix two renders and the last message follows the last render.
    public synchronized void generateBitmaps(final Handler handler) {
        bitmap1 = DaysCounterUtils.renderWidgetDefault(DaysCounterActivity.this, 1, this.itemWidget);
        bitmap2 = DaysCounterUtils.renderWidgetDefault(DaysCounterActivity.this, 2, this.itemWidget);
        bitmap3 = DaysCounterUtils.renderWidgetDefault(DaysCounterActivity.this, 3, this.itemWidget);
        handler.sendEmptyMessage(1);
    }

    public void applyDate(DatePickerDialog calendarDatePicker, int year, int month, int day) {
        Calendar strDate = Calendar.getInstance();
        // The month is zero-based as in Calendar, and hour, minute and second are set to zero.
        strDate.set(year, month, day, 0, 0, 0);
        itemWidget.setTime(strDate.getTimeInMillis());
        Toast.makeText(this, getString(R.string.done), Toast.LENGTH_SHORT).show();
        updateAdapter();
    }

    @Override
    public void updateAdapter() {
        // Each call starts a separate thread. Their renders run one after another, each from the
        // widget as it then is, and each posts a message; the last one sets the newest previews.
        new Thread(new DaysCounterRun(DaysCounterActivity.this, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                return handleBitmapsMessage(message);
            }
        }))).start();
    }

    // Stores the snapped preview page as the widget size and resizes the list to that preview's height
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
            // The snap view is the page the helper would settle on. Adding 1 turns its position
            // into a widget size, so page 0 gives size 1.
            View snapView = snapHelper.findSnapView(layoutManager);
            int position = layoutManager.getPosition(snapView) + 1;
            // The size is saved only once scrolling has stopped on a snapped page, and only when
            // it differs from the stored size.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && snapView != null && position != itemWidget.getSize()) {
                itemWidget.setSize(position);
            }
            // The height follows the snapped page on every scroll state change, including during a
            // drag, and any page past 2 gets previewHeight3.
            LinearLayout.LayoutParams lp;
            if (position == 1) {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, colorClockAdpater.previewHeight1);
            } else if (position == 2) {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, colorClockAdpater.previewHeight2);
            } else {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, colorClockAdpater.previewHeight3);
            }
            lp.setMargins(0, (int) getResources().getDimension(R.dimen._20sdp), 0, 0);
            recyclerView.setLayoutParams(lp);
        }
    }
}
