/*
 * Lets the user choose a countdown target date and time, a preview size and a random starting
 * colour for a widget, then passes the widget settings to SettingCountdownActivity as JSON.
 * initView fills itemWidget with defaults for a new or non-update widget and sets up a horizontal,
 * page-snapping preview list whose height follows the snapped page. Each time change runs through
 * a date dialog, then a time dialog, then updateAdapter. updateAdapter starts a background thread
 * with a Handler whose messages end in handlePreviewMessage, which pushes the three preview
 * bitmaps into the adapter. Moving on goes through the interstitial ad check, and each of its
 * three listener callbacks calls getNextActivity.
 */
package com.torteno.W_count_down;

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

import com.torteno.CountDaysUtils.CountDaysWidgets;
import com.torteno.R;
import com.torteno.adapters.ColorClockAdpater;
import com.torteno.adshelper.AdsHelper;
import com.torteno.adshelper.utils.BannerNativeAdUtils;
import com.torteno.adshelper.utils.middle.MiddleHelper;
import com.torteno.base.AddWidgetActivity;
import com.torteno.animation.FadeHelper;
import com.torteno.item.ItemColorDefault;
import com.torteno.library.ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;
import com.torteno.utils.ClockUtils;
import com.torteno.tasks.CountDownRunnable;
import com.google.android.material.button.MaterialButton;

import androidx.recyclerview.widget.PagerSnapHelper;

import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class CountDownActivity extends AddWidgetActivity implements FadeHelper.AnimationCallback {
    /**
     * Preview renderings at sizes 1, 2 and 3. They are null until loadPreviewBitmaps has run, and
     * handlePreviewMessage hands them to the adapter as they stand.
     */
    public Bitmap firstBitmap;
    public Bitmap secondBitmap;
    public Bitmap thirdBitmap;
    public ScrollingPagerIndicator recyclerIndicator;
    public ColorClockAdpater colorClockAdpater;
    /**
     * Whether the ad closes, is not needed or fails to load, the flow continues the same way, so
     * the settings screen opens in all three cases.
     */
    public MiddleHelper.MyMiddleAdsListner middleAdsListner = new MiddleHelper.MyMiddleAdsListner() {
        @Override
        public void onAdclosed() {
            getNextActivity();
        }

        @Override
        public void onNoNeedToShow() {
            getNextActivity();
        }

        @Override
        public void onAdFailedToLoad() {
            getNextActivity();
        }
    };

    /**
     * Opens a 24-hour time dialog whose result goes to applyTime. The accent, OK and cancel
     * colours are rebuilt from btnbg with alpha forced to 255, so a translucent resource colour
     * such as 0x80FF0000 becomes opaque 0xFFFF0000.
     */
    public void showTimePicker(){
        TimePickerDialog tp = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePickerDialog timePicker, int hour, int minute, int second) {
                applyTime(timePicker, hour, minute, second);
            }
        }, true);

        int color = getResources().getColor(R.color.btnbg);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        tp.setAccentColor(Color.argb(255,red,green,blue));
        tp.setOkColor(Color.argb(255,red,green,blue));
        tp.setCancelColor(Color.argb(255,red,green,blue));
        tp.show(getSupportFragmentManager(), "Timepickerdialog");
    }

    /**
     * Returning after a native ad click counts as a request to move on. The static flag is cleared
     * first so that a later restart doesn't open the settings screen again.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (AdsHelper.isFromNativeAdClick) {
            AdsHelper.isFromNativeAdClick = false;
            getNextActivity();
        }

    }

    /**
     * The date dialog opens on today, and its result goes to onDatePicked, which chains on to the
     * time dialog.
     */
    public void openDatePickerDialog() {
        DatePickerDialog cdp = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog calendarDatePicker, int year, int month, int day) {
                onDatePicked(calendarDatePicker, year, month, day);
            }
        }, Calendar.getInstance());

        // The earliest date that can be picked is 19 hours ahead, the same offset initView uses for
        // the default target time.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.HOUR_OF_DAY, 19);
        cdp.setMinDate(tomorrow);

        cdp.setAccentColor(getResources().getColor(R.color.btnbg));
        cdp.setOkColor(getResources().getColor(R.color.btnbg));
        cdp.setCancelColor(getResources().getColor(R.color.btnbg));

        cdp.show(getSupportFragmentManager(), "Datepickerdialog");
    }

    /**
     * Builds the preview list and, for a new widget or one not being updated, resets itemWidget to
     * fresh defaults, then starts the first preview render. The adapter starts with no bitmaps;
     * they arrive later through updateAdapter and handlePreviewMessage.
     */
    private void initView() {
        recyclerIndicator = findViewById(R.id.recycler_indicator);
        final RecyclerView recyclerView = findViewById(R.id.rv_preview);
        recyclerView.setAdapter(colorClockAdpater = new ColorClockAdpater(null));
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerIndicator.attachToRecyclerView(recyclerView);
        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        // An invalid widget id means no placed widget exists yet, so the list stays on the first
        // page. Otherwise it jumps to the page of the stored size, so size 3 scrolls to position
        // 2.
        if (itemWidget.getIdWidget() == AppWidgetManager.INVALID_APPWIDGET_ID) {
            recyclerView.addOnScrollListener(new PreviewScrollListener(snapHelper, layoutManager));
            // This is posted to run after the current setup. The height starts at previewHeight1
            // (the page shown) until the scroll listener picks another.
            recyclerView.post(new Runnable() {
                public void run() {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, colorClockAdpater.previewHeight1);
                    params.setMargins(0, (int) getResources().getDimension(R.dimen._20sdp), 0, 0);
                    recyclerView.setLayoutParams(params);
                }
            });
        } else {
            recyclerView.scrollToPosition(itemWidget.getSize() - 1);
            recyclerView.addOnScrollListener(new PreviewScrollListener(snapHelper, layoutManager));
            recyclerView.post(new Runnable() {
                public void run() {
                    int size = itemWidget.getSize();
                    // Sizes 1 and 2 each pick their own height; any other value, including 3, uses
                    // previewHeight3.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size == 1 ? colorClockAdpater.previewHeight1 : size == 2 ? colorClockAdpater.previewHeight2 : colorClockAdpater.previewHeight3);
                    params.setMargins(0, (int) getResources().getDimension(R.dimen._20sdp), 0, 0);
                    recyclerView.setLayoutParams(params);
                }
            });
        }
        if (isUpdate)
            ((MaterialButton) findViewById(R.id.mMbtnNext)).setText(R.string.change_widget);
        // Defaults: the first entry of the shuffled colour list supplies the top, bottom and
        // centre colours, the text is white, the style is 0, and the target time is 19 hours from
        // now.
        if (itemWidget.getIdWidget() == AppWidgetManager.INVALID_APPWIDGET_ID || !isUpdate) {
            ArrayList<ItemColorDefault> colors = ClockUtils.getDefaultColorList();
            Collections.shuffle(colors);
            ItemColorDefault color = colors.get(0);
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.HOUR_OF_DAY,19);
            itemWidget.setTime(cal.getTimeInMillis());
            itemWidget.setColorBgClockTop(color.cS);
            itemWidget.setColorBgClockBot(color.cE);
            itemWidget.setColorBgClockCen(color.cC);
            itemWidget.setColorText(Color.WHITE);
            itemWidget.setColorClockStyle(0);
            itemWidget.setFont("HelveticaNeue-CondensedBlack-10.ttf");
            itemWidget.setFontTvDay("HelveticaNeue-UltraLight-06.ttf");
        }
        updateAdapter();
    }

    /**
     * Passes the whole itemWidget to the settings screen as a Gson JSON string under
     * data_item_widget, with request code 1 tagging the result.
     */
    public void getNextActivity() {
        Intent i = new Intent(CountDownActivity.this,SettingCountdownActivity.class);
        Gson gson = new Gson();
        String s = gson.toJson(itemWidget);
        i.putExtra("data_item_widget", s);
        startActivityForResult(i, 1);
    }

    public void onCloseClick(View v) {
        onBackPressed();
    }

    public void onSetTime(View v) {
        openDatePickerDialog();
    }

    /**
     * The settings screen is reached only through the interstitial check, not by a direct start
     * here.
     */
    public void onSettingClock(View v) {
        showInterstitialAd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count_down);
        BannerNativeAdUtils.loadBgNativeAd(this, findViewById(R.id.mFlBgNative));
        initView();
    }

    public void showInterstitialAd() {
        MiddleHelper.getSharedInstance().checkNShowInterstitialAd(CountDownActivity.this, middleAdsListner);
    }

    // Stores the snapped preview size and resizes the list to that preview's height.
    public class PreviewScrollListener extends RecyclerView.OnScrollListener {
        public final PagerSnapHelper snapHelper;
        public final LinearLayoutManager layoutManager;
        public PreviewScrollListener(PagerSnapHelper snapHelper, LinearLayoutManager layoutManager) {
            this.snapHelper = snapHelper;
            this.layoutManager = layoutManager;
        }
        /**
         * Runs on every scroll state change, not only at rest. The snapped page's position plus
         * one is the size, so position 1 gives size 2 and previewHeight2. The size is stored only
         * when scrolling is idle, a snapped view exists and the value changed, but the height is
         * applied on every call, so the list also resizes while it is being dragged.
         */
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            int size;
            LinearLayout.LayoutParams params;
            View centerView = snapHelper.findSnapView(layoutManager);
            size = layoutManager.getPosition(centerView) + 1;
            if (newState == RecyclerView.SCROLL_STATE_IDLE && centerView != null && size != itemWidget.getSize()) {
                itemWidget.setSize(size);
            }
            if (size == 1) {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, colorClockAdpater.previewHeight1);
            } else if (size == 2) {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, colorClockAdpater.previewHeight2);
            } else {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, colorClockAdpater.previewHeight3);
            }
            params.setMargins(0, (int) getResources().getDimension(R.dimen._20sdp), 0, 0);
            recyclerView.setLayoutParams(params);
        }
    }

    /**
     * Ignores the message content and always consumes it by returning true, pushing whichever
     * three bitmaps are currently held into the adapter.
     */
    public boolean handlePreviewMessage(Message msg) {

        colorClockAdpater.setPreviews(firstBitmap, secondBitmap, thirdBitmap);
        return true;
    }

    /**
     * Renders the widget at sizes 1 to 3 from the current itemWidget, then signals the given
     * handler with what code 1. The thread that shows the result is the one the handler is bound
     * to, not the one rendering.
     */
    public void loadPreviewBitmaps(Handler handler) {
        firstBitmap = CountDaysWidgets.renderWidgetDefault(CountDownActivity.this, 1, itemWidget);
        secondBitmap = CountDaysWidgets.renderWidgetDefault(CountDownActivity.this, 2, itemWidget);
        thirdBitmap = CountDaysWidgets.renderWidgetDefault(CountDownActivity.this, 3, itemWidget);
        handler.sendEmptyMessage(1);
    }

    /**
     * Stores the picked day at midnight, with month zero-based as Calendar expects, and after 200
     * ms opens the time dialog. If that dialog is cancelled, the stored time stays at midnight and
     * the previews are not refreshed.
     */
    public void onDatePicked(DatePickerDialog datePicker, int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        date.set(year,month,day,0,0,0);
        itemWidget.setTime(date.getTimeInMillis());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showTimePicker();
            }
        }, 200L);
    }

    /**
     * Reapplies hour, minute and second onto the day stored by onDatePicked, so that day at 00:00
     * with 14:30:00 picked becomes that day at 14:30:00. It then refreshes the previews.
     */
    public void applyTime(TimePickerDialog timePicker, int hour, int min, int second){
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(itemWidget.getTime());
        date.set(Calendar.HOUR_OF_DAY, hour);
        date.set(Calendar.MINUTE, min);
        date.set(Calendar.SECOND, second);
        itemWidget.setTime(date.getTimeInMillis());
        Toast.makeText(this, getString(R.string.done), Toast.LENGTH_SHORT).show();
        updateAdapter();
    }

    /**
     * The Handler is bound to the calling thread's looper, which is the main thread when called
     * from initView or from the time dialog. Its callback therefore runs there, while
     * CountDownRunnable runs on a new thread.
     */
    @Override
    public void updateAdapter() {
        new Thread(new CountDownRunnable(CountDownActivity.this, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return handlePreviewMessage(msg);
            }
        }))).start();
    }
}
