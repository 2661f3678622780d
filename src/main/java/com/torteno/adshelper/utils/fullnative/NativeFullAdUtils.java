/*
 * Loads a single Google Mobile Ads native ad, keeps it on the singleton, and shows it full screen
 * inside a non-cancelable Dialog. checkNShowFullNativeAd stores the context and listener in static
 * fields, then either shows the cached unclicked ad or starts a load. When a load succeeds, the
 * dialog opens at once only if AdsHelper.isFromSplash or isDirectLoad is set; both are then
 * cleared, and otherwise the ad just waits in mNativeAd. Showing sets
 * AppOpenManager.isAnyOtherFullAdShowing. Close, click and failure all go through dismissAdDialog,
 * which clears that flag and drops the dialog.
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

public class NativeFullAdUtils {

    /**
     * Static so the static show and dismiss methods can reach it; dismissAdDialog sets it back to
     * null, and the Context overload of showNativeAdDialog replaces it on each call.
     */
    public static Dialog mAdDialog;
    public static NativeFullAdUtils mInstance;
    /**
     * True once the cached ad has been clicked; while it is true, checkNShowFullNativeAd won't
     * show that ad again.
     */
    public boolean isClickedAd = false;
    /**
     * Replaced by each successful load and never cleared in this class, so the last loaded ad
     * stays available for reuse.
     */
    public NativeAd mNativeAd = null;

    /**
     * Static and overwritten on every request, so callbacks from an older load report to the most
     * recent listener and context.
     */
    public static Context mContext;
    public static NativeAdListener mListener;

    public static NativeFullAdUtils getSharedInstance() {
        if (mInstance == null) {
            mInstance = new NativeFullAdUtils();
        }
        return mInstance;
    }

    /**
     * Three cases: a cached unclicked ad is shown right away; a cached clicked ad is reloaded only
     * when isFromSplash is set, otherwise the listener gets onAdClosed; with no cached ad a load
     * starts, and the dialog opens only if the caller set isFromSplash or isDirectLoad.
     */
    public void checkNShowFullNativeAd(Context context, NativeAdListener nativeAdListener) {
        mContext = context;
        mListener = nativeAdListener;
        if (AdsHelper.isNetworkAvailable(context)) {
            if (mNativeAd != null) {
                if (!isClickedAd) {
                    // Cleared before showing so a load finishing later doesn't treat this request
                    // as a splash request and open the dialog again.
                    AdsHelper.isFromSplash = false;
                    showNativeAdDialog(context);
                } else {
                    if (AdsHelper.isFromSplash) {
                        loadNativeAd(context);
                    } else {
                        onNativeAdFailedToLoad();
                    }
                }
            } else {
                loadNativeAd(context);
            }
        } else {
            mListener.onAdFailedToLoad();
        }
    }

    private void loadNativeAd(Context context) {
        // An empty id fails at once, with no request made, through the same path as a network
        // failure.
        String admob_native_id = AdsIDPrefManager.getNativeAdmobId(mContext);
        if (AdsHelper.isEmptyStr(admob_native_id)) {
            onNativeAdFailedToLoad();
            return;
        }
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(context, admob_native_id);

        NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener = new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                AdsHelper.printAdsLog("onUnifiedNativeAdLoaded", "unifiedNativeAd>>>> " + unifiedNativeAd);

                mNativeAd = unifiedNativeAd;
                // Only the ad that has arrived counts as unclicked.
                isClickedAd = false;

                AdsHelper.printAdsLog("onUnifiedNativeAdLoaded", "isFromSplash >>>> " + AdsHelper.isFromSplash);

                // The flags are used once: clearing them means later loads, such as the refresh
                // started after a click, only fill the cache.
                if (AdsHelper.isFromSplash || AdsHelper.isDirectLoad) {
                    AdsHelper.isFromSplash = false;
                    AdsHelper.isDirectLoad = false;
                    // The context here is the one captured when this load started, which may
                    // differ from the static mContext set by a later request.
                    if (context != null && mListener != null) {
                        showNativeAdDialog(context);
                    }
                }
            }
        };
        adLoaderBuilder.forNativeAd(nativeAdLoadedListener);

        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                AdsHelper.printAdsLog("NATIVE AD: ", "onAdFailedToLoad>> " + adError.getMessage());
                onNativeAdFailedToLoad();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // Clearing both flags before calling loadNativeAd means the replacement ad is
                // cached but not shown.
                AdsHelper.isFromSplash = false;
                isClickedAd = true;
                AdsHelper.isDirectLoad = false;
                loadNativeAd(context);
                dismissAdDialog();
                // Set after dismissAdDialog, which clears this flag, so after a click it ends up
                // true.
                AppOpenManager.isAnyOtherFullAdShowing = true;
                if (mListener != null)
                    mListener.onAdClicked();
            }
        };
        adLoaderBuilder.withAdListener(adListener);

        // Video assets start with sound on.
        VideoOptions options = new VideoOptions.Builder().setStartMuted(false).build();
        adLoaderBuilder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(options).build());

        AdLoader adLoader = adLoaderBuilder.build();

        adLoader.loadAd(AdsHelper.getAdsRequest());
    }

    /**
     * Called when the native ad fails to load
     */
    private void onNativeAdFailedToLoad() {
        AdsHelper.printAdsLog("onNativeAdFailedToLoad>>Called", "=====");

        // A failure also closes any open dialog and clears isAnyOtherFullAdShowing. The request
        // ends here, so a load still on its way only refreshes the cache.
        dismissAdDialog();
        AdsHelper.isDirectLoad = false;

        if (mListener != null)
            mListener.onAdClosed();
    }

    /**
     * Registers each asset view with the NativeAdView and fills it in; setNativeAd runs last,
     * after every view is registered. When an asset is missing, the icon is GONE and price, store,
     * rating, advertiser and media are INVISIBLE, so they keep their space; an advertiser that is
     * present keeps the layout's own visibility.
     */
    private void populateFullNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        if (adView == null) return;
        Button button_ad_call_to_action = adView.findViewById(R.id.ad_call_to_action);
        Button button_ad_close = adView.findViewById(R.id.ad_close);

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(button_ad_call_to_action);
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        MediaView mMediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mMediaView);

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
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


        if (nativeAd.getMediaContent() != null) {
            mMediaView.setVisibility(View.VISIBLE);
            mMediaView.setMediaContent(nativeAd.getMediaContent());
            mMediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            mMediaView.setVisibility(View.INVISIBLE);
        }
        // If the layout has no ad_close view, the NullPointerException is caught and logged here,
        // and the rest of the binding still runs.
        try {
            button_ad_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissAdDialog();

                    if (mListener != null)
                        mListener.onAdClosed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * The context must be an Activity; if the cast fails, the exception is caught and logged,
     * nothing is shown and the listener is not told. A new dialog is built on every call and
     * replaces whatever mAdDialog held.
     */
    public void showNativeAdDialog(Context context) {
        try {
            AdsHelper.printAdsLog("showNativeAdDialog>> ", "mAdDialog==00===" + mAdDialog);
            mAdDialog = new Dialog(context, R.style.dialog_theme);
            mAdDialog.setContentView(R.layout.native_ad_container);
            // Back presses and outside touches can't close the dialog; in this class only the
            // close button, an ad click or a load failure dismiss it.
            mAdDialog.setCancelable(false);
            mAdDialog.setCanceledOnTouchOutside(false);
            AdsHelper.printAdsLog("showNativeAdDialog>> ", "mAdDialog==11===" + mAdDialog);

            AdsHelper.isFromNativeAdClick = false;
            FrameLayout mFrmContainer = mAdDialog.findViewById(R.id.mFrmNativeAd);
            NativeAdView adView = (NativeAdView) ((Activity) context).getLayoutInflater()
                    .inflate(R.layout.ad_unified_full_dlg, null);
            populateFullNativeAdView(mNativeAd, adView);
            mFrmContainer.removeAllViews();
            mFrmContainer.addView(adView);

            // Calls the static Activity overload, not this method.
            showNativeAdDialog(((Activity) context));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show the Native Ad Dialog
     */
    public static void showNativeAdDialog(Activity activity) {
        AdsHelper.printAdsLog("showNativeAdDialog>>Called", "=====");
        // Does nothing if the dialog is already showing or the activity is finishing; in either
        // case isAnyOtherFullAdShowing stays as it was.
        if (mAdDialog != null && !mAdDialog.isShowing()) {
            if (!activity.isFinishing()) {
                mAdDialog.show();
                AppOpenManager.isAnyOtherFullAdShowing = true;

            }
        }
    }

    /**
     * Dismiss the Native Ad Dialog
     */
    public static void dismissAdDialog() {
        try {
            AdsHelper.printAdsLog("dismissAdDialog>>> ", " === " + mAdDialog);
            // Also clears isFromSplash, so a load still running opens the dialog only if
            // isDirectLoad is set.
            AdsHelper.isFromSplash = false;
            if (mAdDialog != null) {
                AdsHelper.printAdsLog("dismissAdDialog>>> isShowing ", " === " + mAdDialog.isShowing());
                if (mAdDialog.isShowing())
                    mAdDialog.dismiss();
                // Dropped after dismissing, so the Activity overload can't show it again; the next
                // display needs a fresh dialog from the Context overload.
                mAdDialog = null;
            }

            // Cleared even when there was no dialog, as on an early load failure.
            AppOpenManager.isAnyOtherFullAdShowing = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
