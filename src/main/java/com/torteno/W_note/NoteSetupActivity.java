/*
 * Sets up a note widget by showing its previews in a horizontal pager where each page is one
 * widget size. When a snap settles on page n, the size becomes n and the list is given that page's
 * height. Tapping a preview opens NoteSetDialog, which writes the title and content back into the
 * shared itemWidget and reloads the previews. The settings button goes through an interstitial
 * check and then opens SettingNoteActivity with itemWidget as JSON. Adding the widget is refused
 * while both title and content are empty.
 */
package com.torteno.W_note;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torteno.R;
import com.torteno.adapters.ColorClockAdpater;
import com.torteno.adshelper.AdsHelper;
import com.torteno.adshelper.utils.BannerNativeAdUtils;
import com.torteno.adshelper.utils.middle.MiddleHelper;
import com.torteno.animation.FadeHelper;
import com.torteno.base.AddWidgetActivity;
import com.torteno.dialogs.NoteSetDialog;
import com.torteno.library.ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;
import com.google.android.material.button.MaterialButton;

import androidx.recyclerview.widget.PagerSnapHelper;

import com.google.gson.Gson;

public class NoteSetupActivity extends AddWidgetActivity implements FadeHelper.AnimationCallback {


    /**
     * Dot indicator bound to the preview list in initView.
     */
    public ScrollingPagerIndicator recyclerIndicator;

    /**
     * Holds the previews and the three heights (previewHeight1 to 3) used to size the list per
     * page.
     */
    public ColorClockAdpater colorClockAdpater;

    private void initView() {
        recyclerIndicator = findViewById(R.id.recycler_indicator);
        // Stamps the widget with the current time before any preview is drawn.
        itemWidget.setTime(System.currentTimeMillis());
        final RecyclerView recyclerView = findViewById(R.id.rv_preview);
        colorClockAdpater = new ColorClockAdpater(new ColorClockAdpater.OnPreviewClickListener() {

            @Override
            public void onItemClick(int position) {
                onItem(position);
            }
        });
        recyclerView.setAdapter(colorClockAdpater);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerIndicator.attachToRecyclerView(recyclerView);
        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        // A valid widget id means an existing widget is being edited. Previews are loaded and the
        // list jumps to its stored size; otherwise only the listener and the first height are set.
        if (itemWidget.getIdWidget() != AppWidgetManager.INVALID_APPWIDGET_ID) {
            if (!itemWidget.getTitle().isEmpty() || !itemWidget.getContent().isEmpty()) {
                ((MaterialButton) findViewById(R.id.mMbtnNext)).setText(R.string.change_widget);
            }
            colorClockAdpater.loadPreviews(this, itemWidget);
            // Size is 1-based and positions are 0-based; for example size 3 scrolls to position 2.
            recyclerView.scrollToPosition(itemWidget.getSize() - 1);
            recyclerView.addOnScrollListener(new SnapScrollListener(snapHelper, layoutManager));
            // Runs after the view is queued for layout. It sets full width, the height of the page
            // for the stored size and a 40sdp top margin.
            recyclerView.post(new Runnable() {

                @Override
                public void run() {
                    int size = itemWidget.getSize();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size == 1 ? colorClockAdpater.previewHeight1 : size == 2 ? colorClockAdpater.previewHeight2 : colorClockAdpater.previewHeight3);
                    params.setMargins(0, (int) NoteSetupActivity.this.getResources().getDimension(R.dimen._40sdp), 0, 0);
                    recyclerView.setLayoutParams(params);
                }
            });
            // Ends here so the new-widget setup below does not also run and reset the height to
            // previewHeight1.
            return;
        }
        recyclerView.addOnScrollListener(new SnapScrollListener(snapHelper, layoutManager));
        // New widget: height always starts at previewHeight1, matching the first page.
        recyclerView.post(new Runnable() {

            @Override
            public void run() {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, NoteSetupActivity.this.colorClockAdpater.previewHeight1);
                params.setMargins(0, (int) NoteSetupActivity.this.getResources().getDimension(R.dimen._40sdp), 0, 0);
                recyclerView.setLayoutParams(params);
            }
        });
    }

    /**
     * Passes itemWidget as JSON under "data_item_widget" and starts the settings screen with
     * request code 1.
     */
    public void getNextActivity() {
        Intent intent = new Intent(this, SettingNoteActivity.class);
        intent.putExtra("data_item_widget", new Gson().toJson(itemWidget));
        startActivityForResult(intent, 1);
    }

    /**
     * A null or empty argument leaves the stored value as is, so the dialog cannot clear a field.
     */
    public void updateTitleAndContent(String title, String content) {
        if (!(title == null || title.isEmpty())) {
            itemWidget.setTitle(title);
        }
        if (!(content == null || content.isEmpty())) {
            itemWidget.setContent(content);
        }
        // Previews are reloaded even when neither field changed.
        colorClockAdpater.loadPreviews(NoteSetupActivity.this, itemWidget);
    }

    /**
     * All three outcomes lead to getNextActivity, so settings open whether an ad is shown, fails
     * or is skipped.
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

    public void showInterstitial() {
        MiddleHelper.getSharedInstance().checkNShowInterstitialAd(this, middleAdsListner);
    }

    /**
     * Opens the note dialog for the first preview whatever view was tapped.
     */
    public void onPreviewClick(View view) {
        onItem(0);
    }


    /**
     * Keeps itemWidget's size and the list height in step with the page the snap settles on.
     */
    public class SnapScrollListener extends RecyclerView.OnScrollListener {
        public final LinearLayoutManager layoutManager;
        public final PagerSnapHelper snapHelper;

        public SnapScrollListener(PagerSnapHelper snapHelper, LinearLayoutManager layoutManager2) {
            this.snapHelper = snapHelper;
            this.layoutManager = layoutManager2;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The size is read only once the snap has settled.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                View viewSnap = this.snapHelper.findSnapView(this.layoutManager);
                if (viewSnap != null) {
                    // The page index plus one gives the size; for example the page at index 1
                    // gives size 2.
                    int position = this.layoutManager.getPosition(viewSnap) + 1;
                    int size = itemWidget.getSize();
                    // Only a changed size triggers new layout params, so settling on the same page
                    // does nothing.
                    if (size != position) {
                        itemWidget.setSize(position);
                        LinearLayout.LayoutParams params;
                        // Sizes 1 and 2 use previewHeight1 and 2. Any larger size uses previewHeight3.
                        if (position == 1) {
                            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, colorClockAdpater.previewHeight1);
                        } else if (position == 2) {
                            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, colorClockAdpater.previewHeight2);
                        } else {
                            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, colorClockAdpater.previewHeight3);
                        }
                        params.setMargins(0, (int) NoteSetupActivity.this.getResources().getDimension(R.dimen._40sdp), 0, 0);
                        recyclerView.setLayoutParams(params);
                    }
                }
            }
        }
    }

    @Override
    public void onAddWidget(View view) {
        // With both title and content empty, a toast is shown and the base add step is not run.
        if (itemWidget.getTitle().isEmpty() && itemWidget.getContent().isEmpty()) {
            Toast.makeText(this, getString(R.string.empty), Toast.LENGTH_SHORT).show();
        } else {
            super.onAddWidget(view);
        }
    }

    public void onCloseClick(View view) {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_setup);
        BannerNativeAdUtils.loadBgNativeAd(this, findViewById(R.id.mFlBgNative));
        initView();
    }

    public void onItem(int position) {
        // The dialog gets the current itemWidget; a save passes the entered title and content to
        // updateTitleAndContent.
        new NoteSetDialog(NoteSetupActivity.this, itemWidget, new NoteSetDialog.OnNoteSaveListener() {
            @Override
            public void onSave(String title, String content) {
                updateTitleAndContent(title, content);
            }
        }).show(getSupportFragmentManager(), "");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The flag is cleared before the settings screen opens, so one native-ad click leads to
        // only one launch on return.
        if (AdsHelper.isFromNativeAdClick) {
            AdsHelper.isFromNativeAdClick = false;
            getNextActivity();
        }
    }

    public void onSettingNote(View view) {
        // Settings open only after the interstitial callback reports closed, failed or not needed.
        showInterstitial();
    }

    @Override
    public void updateAdapter() {
        // Redraws every preview from the current itemWidget.
        colorClockAdpater.loadPreviews(this, itemWidget);
    }
}
