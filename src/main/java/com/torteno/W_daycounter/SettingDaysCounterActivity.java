/*
 * Edits the days-counter widget's look through the base settings tabs and two avatar pickers that
 * are built in code above the editor. Choosing an avatar takes two activity results in order. The
 * system image picker answers with 304, and a square crop of at most 300×300 pixels into a new
 * timestamped file answers with 305. After the crop, the path goes into avatar1 or avatar2
 * depending on which image was tapped, and the replaced file is deleted in the background.
 * pendingImagePath and clickedView carry state between those steps and are saved across
 * recreation, while style and background changes update itemWidget and redraw it through
 * updateImg.
 */
package com.torteno.W_daycounter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torteno.R;
import com.torteno.adapters.SettDaysCounterAdpater;
import com.torteno.adshelper.utils.AppOpenManager;
import com.torteno.base.BaseSettingActivity;
import com.torteno.item.ItemBackground;
import com.torteno.utils.Utils;
import com.yalantis.ucrop.UCrop;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class SettingDaysCounterActivity extends BaseSettingActivity {

    /**
     * Created on the first visit to the style tab and reused afterwards, so it keeps its listener
     * and widget reference.
     */
    public SettDaysCounterAdpater styleAdapter;
    public ImageView mFirstImg;
    public TextView mFirstTv;
    public ImageView mSecondImg;
    public TextView mSecondTv;
    /**
     * Target file of the crop in progress. It is set when the picker returns (request code 304)
     * and stored as an avatar when the crop returns (305).
     */
    public String pendingImagePath;
    /**
     * The avatar image that started the pick; any view other than mFirstImg means the second
     * avatar.
     */
    public View clickedView;

    // Shows the avatar pickers only for the clock styles that display avatars
    private void updateAvatarViews() {
        // Styles 1, 5, 6 and 8 show avatars, and every other style hides all four views.
        int style = itemWidget.getColorClockStyle();
        if (style != 1 && style != 5 && style != 6 && style != 8) {
            mFirstImg.setVisibility(View.GONE);
            mFirstTv.setVisibility(View.GONE);
            mSecondImg.setVisibility(View.GONE);
            mSecondTv.setVisibility(View.GONE);
            return;
        }
        // Both avatars load as 150×150 circles.
        RequestOptions requestOptions = new RequestOptions()
                .override(150, 150)
                .transform(new CircleCrop());

        mFirstImg.setVisibility(View.VISIBLE);
        mFirstTv.setVisibility(View.VISIBLE);

        String avatar1 = itemWidget.getAvatar1();
        // An unset or empty avatar shows the add icon from the assets instead.
        String img1 = (avatar1 == null || avatar1.isEmpty())
                ? "file:///android_asset/image/ic_add.png" : avatar1;
        Glide.with(this)
                .asDrawable()
                .load(img1)
                .apply(requestOptions)
                .into(mFirstImg);

        // Styles 6 and 8 keep only the first image and hide its label, while styles 1 and 5 show
        // both images with labels.
        if (style != 1 && style != 5) {
            mSecondImg.setVisibility(View.GONE);
            mSecondTv.setVisibility(View.GONE);
            mFirstTv.setVisibility(View.GONE);
        } else {
            mSecondImg.setVisibility(View.VISIBLE);
            mSecondTv.setVisibility(View.VISIBLE);

            String avatar2 = itemWidget.getAvatar2();
            String img2 = (avatar2 == null || avatar2.isEmpty())
                    ? "file:///android_asset/image/ic_add.png" : avatar2;
            Glide.with(this)
                    .asDrawable()
                    .load(img2)
                    .apply(requestOptions)
                    .into(mSecondImg);
        }
    }

    private void launchImagePicker() {
        // Asks for any openable image, narrowed to JPEG and PNG by the extra. The chooser is
        // titled with the app name, and its result arrives under request code 304.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
        startActivityForResult(Intent.createChooser(intent, getString(R.string.app_name)), 304);
        AppOpenManager.isAnyOtherFullAdShowing = true;
    }

    public void onAvatarClick(View view) {
        clickedView = view;
        launchImagePicker();
    }

    /**
     * Stores the style, then redraws the preview and re-checks which avatar views the new style
     * shows.
     */
    public void onStyleSelected(int styleId) {
        itemWidget.setColorClockStyle(styleId);
        updateImg();
        updateAvatarViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks or crops, and results without data, change nothing.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 304) {
                // Each crop gets a new millisecond-stamped name, so the current avatar file stays
                // untouched until it has been replaced below.
                pendingImagePath = Utils.getDayCounterDirectory(this)
                        + "/" + System.currentTimeMillis() + ".jpg";
                // Crops to a 1:1 square no larger than 300×300, writes it to pendingImagePath and
                // answers with request code 305.
                UCrop.of(data.getData(), Uri.fromFile(new File(pendingImagePath)))
                        .withAspectRatio(1f, 1f)
                        .withMaxResultSize(300, 300)
                        .start(this, 305);
            } else if (requestCode == 305) {
                String oldPath;
                // Compared by identity. After recreation clickedView refers to the rebuilt views,
                // so the check still matches.
                if (clickedView == mFirstImg) {
                    oldPath = itemWidget.getAvatar1();
                    itemWidget.setAvatar1(pendingImagePath);
                } else {
                    oldPath = itemWidget.getAvatar2();
                    itemWidget.setAvatar2(pendingImagePath);
                }
                updateAvatarViews();
                updateImg();
                // The previous file is deleted only after the new path is stored and the views
                // redrawn. A widget with no earlier avatar yields null, and nothing is deleted.
                if (oldPath != null) {
                    Utils.deleteFileInBackground(oldPath);
                }
            }
        }
    }

    @Override
    public void onBackgroundResult(int resultCode, ItemBackground item) {
        // A null item is handed to the base class unchanged.
        if (item == null) {
            super.onBackgroundResult(resultCode, null);
        } else {
            // On the text color tab the palette's cS becomes the text color. Elsewhere a non-empty
            // image is used; otherwise the image is cleared so the three gradient colors apply.
            if (key == R.string.tv_color) {
                itemWidget.setColorText(item.getItemColorDefault().cS);
            } else if (item.getImage() != null && !item.getImage().isEmpty()) {
                itemWidget.setBgImage(item.getImage());
            } else {
                itemWidget.setBgImage(null);
                itemWidget.setColorBgClockTop(item.getItemColorDefault().cS);
                itemWidget.setColorBgClockCen(item.getItemColorDefault().cC);
                itemWidget.setColorBgClockBot(item.getItemColorDefault().cE);
            }
            updateImg();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        RelativeLayout editLayout = findViewById(R.id.rl_edit);

        mFirstTv = new TextView(this);
        mFirstTv.setGravity(Gravity.CENTER);
        mFirstTv.setText("First");
        // The single-argument setTextAppearance needs API 23, which the NewApi suppression on
        // onCreate covers.
        mFirstTv.setTextAppearance(R.style.TextAppearance_MyApp_Caption1);
        mFirstTv.setTextColor(getResources().getColor(R.color.mtxtColor));

        mSecondTv = new TextView(this);
        mSecondTv.setGravity(Gravity.CENTER);
        mSecondTv.setText("Second");
        mSecondTv.setTextAppearance(R.style.TextAppearance_MyApp_Caption1);
        mSecondTv.setTextColor(getResources().getColor(R.color.mtxtColor));

        mFirstImg = new ImageView(this);
        // The ids let the labels' BELOW rules anchor to the images; without them the rules have no
        // view to refer to.
        mFirstImg.setId(R.id.imageViewID);
        mFirstImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { onAvatarClick(v); }
        });

        mSecondImg = new ImageView(this);
        mSecondImg.setId(R.id.imageViewSID);
        mSecondImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { onAvatarClick(v); }
        });

        // Sizes scale with screen width: at 1080 px the images are 129 px square (12960 / 100) and
        // the side margin is 43 px (1080 / 25).
        int imgSize = (screenWidth * 12) / 100;
        int margin = screenWidth / 25;

        RelativeLayout.LayoutParams firstImgParams = new RelativeLayout.LayoutParams(imgSize, imgSize);
        firstImgParams.setMargins(margin, 0, 0, 0);
        firstImgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The first image and its label sit at the top start edge, and the second pair at the top
        // end edge.
        editLayout.addView(mFirstImg, firstImgParams);

        RelativeLayout.LayoutParams firstTvParams = new RelativeLayout.LayoutParams(imgSize, ViewGroup.LayoutParams.WRAP_CONTENT);
        firstTvParams.setMargins(margin, 10, 0, 0);
        firstTvParams.addRule(RelativeLayout.BELOW, mFirstImg.getId());
        editLayout.addView(mFirstTv, firstTvParams);

        RelativeLayout.LayoutParams secondImgParams = new RelativeLayout.LayoutParams(imgSize, imgSize);
        secondImgParams.setMargins(0, 0, margin, 0);
        secondImgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        secondImgParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        editLayout.addView(mSecondImg, secondImgParams);

        RelativeLayout.LayoutParams secondTvParams = new RelativeLayout.LayoutParams(imgSize, ViewGroup.LayoutParams.WRAP_CONTENT);
        secondTvParams.setMargins(0, 0, margin, 0);
        secondTvParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        secondTvParams.addRule(RelativeLayout.BELOW, mSecondImg.getId());
        editLayout.addView(mSecondTv, secondTvParams);

        // A pick or crop still open when the screen was recreated reports to the restored state.
        if (savedInstanceState != null) {
            pendingImagePath = savedInstanceState.getString("pendingImagePath");
            // A saved false, which includes the case where no avatar was tapped before, restores
            // the second image as the target.
            clickedView = savedInstanceState.getBoolean("firstAvatar") ? mFirstImg : mSecondImg;
        }

        findViewById(R.id.mMbtnEdit).setVisibility(View.VISIBLE);
        // The title order sets the tabs. The tv_color entry is the tab onBackgroundResult checks
        // through key to apply a text color.
        initView(new int[]{R.string.bg_color, R.string.setting_style_option, R.string.icon, R.string.font, R.string.tv_color},
                getResources().getString(R.string.day_counter));
        // Shows the avatar views that match the style the widget already has.
        updateAvatarViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("pendingImagePath", pendingImagePath);
        // Only a boolean is saved because the views are rebuilt in onCreate and cannot be stored
        // directly.
        outState.putBoolean("firstAvatar", clickedView == mFirstImg);
    }

    @Override
    public void onTapItemClick(int titleResId) {
        super.onTapItemClick(titleResId);
        // Acts only when the style tab is chosen and the list does not already show the style
        // adapter.
        if (titleResId == R.string.setting_style_option && rv.getAdapter() != styleAdapter) {
            if (styleAdapter == null) {
                styleAdapter = new SettDaysCounterAdpater(itemWidget, new SettDaysCounterAdpater.DaysCounterStyleListener() {
                    @Override
                    public void onItemSelected(int styleId) { onStyleSelected(styleId); }
                });
            }
            rv.setAdapter(styleAdapter);
            // Size-2 widgets get a two-column style grid, and every other size gets three columns.
            if (itemWidget.getSize() == 2) {
                rv.setLayoutManager(new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false));
            } else {
                rv.setLayoutManager(new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false));
            }
        }
    }
}
