/*
 * Lets the user pick a color image and a face layout for a digital clock widget and shows a
 * rendered preview of the choice. Each list adapter gets a provider that reads colorNames or
 * uiLayoutIds by position, writes the chosen id into the inherited itemWidget and redraws the
 * preview. onCreate sets the content view, loads the background ad, styles the system bars and
 * finds the views before it builds the lists and draws the first preview. It then asks for the
 * activity-recognition permission, and a grant turns on the step option and redraws.
 */
package com.torteno.W_digital_clock;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torteno.R;
import com.torteno.adapters.DigitalClockColorIdAdapter;
import com.torteno.adapters.DigitalClockUIIdAdapter;
import com.torteno.adshelper.utils.BannerNativeAdUtils;
import com.torteno.animation.FadeHelper;
import com.torteno.base.AddWidgetActivity;
import com.torteno.utils.DigitalClockUtils;
import com.torteno.utils.Global;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

public class DigitClockSetupActivity extends AddWidgetActivity implements FadeHelper.AnimationCallback {

    /**
     * Assigned in initView; refreshPreview dereferences it, so initView has to run before any
     * preview is drawn.
     */
    public ImageView previewImage;

    /**
     * Filled by loadResourceLists with four face layouts; the UI adapter's item count comes from
     * this list's size.
     */
    public List<Integer> uiLayoutIds;
    /**
     * Five color image names, read by the color adapter through ColorIdProvider.
     */
    public List<String> colorNames;

    /**
     * Links the color adapter to colorNames; a pick is stored on itemWidget and the preview is
     * rendered again at once.
     */
    public class ColorIdProvider implements DigitalClockColorIdAdapter.ColorProvider {

        @Override
        public int getCount() {
            return colorNames.size();
        }

        @Override
        public String getColorPath(int position) {
            return colorNames.get(position);
        }

        @Override
        public void onColorSelected(int colorId) {
            itemWidget.setWatchColorId(colorId);
            DigitClockSetupActivity.this.refreshPreview();
        }
    }

    /**
     * Same pattern as ColorIdProvider, but it serves layout resource ids and stores the UI id.
     */
    public class UiIdProvider implements DigitalClockUIIdAdapter.UiProvider {

        @Override
        public int getLayoutRes(int position) {
            return uiLayoutIds.get(position);
        }

        @Override
        public int getCount() {
            return uiLayoutIds.size();
        }

        @Override
        public void onUiSelected(int uiId) {
            itemWidget.setWatchUiId(uiId);
            DigitClockSetupActivity.this.refreshPreview();
        }
    }

    private void initView() {
        previewImage = findViewById(R.id.im_watch_color_preview);
        // isUpdate is inherited; when it is set, only the label of the next button changes.
        if (isUpdate) {
            ((MaterialButton) findViewById(R.id.mMbtnNext)).setText(getResources().getString(R.string.change_widget));
        }
        findViewById(R.id.img_clock_widget_back).setOnClickListener(new BackClickListener());
    }

    private void applySystemBars() {
        Window window = getWindow();
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.app_action_bar_dark_mode));
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.app_status_bar_dark_mode));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * Builds both lists from scratch, so a second call replaces them rather than appending
     * duplicates.
     */
    private void loadResourceLists() {
        colorNames = new ArrayList<>();
        colorNames.add("apple_watch_type_1.png");
        colorNames.add("apple_watch_type_2.png");
        colorNames.add("apple_watch_type_3.png");
        colorNames.add("apple_watch_type_4.png");
        colorNames.add("apple_watch_type_5.png");
        uiLayoutIds = new ArrayList<>();
        uiLayoutIds.add(R.layout.recycler_apple_watch_face_1);
        uiLayoutIds.add(R.layout.recycler_apple_watch_face_2);
        uiLayoutIds.add(R.layout.recycler_apple_watch_face_3);
        uiLayoutIds.add(R.layout.recycler_apple_watch_face_4);
    }

    private void setupRecyclerViews() {
        // Must come before the adapters are built, because their providers read the list sizes and
        // entries.
        loadResourceLists();
        RecyclerView colorRecyclerView = findViewById(R.id.rc_apple_colors);
        LinearLayoutManager colorLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        RecyclerView uiRecyclerView = findViewById(R.id.rc_apple_watch_ui);
        LinearLayoutManager uiLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        // A color id of -1 becomes 0, so the first of the five color entries starts selected; the
        // UI id is passed on unchanged.
        if (itemWidget.getWatchColorId() == -1) {
            itemWidget.setWatchColorId(0);
        }
        DigitalClockColorIdAdapter colorAdapter = new DigitalClockColorIdAdapter(new ColorIdProvider());
        DigitalClockUIIdAdapter uiAdapter = new DigitalClockUIIdAdapter(new UiIdProvider());
        colorAdapter.setSelectedPosition(itemWidget.getWatchColorId());
        uiAdapter.setSelectedPosition(itemWidget.getWatchUiId());
        colorRecyclerView.setLayoutManager(colorLayoutManager);
        uiRecyclerView.setLayoutManager(uiLayoutManager);
        colorRecyclerView.setAdapter(colorAdapter);
        uiRecyclerView.setAdapter(uiAdapter);
    }

    /**
     * Draws the watch from the current itemWidget and the step total kept by Global, so it
     * reflects both the selection and the step count.
     */
    public void refreshPreview() {
        previewImage.setImageBitmap(DigitalClockUtils.renderWatchBitmap(this, itemWidget, Global.getStepTotal(this)));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.acitivity_digit_clock_setup);
        BannerNativeAdUtils.loadBgNativeAd(this, findViewById(R.id.mFlBgNative));
        applySystemBars();
        initView();
        setupRecyclerViews();
        // Comes after setupRecyclerViews, so the default color id 0 is already set on itemWidget
        // when the first preview is drawn.
        refreshPreview();
        // The watch counts steps only with the activity-recognition permission; the answer comes back as request 500.
        requestPermissions(new String[]{Manifest.permission.ACTIVITY_RECOGNITION}, 500);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 500 granted: the step counter is switched on and the preview redrawn.
        if (requestCode == 500 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Global.setOption(this, "key_step_service", true);
            refreshPreview();
        }
    }

    /**
     * Returns to the previous screen through the normal back handling.
     */
    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }
}
