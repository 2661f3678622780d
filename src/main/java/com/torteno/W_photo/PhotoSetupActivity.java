/*
 * Screen for choosing the photos of a widget that is being added or changed, working on the
 * itemWidget held by the base activity. onCreate builds two lists. The first is a snapping
 * size-preview pager whose chosen page is written back as the widget size. The second is a
 * horizontal strip of the chosen photo paths. Picking first goes through an interstitial ad check,
 * then opens ShowPhotoActivity for request 654. The returned paths are appended, and the first
 * photo is decoded with Glide to redraw the preview. Cropping sends one entry through UCrop into
 * the app's "Cropped Photo" folder and swaps the new path in at posCrop, which is kept across
 * recreation together with nameCrop.
 */
package com.torteno.W_photo;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torteno.R;
import com.torteno.W_photo.adpater.AdapterPhoto;
import com.torteno.W_photo.adpater.AdapterPreviewPhoto;
import com.torteno.adshelper.AdsHelper;
import com.torteno.adshelper.utils.BannerNativeAdUtils;
import com.torteno.adshelper.utils.middle.MiddleHelper;
import com.torteno.animation.FadeHelper;
import com.torteno.base.AddWidgetActivity;
import com.torteno.library.ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;
import com.torteno.utils.Utils;
import com.google.android.material.button.MaterialButton;
import com.yalantis.ucrop.UCrop;

import androidx.recyclerview.widget.PagerSnapHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class PhotoSetupActivity extends AddWidgetActivity implements AdapterPhoto.RemovePhoto, FadeHelper.AnimationCallback {
    /**
     * All three outcomes call pickPhoto, so the picker opens whether the ad shows, fails or is
     * skipped, and only after any shown ad is closed.
     */
    public MiddleHelper.MyMiddleAdsListner middleAdsListner = new MiddleHelper.MyMiddleAdsListner() {
        @Override
        public void onAdFailedToLoad() {
            pickPhoto();
        }

        @Override
        public void onAdclosed() {
            pickPhoto();
        }

        @Override
        public void onNoNeedToShow() {
            pickPhoto();
        }
    };
    public RecyclerView rvPhoto;
    public ScrollingPagerIndicator recyclerIndicator;
    public AdapterPhoto adapterPhoto;
    public AdapterPreviewPhoto adapterPreview;
    /**
     * Index in the widget's photo list that is being cropped. onCrop sets it, and the UCrop branch
     * of onActivityResult reads it.
     */
    public int posCrop;
    /**
     * Output file name of the current crop, made unique by a millisecond timestamp in onCrop.
     */
    public String nameCrop;
    /**
     * Folder that crops are written to. ShowPhotoActivity scans the same path and lists it as the
     * "Cropped Photo" album.
     */
    public String pathCrop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_setup);
        FrameLayout frameLayout = findViewById(R.id.mFlBgNative);
        BannerNativeAdUtils.loadBgNativeAd(this, frameLayout);
        initView();
        pathCrop = Utils.getAppDataDirectory(this) + "/Cropped Photo";
        // A crop still open when the screen was recreated reports to the restored state.
        if (savedInstanceState != null) {
            posCrop = savedInstanceState.getInt("posCrop");
            nameCrop = savedInstanceState.getString("nameCrop");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without these values a recreated activity would start from posCrop 0 and nameCrop null.
        // The crop result would then overwrite index 0 with a path ending in "/null".
        outState.putInt("posCrop", posCrop);
        outState.putString("nameCrop", nameCrop);
    }

    @SuppressLint("WrongConstant")
    private void initView() {
        recyclerIndicator = findViewById(R.id.recycler_indicator);
        RecyclerView rvPreview = findViewById(R.id.rv_preview);
        adapterPreview = new AdapterPreviewPhoto();
        rvPreview.setAdapter(adapterPreview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvPreview.setLayoutManager(linearLayoutManager);
        recyclerIndicator.attachToRecyclerView(rvPreview);
        // The snap helper makes the preview stop on exactly one page, and the scroll listeners use
        // it to read the page the user settled on.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rvPreview);
        // A widget without an app-widget id is new and starts on the first page. Otherwise the
        // pager is moved to the stored size, and its height is set from that size.
        if (itemWidget.getIdWidget() == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // Size is 1-based: a snapped view at adapter position 2 gives pos 3. The size is saved
            // only once scrolling stops on a snapped view.
            rvPreview.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    View snap = snapHelper.findSnapView(linearLayoutManager);
                    int pos = linearLayoutManager.getPosition(snap) + 1;
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && snap != null) {
                        if (pos != itemWidget.getSize())
                            itemWidget.setSize(pos);
                    }
                    LinearLayout.LayoutParams params;
                    // Height follows pos: 1 uses previewHeight1, 2 previewHeight2, any other value
                    // previewHeight3.
                    if (pos == 1)
                        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, adapterPreview.previewHeight1);
                    else if (pos == 2)
                        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, adapterPreview.previewHeight2);
                    else
                        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, adapterPreview.previewHeight3);
                    // Each pass builds fresh LayoutParams, so the 20sdp top margin has to be set
                    // again or it would be lost.
                    params.setMargins(0, (int) getResources().getDimension(R.dimen._20sdp), 0, 0);
                    // The pager's own height is changed, so each size page shows at its own height
                    // instead of the tallest one.
                    recyclerView.setLayoutParams(params);
                }
            });
            // Posted so it runs after the first layout. The starting height is always
            // previewHeight1, and later heights come from the scroll listener.
            rvPreview.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, adapterPreview.previewHeight1);
                    params.setMargins(0, (int) getResources().getDimension(R.dimen._20sdp), 0, 0);
                    rvPreview.setLayoutParams(params);
                }
            });
        } else {
            // Converts the 1-based size to an adapter position: a stored size of 3 scrolls to
            // position 2.
            rvPreview.scrollToPosition(itemWidget.getSize() - 1);
            rvPreview.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    View snap = snapHelper.findSnapView(linearLayoutManager);
                    int pos = linearLayoutManager.getPosition(snap) + 1;
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && snap != null) {
                        if (pos != itemWidget.getSize())
                            itemWidget.setSize(pos);
                    }
                    LinearLayout.LayoutParams params;
                    if (pos == 1)
                        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, adapterPreview.previewHeight1);
                    else if (pos == 2)
                        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, adapterPreview.previewHeight2);
                    else
                        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, adapterPreview.previewHeight3);
                    params.setMargins(0, (int) getResources().getDimension(R.dimen._20sdp), 0, 0);
                    recyclerView.setLayoutParams(params);
                }
            });
            rvPreview.post(new Runnable() {
                @Override
                public void run() {
                    // Same mapping as the scroll listener: size 1 gives previewHeight1, size 2
                    // gives previewHeight2, and anything else gives previewHeight3.
                    int size = itemWidget.getSize();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size == 1 ? adapterPreview.previewHeight1 : size == 2 ? adapterPreview.previewHeight2 : adapterPreview.previewHeight3);
                    params.setMargins(0, (int) getResources().getDimension(R.dimen._20sdp), 0, 0);
                    rvPreview.setLayoutParams(params);
                }
            });
            // Draws the stored first photo for an existing widget. A new widget gets its preview
            // once photos come back from the picker.
            showImage();
        }
        rvPhoto = findViewById(R.id.rv_photo);
        // The adapter is given the widget's own list, so later changes to itemWidget only need
        // notifyDataSetChanged. Passing this routes the adapter's row callbacks, such as onRemove,
        // to this activity.
        adapterPhoto = new AdapterPhoto(itemWidget.getArrPhoto(), this);
        rvPhoto.setAdapter(adapterPhoto);
        rvPhoto.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // In update mode the same button is relabelled so that it changes the existing widget.
        if (isUpdate) {
            MaterialButton mMbtnNext = findViewById(R.id.mMbtnNext);
            mMbtnNext.setText(R.string.change_widget);
        }
    }

    @Override
    public void onAddWidget(View v) {
        // With no photos the widget is not created: a message is shown and the screen closes
        // without going on to the base onAddWidget.
        if (itemWidget.getArrPhoto().size() == 0) {
            Toast.makeText(this, getString(R.string.no_photo), Toast.LENGTH_SHORT).show();
            finish();
        } else
            super.onAddWidget(v);
    }

    public void onPickPhoto(View view) {
        // The picker is not opened here. middleAdsListner opens it once the ad check has finished
        // in any of its three outcomes.
        MiddleHelper.getSharedInstance().checkNShowInterstitialAd(this, middleAdsListner);
    }

    private void pickPhoto() {
        Intent intent1 = new Intent(this, ShowPhotoActivity.class);
        // The current paths are sent so the picker can mark them as chosen. With an empty list the
        // extra is left out, and ShowPhotoActivity treats that like an empty array.
        if (itemWidget.getArrPhoto().size() > 0)
            intent1.putExtra(ShowPhotoActivity.ARR_PHOTO, itemWidget.getArrPhoto().toArray(new String[0]));
        // Request code 654 is matched in onActivityResult to tell picker results apart from crop
        // results.
        startActivityForResult(intent1, 654);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from either the picker or UCrop leave the list untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == 654) {
                if (data != null) {
                    String[] arrPhoto = data.getStringArrayExtra(ShowPhotoActivity.ARR_PHOTO);
                    // The picker's full selection, including any paths sent in as preselected, is
                    // passed to itemWidget.addPhoto, which decides how it merges into the list.
                    itemWidget.addPhoto(arrPhoto);
                    adapterPhoto.notifyDataSetChanged();
                    rvPhoto.smoothScrollToPosition(itemWidget.getArrPhoto().size() - 1);
                    // The preview is only redrawn when the picker returned at least one path.
                    if (arrPhoto.length > 0)
                        showImage();
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                // Remove-then-add at the same index keeps the order. For example, posCrop 2
                // becomes pathCrop/img<millis>.jpg at index 2 while the other entries stay where
                // they were.
                itemWidget.getArrPhoto().remove(posCrop);
                itemWidget.getArrPhoto().add(posCrop, pathCrop + "/" + nameCrop);
                adapterPhoto.notifyDataSetChanged();
                // Only the first photo drives the preview, so a crop of any other entry needs no
                // redraw.
                if (posCrop == 0)
                    showImage();
            }
        }
    }

    /**
     * Loads the first photo as a Bitmap and hands it to the preview adapter. The Glide callback
     * can arrive off the main thread, so the adapter is updated through runOnUiThread. Returning
     * false keeps Glide's default handling. On a failed load nothing changes, so the preview keeps
     * its old image.
     */
    private void showImage() {
        if (itemWidget.getArrPhoto().size() == 0)
            return;
        RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap().load(itemWidget.getArrPhoto().get(0)).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapterPreview.setBmShow(resource);
                    }
                });
                return false;
            }
        });
        // submit() starts the load without a view target, so the bitmap reaches the preview only
        // through the listener above.
        requestBuilder.submit();
    }

    /**
     * An empty list clears the preview. Removing index 0 promotes the next photo to first place,
     * so it is drawn again. Removing any other index leaves the preview as it is.
     */
    @Override
    public void onRemove(int pos) {
        itemWidget.removePhoto(pos);
        adapterPhoto.notifyDataSetChanged();
        if (itemWidget.getArrPhoto().size() == 0)
            adapterPreview.setBmShow(null);
        else if (pos == 0)
            showImage();
    }

    @Override
    public void onCrop(int pos) {
        this.posCrop = pos;
        // The timestamp keeps names distinct, so repeated crops do not overwrite each other's
        // files, for example img1700000000000.jpg.
        nameCrop = "img" + System.currentTimeMillis() + ".jpg";
        File dirPath = new File(pathCrop);
        // mkdirs builds the whole folder chain on the first crop. Later crops find it in place.
        if (!dirPath.exists())
            dirPath.mkdirs();
        File destFile = new File(pathCrop, nameCrop);
        // Gallery photos are content URIs; cropped ones are plain file paths.
        String photo = itemWidget.getArrPhoto().get(pos);
        Uri uriSrc = photo.startsWith("content://") ? Uri.parse(photo) : Uri.fromFile(new File(photo));
        Uri uriDest = Uri.fromFile(destFile);
        // UCrop caps the output at 1087 by 1087 pixels and returns through onActivityResult with
        // UCrop.REQUEST_CROP, using the posCrop and nameCrop set above.
        UCrop.of(uriSrc, uriDest).withMaxResultSize(1087, 1087).start(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The flag is cleared before picking, so a later restart does not reopen the picker.
        // Coming back from a native ad click then continues into the photo picker.
        if (AdsHelper.isFromNativeAdClick) {
            AdsHelper.isFromNativeAdClick = false;
            pickPhoto();
        }
    }

    public void onCloseClick(View view) {
        onBackPressed();
    }
}
