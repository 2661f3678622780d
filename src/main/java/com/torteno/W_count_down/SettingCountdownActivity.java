/*
 * Second step of countdown widget setup: a tabbed settings screen that edits itemWidget's style,
 * background, text colour and avatar picture, calling updateImg after each change. On creation it
 * asks for storage read access, plus write access unless UtilsPhoto.isLatestVersion holds, and
 * closes the screen if access is refused. It also adds an avatar button, which updatePreviewImage
 * shows only for styles 2 and 5. Tapping that button starts a chain of two results: the picked
 * image comes back under 304 and starts a square crop under 305, and the cropped file becomes the
 * new avatar. cropPath and whether the first avatar was tapped survive recreation through the
 * saved instance state.
 */
package com.torteno.W_count_down;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torteno.MainActivity;
import com.torteno.R;
import com.torteno.W_photo.utils.UtilsPhoto;
import com.torteno.adapters.SettCountDownAdapter;
import com.torteno.adshelper.utils.AppOpenManager;
import com.torteno.base.BaseSettingActivity;
import com.torteno.base.permissionhelper.PermissionHelperActivity;
import com.torteno.item.ItemBackground;
import com.torteno.utils.Global;
import com.torteno.utils.Utils;
import com.yalantis.ucrop.UCrop;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class SettingCountdownActivity extends BaseSettingActivity {
    /**
     * Avatar button added in onCreate. Comparing clickedView against it decides which avatar slot
     * a crop fills.
     */
    public ImageView mFirstImg;
    /**
     * View last tapped for a picture. Anything other than mFirstImg, including null after a
     * restore, sends the crop to avatar 2.
     */
    public View clickedView;
    /**
     * Target file of the crop in progress, read when the crop result arrives under 305.
     */
    public String cropPath;
    /**
     * Created on the first use of the style tab and reused afterwards, keeping its listener.
     */
    public SettCountDownAdapter styleAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.mSetBar(this);
        int w = getResources().getDisplayMetrics().widthPixels;
        mCheckPermission();

        mFirstImg = new ImageView(this);
        mFirstImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClick(v);
            }
        });
        // Square side of 12% of the screen width with a left margin of width/25, both by integer
        // division: on a 1080 px wide screen that is 129 px with a 43 px margin.
        int imgWidthHei = w * 12 / 100;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidthHei,imgWidthHei);
        params.setMargins(w / 25, 0, 0,0);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ((RelativeLayout)findViewById(R.id.rl_edit)).addView(mFirstImg, params);
        // A pick or crop still open when the screen was recreated reports to the restored state.
        if (savedInstanceState != null) {
            cropPath = savedInstanceState.getString("cropPath");
            clickedView = savedInstanceState.getBoolean("firstAvatar") ? mFirstImg : null;
        }
        findViewById(R.id.mMbtnEdit).setVisibility(View.VISIBLE);
        // The string ids double as tab keys, since onTapItemClick and onBackgroundResult compare
        // against them.
        initView(new int[] {
                R.string.bg_color,
                R.string.setting_style_option,
                R.string.icon,
                R.string.font,
                R.string.font_2,
                R.string.tv_color
        }, getResources().getString(R.string.count_down));
    }


    /**
     * Only whether the first avatar was tapped is kept, because a View can't go into the Bundle;
     * onCreate maps true back to mFirstImg.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cropPath", cropPath);
        outState.putBoolean("firstAvatar", clickedView == mFirstImg);
    }

    /**
     * Base handling runs first. For the style tab, the adapter and a grid are swapped in only if
     * another adapter is showing, with 2 columns for size 2 widgets and 3 columns for any other
     * size.
     */
    @Override
    public void onTapItemClick(int key) {
        super.onTapItemClick(key);
        if (key == R.string.setting_style_option){
            if (rv.getAdapter() != styleAdapter){
                if (styleAdapter == null){
                    styleAdapter = new SettCountDownAdapter(itemWidget, new SettCountDownAdapter.CountDownStyleListener() {
                        @Override
                        public void onItemSelected(int style) {
                            applyStyle(style);
                        }
                    });
                }
                rv.setAdapter(styleAdapter);
                if (itemWidget.getSize() == 2) rv.setLayoutManager(new GridLayoutManager(this,2, LinearLayoutManager.VERTICAL, false));
                else rv.setLayoutManager(new GridLayoutManager(this,3, LinearLayoutManager.VERTICAL, false));
            }
        }
    }

    /**
     * Styles 2 and 5 show the avatar cropped to a circle at 150×150, falling back to the bundled
     * add icon when no avatar is set. Every other style hides the button entirely.
     */
    private void updatePreviewImage(){
        int style = itemWidget.getColorClockStyle();
        if (style == 2 || style == 5){
            RequestOptions options = new RequestOptions()
                    .override(150, 150)
                    .transform(new CircleCrop());
            mFirstImg.setVisibility(View.VISIBLE);
            String mUrl = itemWidget.getAvatar1();
            if (mUrl == null || mUrl.isEmpty()) mUrl = "file:///android_asset/image/ic_add.png";
            Glide.with(this)
                    .asDrawable()
                    .load(mUrl) // image url
                    .apply(options)
                    .into(mFirstImg);
        } else {
            mFirstImg.setVisibility(View.GONE);
        }

    }

    /**
     * Either kind of refusal closes the screen after a toast; a grant needs no action.
     */
    private void mCheckPermission() {
        String[] permission;
        if (UtilsPhoto.isLatestVersion()) {
            permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        } else {
            permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        if (!isPermissionsGranted(this, permission)) {
            askCompactPermissions(permission, new PermissionHelperActivity.PermissionResult() {
                @Override
                public void permissionGranted() {

                }

                @Override
                public void permissionDenied() {
                    MainActivity.showToast(SettingCountdownActivity.this, "Permission Denied..!");
                    finish();
                }

                @Override
                public void permissionForeverDenied() {
                    MainActivity.showToast(SettingCountdownActivity.this, "Permission Forever Denied..!");
                    finish();
                }
            });
        }
    }

    public void onImageClick(View v) {
        clickedView = v;
        pickImage2();
    }

    /**
     * Stores the chosen style, then redraws the widget and shows or hides the avatar button to
     * match the new style.
     */
    public void applyStyle(int position) {
        itemWidget.setColorClockStyle(position);
        updateImg();
        updatePreviewImage();
    }


    /**
     * Limits the picker to JPEG and PNG, and request code 304 leads to the crop step in
     * onActivityResult. The shared ad flag is raised as the screen is left for the picker.
     */
    private void pickImage2() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        String[] mimeTypes = {"image/jpeg", "image/png"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.app_name)), 304);
        AppOpenManager.isAnyOtherFullAdShowing = true;
    }

    /**
     * Cancelled results and results with no data are dropped before either request code is
     * checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data == null) return;
            if (requestCode == 304) {
                // A picked image goes to a 1:1 crop of at most 300×300 px, written to a new file
                // in the day counter directory named by the current time in milliseconds.
                cropPath = Utils.getDayCounterDirectory(this) + "/" + System.currentTimeMillis() + ".jpg";
                UCrop.of(data.getData(), Uri.fromFile(new File(cropPath)))
                        .withAspectRatio(1, 1)
                        .withMaxResultSize(300, 300)
                        .start(this, 305);
            } else if (requestCode == 305) {
                // The crop fills the slot of the tapped view. The old file is deleted only after
                // the new path is set and the views are refreshed, and a null old path is skipped.
                String oldUrl;
                if (clickedView == mFirstImg) {
                    oldUrl = itemWidget.getAvatar1();
                    itemWidget.setAvatar1(cropPath);
                } else {
                    oldUrl = itemWidget.getAvatar2();
                    itemWidget.setAvatar2(cropPath);
                }
                updatePreviewImage();
                updateImg();
                if (oldUrl != null) {
                    Utils.deleteFileInBackground(oldUrl);
                }
            }
        }
    }

    /**
     * A null background is left to the base class. On the text colour tab only cS is used. On
     * other tabs a non-empty image replaces the background and leaves the colours as they were,
     * while no image clears the background and sets top, centre and bottom from cS, cC and cE.
     */
    @Override
    public void onBackgroundResult(int index, ItemBackground background) {
        if (background == null){
            super.onBackgroundResult(index, null);
        } else {
            if (key == R.string.tv_color) {
                itemWidget.setColorText(background.getItemColorDefault().cS);
            }
            else{
                if (background.getImage() != null && !background.getImage().isEmpty()) {
                    itemWidget.setBgImage(background.getImage());
                }
                else {
                    itemWidget.setBgImage(null);
                    itemWidget.setColorBgClockTop(background.getItemColorDefault().cS);
                    itemWidget.setColorBgClockCen(background.getItemColorDefault().cC);
                    itemWidget.setColorBgClockBot(background.getItemColorDefault().cE);
                }
            }
            updateImg();
        }
    }
}
