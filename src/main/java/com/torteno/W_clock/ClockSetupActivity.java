/*
 * Lets the user pick a clock widget's size by swiping a paged preview list, choose clocks in
 * TimeZoneActivity, and save them into the inherited itemWidget. initView wires
 * AdapterPreviewClock to a horizontal RecyclerView with a PagerSnapHelper and a page indicator.
 * Each of its three branches (update mode, a widget without an id, any other widget) adds a scroll
 * listener that turns the snapped page into a size and resizes the list to that page's preview
 * height. A preview tap records tappedPage and passes through the interstitial helper, and every
 * helper outcome opens TimeZoneActivity with a request code chosen by the page. JSON results
 * become selectedClock or selectedClocks, and onAddWidget saves whichever matches the current
 * size.
 */
package com.torteno.W_clock;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torteno.R;
import com.torteno.W_clock.adapter.AdapterPreviewClock;
import com.torteno.W_clock.item.ItemTimeShow;
import com.torteno.W_clock.utils.UtilsClock;
import com.torteno.adshelper.AdsHelper;
import com.torteno.adshelper.utils.BannerNativeAdUtils;
import com.torteno.adshelper.utils.middle.MiddleHelper;
import com.torteno.animation.FadeHelper;
import com.torteno.base.AddWidgetActivity;
import com.torteno.library.ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class ClockSetupActivity extends AddWidgetActivity implements FadeHelper.AnimationCallback {
    public AdapterPreviewClock adapterPreviewClock;
    public TextView tvTitle;
    public TextView tvContent;
    /**
     * Clock chosen for a one-clock widget; onAddWidget refuses size 1 while this is null.
     */
    public ItemTimeShow selectedClock;
    /**
     * Clocks chosen for sizes 2 and 3, which share one array; neither size can be saved while this
     * is null.
     */
    public ItemTimeShow[] selectedClocks;
    public ScrollingPagerIndicator recyclerIndicator;


    /**
     * All three outcomes open the city picker, so an ad that closes, fails or is not needed lets
     * the flow continue.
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



    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        // The edit button is hidden on this screen.
        findViewById(R.id.mMbtnEdit).setVisibility(View.GONE);
        recyclerIndicator = findViewById(R.id.recycler_indicator);
        RecyclerView recyclerView = findViewById(R.id.rv_preview);
        // The adapter's click index is forwarded to onItem, which becomes tappedPage.
        adapterPreviewClock = new AdapterPreviewClock(new AdapterPreviewClock.ItemClick() {

            @Override
            public void onItemClick(int i) {
                ClockSetupActivity.this.onItem(i);
            }
        });
        recyclerView.setAdapter(adapterPreviewClock);

        // Snapping makes scrolling settle on one whole page; the scroll listeners ask it which
        // page that is.
        final PagerSnapHelper snapHelper = new PagerSnapHelper();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerIndicator.attachToRecyclerView(recyclerView);
        snapHelper.attachToRecyclerView(recyclerView);

        /// widget update
        if (isUpdate) {
            // Sizes are 1-based and positions 0-based, so a size-3 widget opens on position 2.
            recyclerView.scrollToPosition(itemWidget.getSize() - 1);
            MaterialButton mMbtnNext = findViewById(R.id.mMbtnNext);
            // In update mode the confirm button gets a different label.
            mMbtnNext.setText(R.string.change_widget);

            // A single clock fills only preview slot 1. Several clocks fill slots 2 and 3 from the
            // same array. With no clocks, no preview bitmap is set. The widget's clocks are the
            // selection until the user picks others, so saving works without a new pick.
            if (itemWidget.getArrClock().size() == 1) {
                ItemTimeShow itemTimeShow = itemWidget.getArrClock().get(0);
                selectedClock = itemTimeShow;
                adapterPreviewClock.setBmShow(UtilsClock.getBmClock(this, true, itemTimeShow.alpha3, itemTimeShow.name), 1);
            } else if (itemWidget.timeWidgets().length > 1 ) {
                selectedClocks = itemWidget.timeWidgets();
                adapterPreviewClock.setBmShow(UtilsClock.getBmSize2(this, itemWidget.timeWidgets()), 2);
                adapterPreviewClock.setBmShow(UtilsClock.getBmSize3(this, itemWidget.timeWidgets()), 3);
            }

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                    super.onScrollStateChanged(recyclerView, i);
                    // Runs only once scrolling has stopped, and does nothing if no page is
                    // snapped.
                    if (i == RecyclerView.SCROLL_STATE_IDLE) {
                        View snapView = snapHelper.findSnapView(linearLayoutManager);
                        if (snapView == null) {
                            return;
                        }
                        int position = linearLayoutManager.getPosition(snapView);
                        // Example: snapped position 1 gives size 2, and the list then takes
                        // previewHeight2; setSize runs only when the size actually changes.
                        int value = position + 1;
                        if (value != ClockSetupActivity.this.itemWidget.getSize()) {
                            ClockSetupActivity.this.itemWidget.setSize(value);
                        }
                        LinearLayout.LayoutParams layoutParams;
                        if (value == 1) {
                            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ClockSetupActivity.this.adapterPreviewClock.previewHeight1);
                        } else if (value == 2) {
                            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ClockSetupActivity.this.adapterPreviewClock.previewHeight2);
                        } else {
                            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ClockSetupActivity.this.adapterPreviewClock.previewHeight3);
                        }
                        // New LayoutParams replace the old ones, so the _50sdp top margin has to
                        // be set again each time.
                        layoutParams.setMargins(0, (int) ClockSetupActivity.this.getResources().getDimension(R.dimen._50sdp), 0, 0);
                        recyclerView.setLayoutParams(layoutParams);
                    }
                }
            });
            // Posted to run after the current pass, when holders normally exist. The height is that
            // of the page shown for the widget's size; before its holder is created it is still 0.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int size = ClockSetupActivity.this.itemWidget.getSize();
                    // Example: size 2 picks previewHeight2, and any size above 2 picks
                    // previewHeight3.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size == 1 ? ClockSetupActivity.this.adapterPreviewClock.previewHeight1 : size == 2 ? ClockSetupActivity.this.adapterPreviewClock.previewHeight2 : ClockSetupActivity.this.adapterPreviewClock.previewHeight3);
                    layoutParams.setMargins(0, (int) ClockSetupActivity.this.getResources().getDimension(R.dimen._50sdp), 0, 0);
                    recyclerView.setLayoutParams(layoutParams);
                }
            });
        } else if (itemWidget.getIdWidget() == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // Same size-and-height rule as the update branch.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                    super.onScrollStateChanged(recyclerView, i);
                    if (i == RecyclerView.SCROLL_STATE_IDLE) {
                        View snapView = snapHelper.findSnapView(linearLayoutManager);
                        if (snapView == null) {
                            return;
                        }
                        int position = linearLayoutManager.getPosition(snapView);
                        int value = position + 1;
                        if (value != ClockSetupActivity.this.itemWidget.getSize()) {
                            ClockSetupActivity.this.itemWidget.setSize(value);
                        }
                        LinearLayout.LayoutParams layoutParams;
                        if (value == 1) {
                            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ClockSetupActivity.this.adapterPreviewClock.previewHeight1);
                        } else if (value == 2) {
                            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ClockSetupActivity.this.adapterPreviewClock.previewHeight2);
                        } else {
                            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ClockSetupActivity.this.adapterPreviewClock.previewHeight3);
                        }
                        layoutParams.setMargins(0, (int) ClockSetupActivity.this.getResources().getDimension(R.dimen._50sdp), 0, 0);
                        recyclerView.setLayoutParams(layoutParams);
                    }
                }
            });
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ClockSetupActivity.this.adapterPreviewClock.previewHeight1);
                    layoutParams.setMargins(0, (int) ClockSetupActivity.this.getResources().getDimension(R.dimen._50sdp), 0, 0);
                    recyclerView.setLayoutParams(layoutParams);
                }
            });
        } else {
            // Other widgets open on their saved size's page, but the posted runnable below still
            // applies previewHeight1. The height follows the page shown only after a later scroll
            // comes to rest.
            recyclerView.scrollToPosition(itemWidget.getSize() - 1);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                    super.onScrollStateChanged(recyclerView, i);
                    if (i == RecyclerView.SCROLL_STATE_IDLE) {
                        View snapView = snapHelper.findSnapView(linearLayoutManager);
                        if (snapView == null) {
                            return;
                        }
                        int position = linearLayoutManager.getPosition(snapView);
                        int value = position + 1;
                        if (value != ClockSetupActivity.this.itemWidget.getSize()) {
                            ClockSetupActivity.this.itemWidget.setSize(value);
                        }
                        LinearLayout.LayoutParams layoutParams;
                        if (value == 1) {
                            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ClockSetupActivity.this.adapterPreviewClock.previewHeight1);
                        } else if (value == 2) {
                            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ClockSetupActivity.this.adapterPreviewClock.previewHeight2);
                        } else {
                            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ClockSetupActivity.this.adapterPreviewClock.previewHeight3);
                        }
                        layoutParams.setMargins(0, (int) ClockSetupActivity.this.getResources().getDimension(R.dimen._50sdp), 0, 0);
                        recyclerView.setLayoutParams(layoutParams);
                    }
                }
            });
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ClockSetupActivity.this.adapterPreviewClock.previewHeight1);
                    layoutParams.setMargins(0, (int) ClockSetupActivity.this.getResources().getDimension(R.dimen._50sdp), 0, 0);
                    recyclerView.setLayoutParams(layoutParams);
                }
            });
        }
    }

    /**
     * Page index from the last preview tap, read by getNextActivity once the ad step ends.
     */
    public int tappedPage;
    public void getNextActivity() {
        Intent intent = new Intent(this, TimeZoneActivity.class);
        intent.putExtra("data_pos", tappedPage);
         // Page 0 requests a single city with code 656, and any other page requests several with
         // 655; onActivityResult tells the results apart by these codes. Example: a tap on page 2
         // expects result_mul.
         startActivityForResult(intent, tappedPage == 0 ? 656 : 655);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or empty results leave the current selection untouched.
        if (resultCode == RESULT_OK && data != null ) {
            if (requestCode == 656) {
                // The single result is JSON for one ItemTimeShow and redraws only slot 1.
                String result_one = data.getStringExtra("result_one");
                if (result_one != null && !result_one.isEmpty()) {
                    selectedClock = new Gson().fromJson(result_one, new TypeToken<ItemTimeShow>() {
                    }.getType());
                    // fromJson can yield null, for example for the JSON literal null, so setBmShow
                    // is reached only with a parsed clock.
                    if (selectedClock != null) {
                        adapterPreviewClock.setBmShow(UtilsClock.getBmClock(this, true, selectedClock.alpha3, selectedClock.name), 1);
                    }

                }
            } else if (requestCode == 655) {
                String result_mul = data.getStringExtra("result_mul");
                if (result_mul != null && !result_mul.isEmpty()) {
                    // The multiple result is a JSON array; the same array redraws slots 2 and 3
                    // and serves as the selection for both sizes.
                    selectedClocks = new Gson().fromJson(result_mul, new TypeToken<ItemTimeShow[]>() {
                    }.getType());
                    if (selectedClocks != null) {
                        adapterPreviewClock.setBmShow(UtilsClock.getBmSize2(this, selectedClocks), 2);
                        adapterPreviewClock.setBmShow(UtilsClock.getBmSize3(this, selectedClocks), 3);
                    }
                }
            }
        }
    }

    @Override
    public void onAddWidget(View view) {
        int messageRes;
        // Size 1 needs selectedClock, and every other size needs selectedClocks. When the right
        // one is set, it is copied into itemWidget and the base class finishes adding. Otherwise a
        // toast asks for cities and nothing is saved, for example size 3 with no multiple pick
        // shows four_city.
        if (itemWidget.getSize() == 1) {
            if (selectedClock == null) {
                messageRes = R.string.one_city;
            } else {
                itemWidget.setClock(selectedClock);
                super.onAddWidget(view);
                return;
            }
        } else if (selectedClocks == null) {
            messageRes = R.string.four_city;
        } else {
            itemWidget.setArrClock(selectedClocks);
            super.onAddWidget(view);
            return;
        }
        Toast.makeText(this, getString(messageRes), Toast.LENGTH_SHORT).show();
    }

    public void onCloseClick(View view) {
        // Closing behaves exactly like the back button.
        onBackPressed();
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before initView, because its findViewById calls depend on it.
        setContentView(R.layout.activity_clock_setup);
        FrameLayout mFlBgNative = findViewById(R.id.mFlBgNative);
        // The background native ad loads into its own frame, separate from the preview list.
        BannerNativeAdUtils.loadBgNativeAd(this , mFlBgNative);
        initView();
    }

    public void onItem(int i) {
        // Stored before the ad check because the listener callback, which may come after the ad
        // closes, opens the picker for this page.
        tappedPage = i;

        MiddleHelper.getSharedInstance().checkNShowInterstitialAd(this,middleAdsListner);
    }




    @Override
    public void onRestart() {
        super.onRestart();
        // A static flag marks a return from a native ad click. It is cleared first so the picker
        // opens only once, for the last tapped page.
        if (AdsHelper.isFromNativeAdClick) {
            AdsHelper.isFromNativeAdClick = false;
            getNextActivity();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void onSize(int i) {
        // Size and texts are updated only on a real change: 1 gets the city title, and any other
        // value gets the world-clock title. The scroll listeners call setSize directly and leave
        // these texts unchanged.
        if (itemWidget.getSize() != i) {
            itemWidget.setSize(i);
            int textRes;
            if (i == 1) {
                tvTitle.setText(R.string.city);
                textRes = R.string.content_clock_1;
            } else {
                tvTitle.setText(R.string.world_clock);
                textRes = R.string.content_clock_2;
            }
            tvContent.setText(textRes);
        }
    }

}
