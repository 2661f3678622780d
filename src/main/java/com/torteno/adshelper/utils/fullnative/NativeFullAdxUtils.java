/*
 * Keeps one preloaded full-screen native ad from the stored native ID and shows it inside a
 * non-cancelable dialog, reporting failure, click and close to the latest listener.
 * checkNShowFullNativeAd is the entry point: it shows the cached ad if it has not been clicked,
 * and otherwise loads one. A newly loaded ad is shown on arrival only when AdsHelper's
 * isFromSplash or isDirectLoad flag is set; otherwise it is just cached. The loader's click
 * callback marks the ad used, starts loading a replacement and dismisses the dialog.
 * AppOpenManager.isAnyOtherFullAdShowing is raised while the dialog is up and lowered on
 * dismissal.
 */
package com.torteno.adshelper.utils.fullnative;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torteno.R;
import com.torteno.adshelper.AdsHelper;
import com.torteno.adshelper.AdsIDPrefManager;
import com.torteno.adshelper.utils.AppOpenManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Holds one preloaded full-screen native ad and the dialog that shows it. The listener, context
 * and dialog are static, so each call to checkNShowFullNativeAd replaces the previous caller's
 * listener.
 */
public class NativeFullAdxUtils {
    public static NativeAdListener mListener;
    public static NativeFullAdxUtils mInstance;
    /**
     * True once the current mNativeAd has been clicked. An ad in this state is not shown again,
     * and only the arrival of the next ad resets it.
     */
    public boolean isClickedAd = false;
    public static Context mContext;
    /**
     * The single cached ad. Showing it does not clear it; only the next successful load replaces
     * it, so an unclicked ad can be shown repeatedly.
     */
    public NativeAd mNativeAd = null;
    /**
     * Rebuilt by every showNativeAdDialog(Context) call and set to null by dismissAdDialog.
     */
    public static Dialog mAdDialog=null;
    public static NativeFullAdxUtils getSharedInstance() {
        if (mInstance == null) {
            mInstance = new NativeFullAdxUtils();
        }
        return mInstance;
    }

    /**
     * With network there are four outcomes. A cached, unclicked ad is shown at once. A clicked ad
     * with isFromSplash set starts a load that shows on arrival. A clicked ad otherwise reports
     * failure without loading. No cached ad starts a load. Without network, the passed listener
     * gets onAdFailedToLoad directly.
     */
    public void checkNShowFullNativeAd(Context context, final NativeAdListener listener) {
        this.mContext = context;
        mListener = listener;

        if (AdsHelper.isNetworkAvailable(context)) {
            if (mNativeAd != null) {
                if (!isClickedAd) {
                    // Cleared so a load finishing later does not treat this as a splash request
                    // and open a second dialog.
                    AdsHelper.isFromSplash=false;
                    showNativeAdDialog(context);
                } else if (AdsHelper.isFromSplash) {
                    loadNativeAd(context);
                } else {
                    onNativeAdxFailedToLoad();
                }
            } else {
                loadNativeAd(context);
            }
        } else { listener.onAdFailedToLoad(); }
    }

    /**
     * Builds a one-shot loader for the stored native ID, so results reach callers only through the
     * callbacks below. An empty ID reports failure without making a request.
     */
    private void loadNativeAd(final Context context) {
        // Reads the ID through the static mContext, which checkNShowFullNativeAd sets and reloads
        // from onAdClicked reuse.
        String adxNativeId=AdsIDPrefManager.getNativeAdxId(mContext);

        if (AdsHelper.isEmptyStr(adxNativeId)) {
            onNativeAdxFailedToLoad();
            return;
        }
        AdLoader.Builder loaderBuilder = new AdLoader.Builder(context, adxNativeId);
        NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener = new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                AdsHelper.printAdsLog("onUnifiedNativeAdLoaded","unifiedNativeAd>>>> "+unifiedNativeAd);
                    mNativeAd = unifiedNativeAd;
                // Reset on arrival so only the new ad counts as not yet clicked.
                isClickedAd=false;
                AdsHelper.printAdsLog("onUnifiedNativeAdLoaded","isFromSplash >>>> "+AdsHelper.isFromSplash);
                // Both flags are cleared before showing, so a second ad arriving later is cached
                // rather than shown as well.
                if(AdsHelper.isFromSplash ||  AdsHelper.isDirectLoad) {
                    AdsHelper.isFromSplash = false;
                    AdsHelper.isDirectLoad = false;
                    if(context!=null) {
                        // With no listener set, the ad stays cached instead of being shown.
                        if (mListener != null) { showNativeAdDialog(context); }
                    }
                }

            }
        };
        loaderBuilder.forNativeAd(nativeAdLoadedListener);

        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Log the failure and notify the listener.
                AdsHelper.printAdsLog("NATIVE ADX: ", "onAdFailedToLoad>> " + loadAdError.getMessage());
                    // Reloads started by a click also end here, so a listener can hear
                    // onAdFailedToLoad after it already received onAdClicked.
                    onNativeAdxFailedToLoad();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AdsHelper.isFromSplash=false;
                // Marks the shown ad as used before reloading. The flag returns to false only when
                // the replacement ad arrives.
                isClickedAd = true;
                AdsHelper.isDirectLoad=false;
                loadNativeAd(context);
                dismissAdDialog();
                // Set after dismissAdDialog, which lowers this flag, so it ends up true after a
                // click.
                AppOpenManager.isAnyOtherFullAdShowing = true;
                if (mListener != null) { mListener.onAdClicked(); }
            }
        };
        loaderBuilder.withAdListener(adListener);

        // Video creatives start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        // Native ad options wrapping the video options above.
        loaderBuilder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());

        AdLoader adLoader = loaderBuilder.build();
        adLoader.loadAd(AdsHelper.getAdxAdsRequest());

    }


    private void onNativeAdxFailedToLoad() {
        AdsHelper.printAdsLog("onNativeAdxFailedToLoad >>Called", "=====");
            if (mListener != null) {
                mListener.onAdFailedToLoad();
            }
    }


    /**
     * Shows the already built static dialog. It does nothing if no dialog exists, if it is already
     * showing or if the activity is finishing, so calling it twice shows it once.
     */
    public static void showNativeAdDialog(Activity activity) {
        AdsHelper.printAdsLog("showNativeAdDialog>>Called", "=====");
        if(mAdDialog != null) {
            if (!mAdDialog.isShowing() && !activity.isFinishing()) {
                mAdDialog.show();
                AppOpenManager.isAnyOtherFullAdShowing = true;
            }
        }
    }
    /**
     * Builds a fresh dialog around the cached ad on each call and replaces the static reference.
     * The context must be an Activity: otherwise the cast throws, the catch only prints the trace,
     * nothing is shown and the listener hears nothing.
     */
    public void showNativeAdDialog(Context context){
        try{
            AdsHelper.printAdsLog("showNativeAdDialog>> ","mAdDialog==00==="+mAdDialog);
            mAdDialog = new Dialog(context, R.style.dialog_theme);
            mAdDialog.setContentView(R.layout.native_ad_container);
            mAdDialog.setCancelable(false);
            mAdDialog.setCanceledOnTouchOutside(false);
            AdsHelper.printAdsLog("showNativeAdDialog>> ","mAdDialog==11==="+mAdDialog);
            AdsHelper.isFromNativeAdClick=false;
            FrameLayout frameLayout = mAdDialog.findViewById(R.id.mFrmNativeAd);
            NativeAdView adView = (NativeAdView) ((Activity)context).getLayoutInflater()
                    .inflate(R.layout.ad_unified_full_dlg, null);
            // mNativeAd must be non-null here. A null ad throws inside the populate step and ends
            // in the catch below.
            populateFullNativeAdView(mNativeAd, adView);
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
            showNativeAdDialog((Activity)context);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Registers each asset view with the NativeAdView, fills it from the ad, and hides the views
     * whose asset the ad lacks.
     */
    private void populateFullNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        if( adView==null ) {
            return;
        }
        Button ad_call_to_action=adView.findViewById(R.id.ad_call_to_action);
        Button ad_close=adView.findViewById(R.id.ad_close);

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(ad_call_to_action);
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        NativeAd.Image icon = nativeAd.getIcon();
        // A missing icon uses GONE and collapses its space. A missing price, store, rating or
        // advertiser uses INVISIBLE, so the layout keeps its space.
        if (icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
        }

       final MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        if (nativeAd.getMediaContent() != null) {
            mediaView.setVisibility(View.VISIBLE);
            mediaView.setMediaContent(nativeAd.getMediaContent());
            // Center crop fills the media area, trimming the edges of images whose shape differs
            // from it.
            mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            mediaView.setVisibility(View.INVISIBLE);
        }
        try{
            ad_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing only dismisses the dialog. The ad stays cached and unclicked, so the
                    // next checkNShowFullNativeAd shows the same ad again.
                    dismissAdDialog();
                    if (mListener != null)
                        mListener.onAdClosed();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        // Called last, after every asset view is registered, so the SDK binds the ad to the
        // complete view.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Static so the click callback and the close button can share it. It always clears
     * isFromSplash and lowers isAnyOtherFullAdShowing, even when no dialog exists.
     */
    public static void dismissAdDialog() {
        try {
            AdsHelper.printAdsLog("dismissAdDialog>>> "," === "+mAdDialog);
            AdsHelper.isFromSplash=false;
            if(mAdDialog != null){
                AdsHelper.printAdsLog("dismissAdDialog>>> isShowing ", " === " + mAdDialog.isShowing());
                if(mAdDialog.isShowing()){
                    mAdDialog.dismiss();
                }
                // After this, showNativeAdDialog(Activity) does nothing until the next
                // showNativeAdDialog(Context) builds a new dialog.
                mAdDialog = null;
            }
            AppOpenManager.isAnyOtherFullAdShowing = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
