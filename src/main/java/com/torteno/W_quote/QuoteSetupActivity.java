/*
 * Sets up a quote widget before it is added or changed. onCreate loads the background native ad.
 * initQuoteData then fills itemWidget with a quote, an author and default colors. initView builds
 * a horizontal, page-snapping preview list; the page it snaps to sets the widget size and the list
 * height. Tapping a preview opens an edit dialog that writes into itemWidget and redraws the
 * previews, and the settings button goes through the interstitial ad helper, whose every outcome
 * serializes itemWidget to JSON and opens SettingQuoteActivity.
 */
package com.torteno.W_quote;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torteno.R;
import com.torteno.adapters.QuoteAdpater;
import com.torteno.adshelper.AdsHelper;
import com.torteno.adshelper.utils.BannerNativeAdUtils;
import com.torteno.adshelper.utils.middle.MiddleHelper;
import com.torteno.animation.FadeHelper;
import com.torteno.base.AddWidgetActivity;
import com.torteno.dialogs.QuoteEditDialog;
import com.torteno.library.ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;
import com.torteno.utils.Global;
import com.google.android.material.button.MaterialButton;

import androidx.recyclerview.widget.PagerSnapHelper;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

public class QuoteSetupActivity extends AddWidgetActivity implements FadeHelper.AnimationCallback, QuoteAdpater.SetOnclick {

    public ScrollingPagerIndicator recyclerIndicator;
    /**
     * Draws the previews; its previewHeight1, previewHeight2 and previewHeight3 values set the
     * list height for size 1, size 2 and any larger size.
     */
    public QuoteAdpater quoteAdpater;
    // Set when an existing widget had no quote index stored yet
    public boolean quoteWasPreset = false;


    /**
     * Fills itemWidget before any view reads it, so onCreate must call it before initView. A
     * stored quote index of -1 counts as unset and becomes 0.
     */
    private void initQuoteData() {
        List<String> arrSentence = Arrays.asList(getResources().getStringArray(R.array.arr_quote_sentence));
        // Authors are read with the same index as sentences, so this array needs at least as many
        // entries as the sentence array.
        List<String> arrAuthor = Arrays.asList(getResources().getStringArray(R.array.quote_author));
        int quoteIndex = itemWidget.getQuoteIndex();

        if (quoteIndex == -1) {
            if (itemWidget.getIdWidget() != AppWidgetManager.INVALID_APPWIDGET_ID) {
                quoteWasPreset = true;
            }
            itemWidget.setQuoteIndex(0);
            quoteIndex = 0;
        }

        // A quote already stored (an existing widget, maybe edited by the user) is kept. Otherwise
        // an index past the end falls back to entry 0 but keeps the stored index. With 10
        // sentences, index 12 shows sentence 0.
        if (!Global.isNullStr(itemWidget.getQuote())) {
            // keep the stored quote and author
        } else if (quoteIndex <= arrSentence.size() - 1) {
            itemWidget.setQuote(arrSentence.get(quoteIndex));
            itemWidget.setAuthor(arrAuthor.get(quoteIndex));
        } else {
            itemWidget.setQuote(arrSentence.get(0));
            itemWidget.setAuthor(arrAuthor.get(0));
        }

        // A new widget, or a screen not in update mode, gets the default top, center and bottom
        // background colors; an existing widget being updated keeps the colors it already has.
        if (itemWidget.getIdWidget() == AppWidgetManager.INVALID_APPWIDGET_ID || !isUpdate) {
            itemWidget.setColorBgClockTop(Color.parseColor("#6CC6F3"));
            itemWidget.setColorBgClockCen(Color.WHITE);
            itemWidget.setColorBgClockBot(Color.parseColor("#F29BF5"));
        }
    }

    private void initView() {
        recyclerIndicator = findViewById(R.id.recycler_indicator);

        RecyclerView recyclerView = findViewById(R.id.rv_preview);
        recyclerView.setAdapter(quoteAdpater = new QuoteAdpater(this));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerIndicator.attachToRecyclerView(recyclerView);

        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        // Needs initQuoteData to have run, since the previews are drawn from the quote, author and
        // colors in itemWidget.
        quoteAdpater.updatePreviews(this, itemWidget);

        if (itemWidget.getIdWidget() != AppWidgetManager.INVALID_APPWIDGET_ID) {
            // Only an existing widget that already had a quote index relabels the next button as a
            // change action; one whose index was just reset from -1 keeps the default label.
            if (!quoteWasPreset) {
                MaterialButton mMbtnNext = findViewById(R.id.mMbtnNext);
                mMbtnNext.setText(R.string.change_widget);
            }
            // Sizes count from 1 and pages from 0, so a stored size of 3 opens the list on page 2.
            recyclerView.scrollToPosition(itemWidget.getSize() - 1);
            recyclerView.addOnScrollListener(new ScrollSnapListener(snapHelper, layoutManager));
            // Posted, so it runs after initView returns. The scroll listener only re-lays out when
            // the size changes, so the starting height (that of the stored size) is set here.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int size = itemWidget.getSize();
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size == 1 ? quoteAdpater.previewHeight1 : size == 2 ? quoteAdpater.previewHeight2 : quoteAdpater.previewHeight3);
                    layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen._20sdp), 0, 0);
                    recyclerView.setLayoutParams(layoutParams);
                }
            });
        } else {
            recyclerView.addOnScrollListener(new ScrollSnapListener(snapHelper, layoutManager));
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // A new widget starts on page 0, which is size 1, so it takes previewHeight1.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, quoteAdpater.previewHeight1);
                    layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen._20sdp), 0, 0);
                    recyclerView.setLayoutParams(layoutParams);
                }
            });
        }
    }

    /**
     * Used by both setup paths. When a fling settles it reads the snapped page, stores the
     * matching size in itemWidget and resizes the list to that size's preview height, keeping the
     * 20sdp top margin.
     */
    public class ScrollSnapListener extends RecyclerView.OnScrollListener {
        public final PagerSnapHelper snapHelper;
        public final LinearLayoutManager layoutManager;

        public ScrollSnapListener(PagerSnapHelper snapHelper, LinearLayoutManager layoutManager) {
            this.snapHelper = snapHelper;
            this.layoutManager = layoutManager;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                View snapView = snapHelper.findSnapView(layoutManager);
                if (snapView != null) {
                    int oldSize = itemWidget.getSize();
                    // One more than getPosition's result for the snapped view, so a result of 0
                    // gives size 1.
                    int newSize = layoutManager.getPosition(snapView) + 1;

                    // Landing back on the same page changes nothing, so no extra layout pass
                    // happens.
                    if (oldSize != newSize) {
                        itemWidget.setSize(newSize);

                        LinearLayout.LayoutParams layoutParams;
                        // Sizes 1 and 2 take previewHeight1 and 2, every other size previewHeight3.
                        if (newSize == 1) {
                            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, quoteAdpater.previewHeight1);
                        } else if (newSize == 2) {
                            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, quoteAdpater.previewHeight2);
                        } else {
                            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, quoteAdpater.previewHeight3);
                        }
                        layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen._20sdp), 0, 0);
                        recyclerView.setLayoutParams(layoutParams);
                    }
                }
            }
        }

    }


    /**
     * itemWidget travels as JSON in the "data_item_widget" extra, started with request code 1.
     */
    public void getNextActivity() {
        Intent intent = new Intent(QuoteSetupActivity.this, SettingQuoteActivity.class);
        intent.putExtra("data_item_widget", new Gson().toJson(itemWidget));
        startActivityForResult(intent, 1);
    }


    /**
     * Whether or not an ad is shown, each listener callback below ends in getNextActivity, so the
     * settings screen opens in all three outcomes.
     */
    public void showInterstitialAd() {
        MiddleHelper.getSharedInstance().checkNShowInterstitialAd(this, middleAdsListner);
    }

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


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_setup);

        FrameLayout flBgNative = findViewById(R.id.mFlBgNative);
        BannerNativeAdUtils.loadBgNativeAd(this, flBgNative);

        initQuoteData();
        initView();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // A static flag in AdsHelper marks a return from a native ad click. It is cleared before
        // moving on, so a later restart does not open the settings screen again.
        if (AdsHelper.isFromNativeAdClick) {
            AdsHelper.isFromNativeAdClick = false;
            getNextActivity();
        }
    }

    public void onCloseClick(View view) {
        onBackPressed();
    }

    @Override
    public void onItemClick() {
        // An empty quote only shows a toast and leaves the stored quote as it was. Otherwise the
        // quote and author replace the stored ones and the previews are redrawn; the author is
        // accepted even when empty.
        new QuoteEditDialog(this, itemWidget, new QuoteEditDialog.OnQuoteSaveListener() {
            @Override
            public void onSave(String authorquote, String quote) {
                if (Global.isNullStr(quote)) {
                    Toast.makeText(QuoteSetupActivity.this, "Enter Some Quotes..!", Toast.LENGTH_SHORT).show();
                } else {
                    itemWidget.setQuote(quote);
                    itemWidget.setAuthor(authorquote);
                    updateAdapter();
                }
            }
        }).show(getSupportFragmentManager(), "");
    }

    @Override
    public void updateAdapter() {
        // Redraws every preview from the current itemWidget; onSave relies on it to show an edited
        // quote.
        quoteAdpater.updatePreviews(this, itemWidget);
    }

    public void onSettingQuote(View view) {
        showInterstitialAd();
    }

}
