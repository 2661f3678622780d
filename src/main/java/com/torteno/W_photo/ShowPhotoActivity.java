/*
 * Gallery picker that first lists image albums, then shows a three-column grid of one album, and
 * returns the chosen paths. onCreate builds both adapters and starts a Thread running
 * AllPhotoLoader. loadAllPhoto groups MediaStore images and the app's cropped files by album, then
 * posts the list to a main-thread Handler that fills arrAlbum. The album list and the grid share
 * rvImage, swapping its layout manager and adapter, and back from the grid returns to the albums.
 * onDone returns the selection as a String[] under ARR_PHOTO with RESULT_OK.
 */
package com.torteno.W_photo;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torteno.R;
import com.torteno.W_photo.adpater.AdapterAlbum;
import com.torteno.W_photo.adpater.AdapterPhotoShow;
import com.torteno.W_photo.item.ItemAlbum;
import com.torteno.adshelper.utils.BannerNativeAdUtils;
import com.torteno.base.BaseActivity;
import com.torteno.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class ShowPhotoActivity extends BaseActivity {
    /**
     * Key for both directions: the caller's preselected paths coming in and the chosen paths going
     * out.
     */
    public static final String ARR_PHOTO = "arr_photo";
    /**
     * Backing list of the grid. onItem refills it in place, so the adapter keeps the same
     * reference.
     */
    public ArrayList<String> arrPhoto;
    /**
     * Filled only by the Handler callback on the main thread, after the background scan has
     * finished.
     */
    public ArrayList<ItemAlbum> arrAlbum;
    public AdapterAlbum adapterAlbum;
    public AdapterPhotoShow adapterPhotoShow;
    public RecyclerView rvImage;
    public TextView tvDone;
    public String pathCrop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_photo);
        FrameLayout frameLayout = findViewById(R.id.mFlBgNative);
        BannerNativeAdUtils.loadBgNativeAd(this, frameLayout);
        pathCrop = Utils.getAppDataDirectory(this) + "/Cropped Photo";
        initView();
        getAllPhoto();
    }

    private void initView() {
        String[] arrPhotoChoose = getIntent().getStringArrayExtra(ARR_PHOTO);
        arrPhoto = new ArrayList<>();
        arrAlbum = new ArrayList<>();
        adapterAlbum = new AdapterAlbum(arrAlbum, new AdapterAlbum.AlbumItemClick() {
            @Override
            public void onItemClick(int pos) {
                onItem(pos);
            }
        });
        // A missing or empty preselection uses the constructor without chosen paths. Otherwise the
        // caller's paths start as chosen in the grid.
        if (arrPhotoChoose == null || arrPhotoChoose.length == 0)
            adapterPhotoShow = new AdapterPhotoShow(arrPhoto, new AdapterPhotoShow.PickResult() {
                @Override
                public void onPick(int count) {
                    onPickImage(count);
                }
            });
        else
            adapterPhotoShow = new AdapterPhotoShow(arrPhoto
                    , arrPhotoChoose, new AdapterPhotoShow.PickResult() {
                @Override
                public void onPick(int count) {
                    onPickImage(count);
                }
            });
        rvImage = findViewById(R.id.rv_photo);
        onShowAlbum();
        tvDone = findViewById(R.id.tv_done);
        // Shows the preselected count at the start: two paths sent in give the suffix " (2)". The
        // adapter's onPick keeps it updated after that.
        onPickImage(adapterPhotoShow.getArrChoose().size());
    }

    public void onPickImage(int s) {
        tvDone.setText(getString(R.string.done) + " (" + s + ")");
    }

    private void onShowAlbum() {
        rvImage.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvImage.setAdapter(adapterAlbum);
    }

    /**
     * Finds an album by exact name with a linear search. A new name creates an album from its
     * first photo, and photos with a repeated name join the existing album. Images from different
     * folders that share a bucket name end up in one album.
     */
    private void onAddItem(ArrayList<ItemAlbum> albums, String album, String photo) {
        boolean isAdd = true;
        for (ItemAlbum itemAlbum : albums) {
            if (itemAlbum.getAlbum().equals(album)) {
                itemAlbum.addItem(photo);
                isAdd = false;
                break;
            }
        }
        if (isAdd) {
            albums.add(new ItemAlbum(album, photo));
        }
    }

    /**
     * The handler is created on the calling main thread, so its callback hands the scanned albums
     * to the adapter there after the scan.
     */
    private void getAllPhoto() {
        new Thread(new AllPhotoLoader(this
                , new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // msg.obj is the list sent by loadAllPhoto. It is appended, so the albums appear
                // in the order they were first met in the scan.
                arrAlbum.addAll((ArrayList<ItemAlbum>) msg.obj);
                adapterAlbum.notifyDataSetChanged();
                return true;
            }
        }))).start();
    }

    /**
     * Runs on the worker thread. The cursor columns are read by their place in the projection: 0
     * is the id, 1 the width, 2 the height and 3 the bucket name.
     */
    public void loadAllPhoto(Handler handler) {
        // Filled on this worker thread; the list the adapter shows is only touched on the main one.
        ArrayList<ItemAlbum> albums = new ArrayList<>();
        try {
            Cursor cursor = getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            , new String[]{MediaStore.Images.Media._ID
                                    , MediaStore.Images.Media.WIDTH
                                    , MediaStore.Images.Media.HEIGHT
                                    , MediaStore.Images.Media.BUCKET_DISPLAY_NAME}
                            , null
                            , null
                            , null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int width = cursor.getInt(1);
                    int height = cursor.getInt(2);
                    // Only images under 7000 pixels on both sides are listed. For example, a
                    // 3000x8000 image is skipped, and so is one exactly 7000 wide.
                    if (width < 7000 && height < 7000) {
                        long id = cursor.getLong(0);
                        String album = cursor.getString(3);
                        // Images without a bucket name all go into one album named with the empty
                        // string.
                        if (album == null)
                            album = "";
                        onAddItem(albums, album, ContentUris
                                .withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id).toString());
                    }
                }
                cursor.close();
            }
            File dirPath = new File(pathCrop);
            if (dirPath.exists()) {
                File[] files = dirPath.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        // Crops are listed as plain file paths under "Cropped Photo". A MediaStore
                        // bucket with that exact name would be merged into the same album.
                        onAddItem(albums, "Cropped Photo", file.getPath());
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // The Handler callback reads only msg.obj and ignores the what value.
        handler.obtainMessage(1, albums).sendToTarget();
    }

    /**
     * pos is an index into arrAlbum. The grid then shows that album's photos, and the layout
     * switches from the list to the grid.
     */
    public void onItem(int pos) {
        arrPhoto.clear();
        arrPhoto.addAll(arrAlbum.get(pos).getItemPhotoShows());
        adapterPhotoShow.notifyDataSetChanged();
        onShowPhoto();
    }

    private void onShowPhoto() {
        rvImage.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        rvImage.setAdapter(adapterPhotoShow);
    }

    public void onDone(View view) {
        Intent intent = new Intent();
        // Returns the adapter's chosen paths, which include any preselected ones still marked.
        intent.putExtra(ARR_PHOTO, adapterPhotoShow.getArrChoose().toArray(new String[0]));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // From the grid, back returns to the album list. From the album list it leaves without
        // calling setResult, so the caller gets RESULT_CANCELED and ignores it.
        if (rvImage.getAdapter() == adapterPhotoShow)
            onShowAlbum();
        else {
            super.onBackPressed();
        }
    }

    public void onBackClick(View view) {
        onBackPressed();
    }
}
