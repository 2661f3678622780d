/*
 * Sets up a contact widget. onCreate shows a loading dialog, fetches contacts and takes the first
 * six as the preview, shown in horizontal pages where page index plus one is the widget size.
 * Scrolling to a page stores that size and resizes the preview height. Adding contacts first
 * passes through an interstitial ad check, then opens ActivityChooseContact with the preview as
 * JSON, and its result replaces the preview. onAddWidget trims the preview to fit the chosen size
 * before the base class adds the widget.
 */
package com.torteno.W_contact;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torteno.R;
import com.torteno.W_calendar.adapter.AdapterPreviewCalendar;
import com.torteno.adshelper.AdsHelper;
import com.torteno.adshelper.utils.BannerNativeAdUtils;
import com.torteno.adshelper.utils.middle.MiddleHelper;
import com.torteno.base.AddWidgetActivity;
import com.torteno.contract.IntentContract;
import com.torteno.dialogs.ContactDialog;
import com.torteno.icon.item.ItemPaths;
import com.torteno.library.ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;
import com.torteno.utils.ContactUtils;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import androidx.recyclerview.widget.PagerSnapHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class ContactSetupActivity extends AddWidgetActivity {

    /**
     * Created and shown in startLoadingContacts, and closed when contacts arrive or the activity
     * is destroyed.
     */
    public ContactDialog loadingDialog;
    public MaterialButton mMbtnTheme;

    public AdapterPreviewCalendar previewAdapter;
    public ScrollingPagerIndicator recyclerIndicator;
    /**
     * Contacts shown in the preview and later stored in the widget. They come from the first
     * loaded contacts or from the chooser's result.
     */
    public ArrayList<ItemPaths> previewContacts;
    /**
     * Every loaded contact, sorted by ContactCompare after the preview has been taken.
     */
    public ArrayList<ItemPaths> allContacts;
    /**
     * Registered as a field initializer, which meets the AndroidX rule that launchers be
     * registered before the activity starts.
     */
    public final ActivityResultLauncher<Intent> chooseLauncher = registerForActivityResult(new IntentContract(), new SetupResultCallback(this));


    public class SetupContactTypeToken extends TypeToken<ArrayList<ItemPaths>> {
        public SetupContactTypeToken(ContactSetupActivity contactSetupActivity) {
        }
    }

    /**
     * All three ad outcomes open the chooser, so it opens whether or not an ad is shown.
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

    public void getNextActivity() {
        Intent intent = new Intent(this, ActivityChooseContact.class);
        // The current preview is sent as "data_pos" so the chooser starts with these contacts
        // already picked.
        intent.putExtra("data_pos", (new Gson()).toJson(previewContacts));
        chooseLauncher.launch(intent, null);
    }

    public void onChooseResult(ActivityResult result) {
        // Only RESULT_OK with a non-empty list replaces the preview. Any other result leaves
        // it unchanged.
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            String contactDataStr = result.getData().getStringExtra("data_pos");
            if (contactDataStr != null && !contactDataStr.isEmpty()) {
                ArrayList<ItemPaths> contacts = new Gson().fromJson(contactDataStr, new SetupContactTypeToken(this).getType());
                if (contacts != null && contacts.size() > 0) {
                    // Clearing and refilling keeps previewContacts the same list object while
                    // replacing its contents.
                    previewContacts.clear();
                    previewContacts.addAll(contacts);
                    previewAdapter.updateContact(this, previewContacts, itemWidget.getTheme());
                }
            }
        }
    }
    private void initView() {
        mMbtnTheme = findViewById(R.id.mMbtnTheme);
        updateThemeButton();

        recyclerIndicator = findViewById(R.id.recycler_indicator);
        RecyclerView recyclerView = findViewById(R.id.rv_preview);
        // previewAdapter exists only from this line on, and onContactsLoaded and
        // toggleThemeContact rely on it.
        previewAdapter = new AdapterPreviewCalendar();
        recyclerView.setAdapter(previewAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerIndicator.attachToRecyclerView(recyclerView);
        // Snapping stops each fling on a single page, so the settled page stands for exactly one
        // widget size.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        // Only a non-zero id calls scrollToPosition, using the stored size as a 0-based index (size 2 gives 1).
        if (itemWidget.getIdWidget() == AppWidgetManager.INVALID_APPWIDGET_ID) {
            recyclerView.addOnScrollListener(new PreviewScrollListener(snapHelper, linearLayoutManager));
            // Runs after the current layout pass. The first height always comes from previewHeight1,
            // whatever the stored size.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams ltp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            previewAdapter.previewHeight1);
                    // A new LayoutParams has no margins, so the top margin must be set again each
                    // time the height changes.
                    ltp.setMargins(0, (int) getResources().getDimension(R.dimen._20sdp), 0, 0);
                    recyclerView.setLayoutParams(ltp);
                }
            });
        } else {
            recyclerView.scrollToPosition(itemWidget.getSize() - 1);
            recyclerView.addOnScrollListener(new PreviewScrollListener(snapHelper, linearLayoutManager));
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // The stored size picks the height: 1 gives previewHeight1, 2 gives
                    // previewHeight2, and 3 or more gives previewHeight3.
                    int size = itemWidget.getSize();
                    LinearLayout.LayoutParams ltp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            size == 1 ? previewAdapter.previewHeight1 : size == 2 ? previewAdapter.previewHeight2 : previewAdapter.previewHeight3);
                    ltp.setMargins(0, (int) getResources().getDimension(R.dimen._20sdp), 0, 0);
                    recyclerView.setLayoutParams(ltp);
                }
            });
        }
    }

    /**
     * Keeps the preview height matched to the snapped page, and stores that page as the widget
     * size once scrolling settles.
     */
    public class PreviewScrollListener extends RecyclerView.OnScrollListener {
        public final PagerSnapHelper snapHelper;
        public final LinearLayoutManager layoutManager;

        public PreviewScrollListener(PagerSnapHelper snapHelper, LinearLayoutManager linearLayoutManager) {
            this.snapHelper = snapHelper;
            this.layoutManager = linearLayoutManager;
        }


        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int i) {
            super.onScrollStateChanged(recyclerView, i);

            // The snapped page decides the widget size (1-based)
            View findSnapView = this.snapHelper.findSnapView(this.layoutManager);
            // Page index 0 gives size 1, and index 2 gives size 3.
            int size = this.layoutManager.getPosition(findSnapView) + 1;
            // The size is saved only when scrolling is idle, a page is snapped, and the
            // value differs.
            if (i == RecyclerView.SCROLL_STATE_IDLE && findSnapView != null && size != itemWidget.getSize()) {
                itemWidget.setSize(size);
            }
            LinearLayout.LayoutParams ltp;
            // The height follows the page: 1 uses previewHeight1, 2 previewHeight2, anything else
            // previewHeight3. It is reapplied on every scroll-state change.
            if (size == 1) {
                ltp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        previewAdapter.previewHeight1);
            } else if (size == 2) {
                ltp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        previewAdapter.previewHeight2);
            } else {
                ltp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        previewAdapter.previewHeight3);
            }
            ltp.setMargins(0, (int) getResources().getDimension(R.dimen._20sdp), 0, 0);
            recyclerView.setLayoutParams(ltp);

        }
    }

    private void startLoadingContacts() {
        loadingDialog = new ContactDialog(this);
        loadingDialog.show();
        // Both lists are created here, before initView, so onContactsLoaded and getNextActivity
        // find them non-null.
        allContacts = new ArrayList<>();
        previewContacts = new ArrayList<>();
        // The callback ends in onContactsLoaded, which closes the dialog.
        ContactUtils.fetchContactsAsync(this, true, new SetupContactCallback(this));
    }

    public static void doNothing(View view) {
    }

    private void updateThemeButton() {
        // getTheme() true shows R.string.light, and false shows R.string.dark.
        int labelRes = itemWidget.getTheme() ? R.string.light : R.string.dark;
        mMbtnTheme.setText(labelRes);
    }

    public void toggleThemeContact(View view) {
        // Flips the stored theme, then refreshes both the button label and the preview with the
        // new value.
        itemWidget.setThemeContact(!itemWidget.getTheme());
        updateThemeButton();
        previewAdapter.updateContact(this, previewContacts, itemWidget.getTheme());
    }
   
    public void showInterstitialAd(View view) {

        MiddleHelper.getSharedInstance().checkNShowInterstitialAd(ContactSetupActivity.this, middleAdsListner);
    }
   
    public void onAddContact(View view) {
        // The chooser opens from middleAdsListner once the ad check finishes, not directly from
        // here.
        showInterstitialAd(view);
    }
    
    @Override
    public void onAddWidget(View view) {
        // With no preview contacts, the stored contact list is left as it was, and
        // super.onAddWidget still runs.
        if (previewContacts.size() > 0) {
            // Size 1 keeps one contact, size 2 up to four, larger sizes all
            ArrayList<ItemPaths> arrayList = new ArrayList();
            if (itemWidget.getSize() == 1) {
                arrayList.add(previewContacts.get(0));
            } else if (itemWidget.getSize() == 2) {
                Iterator<ItemPaths> it = previewContacts.iterator();
                // Stops at four items or when the preview runs out. Six preview contacts give the
                // first four, and three give all three.
                while (true) {
                    if (it.hasNext()) {
                        arrayList.add(it.next());
                        if (arrayList.size() == 4) {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            } else {
                arrayList.addAll(previewContacts);
            }
            itemWidget.setContacts(arrayList);
        }
        super.onAddWidget(view);
    }
    
    public void onCloseClick(View view) {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_setup);
        startLoadingContacts();
        initView();
        BannerNativeAdUtils.loadBgNativeAd(this, findViewById(R.id.mFlBgNative));
    }

    @Override
    public void onDestroy() {
        // loadingDialog is set in onCreate through startLoadingContacts, so it exists by the time
        // this runs.
        if (loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        super.onDestroy();
    }


    public void onEditTheme(View view) {
        toggleThemeContact(view);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The static flag is reset before the chooser opens, so a later restart does not open it
        // again.
        if (AdsHelper.isFromNativeAdClick) {
            AdsHelper.isFromNativeAdClick = false;
            getNextActivity();
        }
    }

    public void onContactsLoaded(ArrayList<ItemPaths> arrayList) {
        // The dialog is closed even if the activity is already destroyed. In that case the
        // contacts are then ignored.
        if (loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        if (!isDestroyed()) {
            allContacts.addAll(arrayList);
            if (allContacts.size() > 0) {
                // Copies at most the first six contacts: ten loaded gives six, and four loaded
                // gives all four.
                for (int i = 0; i < 6; i++) {
                    if (i < allContacts.size()) {
                        previewContacts.add(allContacts.get(i));
                    }
                }
                // Sorting happens after the preview is copied, so the preview keeps load order
                // while allContacts ends up ordered by opacity.
                Collections.sort(allContacts, ContactCompare.INSTANCE);
                previewAdapter.updateContact(this, previewContacts, itemWidget.getTheme());
            }
        }
    }
}
