/*
 * Loads Google Mobile Ads banner and native ads into a caller's FrameLayout. It tries the AdMob
 * unit id first and switches to the Adx unit id when the AdMob id is empty or the AdMob load
 * fails. The three load entry points check network availability and AdsHelper.isShowAds, then pick
 * a show method; with no network the container is hidden with GONE. Both native layouts share one
 * static cached NativeAd: later calls reuse it until a click clears it, which forces the next show
 * to request a fresh ad. The populate methods copy the ad's assets into views the show methods
 * registered, then bind the ad to its NativeAdView.
 */
package com.torteno.adshelper.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torteno.R;
import com.torteno.adshelper.AdsHelper;
import com.torteno.adshelper.AdsIDPrefManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class  BannerNativeAdUtils {
  /**
   * Last native ad that loaded, shared by the small and background layouts and by both id sources.
   * A small-native call can therefore reuse an ad first loaded for the background layout. It is
   * set on each successful load and set to null on each click.
   */
  public static NativeAd mNative_Ad;
  /**
   * Loader from the most recent fresh native load; each new load overwrites it.
   */
  public static AdLoader adLoader;
    /**
     * Set true in the click listeners. The re-entered show method then takes the fresh-load
     * branch, which sets it back to false before the request, so it stays true only briefly.
     */
    public static boolean isNativeClicked=false;

    /**
     * Fills the background layout with headline, body, call-to-action and media, and shows the
     * icon and advertiser only when the ad supplies them. Callers must first register the
     * headline, body, call-to-action, icon and advertiser views, because each getter result is
     * cast and used directly.
     */
    public static void populateBgNativeAdView(NativeAd nativeAd,
            NativeAdView adView) {

        // The media view is registered here rather than in the show methods, so media appears only
        // when the ad goes through this method.
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // This works only because the media view was registered a few lines earlier; getMediaView
        // returns that view.
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());


        NativeAd.Image icon = nativeAd.getIcon();

        // INVISIBLE, not GONE, keeps the icon's space, so the layout does not shift between ads
        // with and without an icon.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Binding comes after every asset view is filled, so the view is tied to the ad with its
        // final content.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad.
        VideoController vc = nativeAd.getMediaContent().getVideoController();
        // Only video ads get lifecycle callbacks.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * Fills the small layout. It has no media view but adds price, store and star rating. Each
     * optional asset that is null is made INVISIBLE. For example, an ad with no price and a 4.5
     * star rating shows a hidden price slot and a rating bar set to 4.5f. The caller must register
     * all eight asset views first.
     */
    public static void populateNativeAdView(NativeAd nativeAd,
                                            NativeAdView adView) {


        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // In-app ads often have no price, so this slot is commonly hidden.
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

        // getStarRating returns a Double. floatValue converts it for RatingBar, so 4.5 becomes
        // 4.5f.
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
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Bound last, after all optional slots have their visibility decided.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Entry point for the background native ad. With no network the container goes GONE. With ads
     * turned off it returns without touching the container. Otherwise a non-empty AdMob native id
     * picks the AdMob path and an empty one picks the Adx path.
     */
    public static void loadBgNativeAd(Context context, FrameLayout frameLayout) {
        if (AdsHelper.isNetworkAvailable(context)) {
            if (!AdsHelper.isShowAds()) {
                return;
            }
            String mID = AdsIDPrefManager.getNativeAdmobId(context);

            // With an empty AdMob id the Adx path runs next, and it hides the container if the Adx
            // id is empty too.
            if (!AdsHelper.isEmptyStr(mID)) {
                showAdmobBgNative(context, frameLayout, mID);
            } else {
                showAdxBgNative(context, frameLayout);
            }
        } else {
            frameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the background layout and either reuses the cached ad or requests a new one. The
     * network check is repeated here because the click listener re-enters this method directly,
     * not through loadBgNativeAd.
     */
    public static void showAdmobBgNative(Context context, FrameLayout frameLayout, String mID) {

        if (frameLayout == null)
            return;

        if (AdsHelper.isNetworkAvailable(context)) {
            // With attachToRoot false, frameLayout only supplies layout params; the inflated view
            // joins the container only once it has ad content.
            View adViewContainer = LayoutInflater.from(context).inflate(R.layout.ad_unified_bg_native,
                    frameLayout, false);
            NativeAdView adView =
                    adViewContainer
                            .findViewById(R.id.ad_view);

            // Register the view used for each individual asset.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

            // Reuse the cached ad unless it was clicked.
            if (mNative_Ad!=null && !isNativeClicked){
                // Reusing the cache does not make a request; the ad shows at once.
                populateBgNativeAdView(mNative_Ad, adView);
                // The container is cleared before each add, so it holds one ad view at a time.
                frameLayout.removeAllViews();
                frameLayout.addView(adViewContainer);
            }else {


                // Initialization runs before every fresh load, not once per app run.
                MobileAds.initialize(context);
                isNativeClicked = false;

                AdLoader.Builder builder = new AdLoader.Builder(context, mID);
                // The listener uses the adView and adViewContainer inflated in this call and
                // caches the loaded ad for later calls.
                NativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener = new NativeAd.OnNativeAdLoadedListener(){
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        mNative_Ad = nativeAd;
                        populateBgNativeAdView(nativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adViewContainer);
                    }
                };
                builder.forNativeAd(onNativeAdLoadedListener);
                AdListener adListener=new AdListener(){

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();

                        // Trace of a click: the flag becomes true and the cache becomes null, then
                        // the re-entered call finds no cache, takes the fresh-load branch, resets
                        // the flag and loads a replacement into the same container.
                        isNativeClicked = true;
                        mNative_Ad = null;
                        showAdmobBgNative(context, frameLayout, mID);
                        // AppOpenManager.isAnyOtherFullAdShowing is set to true only after the
                        // replacement request has started.
                        AppOpenManager.isAnyOtherFullAdShowing = true;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // If the AdMob load fails, the Adx background path runs, reading its own
                        // id from AdsIDPrefManager.
                        showAdxBgNative(context, frameLayout);
                    }
                };
                builder.withAdListener(adListener);
                adLoader= builder.build();
                // AdMob loads use AdsHelper.getAdsRequest; the Adx paths use getAdxAdsRequest.
                adLoader.loadAd(AdsHelper.getAdsRequest());
            }

        } else {
            frameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same decision as loadBgNativeAd, but it leads to the small layout.
     */
    public static void loadSmallNativeAd(Context context, FrameLayout frameLayout) {
        if (AdsHelper.isNetworkAvailable(context)) {
            if (!AdsHelper.isShowAds()) {
                return;
            }
            String mID = AdsIDPrefManager.getNativeAdmobId(context);

            if (!AdsHelper.isEmptyStr(mID)) {
                showAdmobSmallNative(context, frameLayout, mID);
            } else {
                showAdxSmallNative(context, frameLayout);
            }
        } else {
            frameLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Small-layout version of the AdMob native flow. Here the inflated root itself is the
     * NativeAdView, while in the background layout the NativeAdView is found inside a container.
     */
    public static void showAdmobSmallNative(Context context, FrameLayout frameLayout, String mID) {


        // Cleared before the network check, so an offline call leaves the container both empty and
        // GONE. A fresh load leaves it empty until the ad arrives.
        frameLayout.removeAllViews();
        if (AdsHelper.isNetworkAvailable(context)) {
            NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_unified_small,
                    frameLayout, false);

            if (adView == null)
                return;

            // Register the view used for each individual asset.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            // Price, star rating and store are registered here because populateNativeAdView writes
            // to them, unlike the background layout.
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

         if (mNative_Ad!=null && !isNativeClicked){
                // No removeAllViews is needed here; the container was already cleared at the top.
                populateNativeAdView(mNative_Ad, adView);
                frameLayout.addView(adView);
            }else {

                MobileAds.initialize(context);
                isNativeClicked = false;

                AdLoader.Builder builder = new AdLoader.Builder(context, mID);
                NativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener=new NativeAd.OnNativeAdLoadedListener(){
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        mNative_Ad = nativeAd;
                        populateNativeAdView(nativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                };
                builder.forNativeAd(onNativeAdLoadedListener);
                AdListener adListener=new AdListener(){

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();

                        isNativeClicked = true;
                        mNative_Ad = null;
                        // Re-enters with the cache cleared, so a replacement ad is loaded, as in
                        // the background flow.
                        showAdmobSmallNative(context, frameLayout, mID);
                        AppOpenManager.isAnyOtherFullAdShowing = true;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // On failure the Adx small path runs, and it hides the container if no Adx
                        // native id is stored.
                        showAdxSmallNative(context, frameLayout);
                    }
                };
                 builder.withAdListener(adListener);
                adLoader= builder.build();
                adLoader.loadAd(AdsHelper.getAdsRequest());

            }

        } else {
            frameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Entry point for the banner, using the banner ids (getBnrAdmobId/getBnrAdxId) rather than the
     * native ids, with the same network and ads-on checks.
     */
    public static void loadBannerAd(final Context context, final FrameLayout mFlBanner) {
        if (AdsHelper.isNetworkAvailable(context)) {
            if (!AdsHelper.isShowAds()) {
                return;
            }
            final String mID = AdsIDPrefManager.getBnrAdmobId(context);

            if (!AdsHelper.isEmptyStr(mID)) {
                showAdMobBanner(context, mFlBanner, mID);
            }else {
                showADXBanner(context, mFlBanner);
            }
        } else {
            mFlBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Adx banner with a fixed BANNER size. It has no network check and no listener, so nothing
     * runs after a failed load. An empty Adx banner id hides the container.
     */
    public static void showADXBanner(Context context, FrameLayout mFlBanner) {
        String mID= AdsIDPrefManager.getBnrAdxId(context);
        if (!AdsHelper.isEmptyStr(mID)){
            AdView bannerView=new AdView(context);
            bannerView.setAdSize(AdSize.BANNER);
            bannerView.setAdUnitId(mID);

            // The request starts before the view joins the container; the view appears at once and
            // fills in when the load completes.
            bannerView.loadAd(AdsHelper.getAdxAdsRequest());
            mFlBanner.removeAllViews();
            mFlBanner.addView(bannerView);
        }else {
            mFlBanner.setVisibility(View.GONE);
        }
    }

    /**
     * AdMob banner that switches to the Adx banner if its load fails.
     */
    public static void showAdMobBanner(final Context context, final FrameLayout mFlBanner, String mID) {
        if (AdsHelper.isNetworkAvailable(context)) {

            AdView bannerView=new AdView(context);
            bannerView.setAdSize(AdSize.BANNER);
            bannerView.setAdUnitId(mID);

            bannerView.loadAd(AdsHelper.getAdsRequest());

            mFlBanner.removeAllViews();
            mFlBanner.addView(bannerView);
            // The listener is attached after loadAd and after the view is added to the container.
            bannerView.setAdListener(new AdListener(){

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // showADXBanner clears the container, so the failed AdMob view is replaced
                    // rather than stacked.
                    showADXBanner(context,mFlBanner);

                }
            });
        } else {
            mFlBanner.setVisibility(View.GONE);
        }

    }
    /**
     * Looks up the Adx native id. It calls the three-argument overload only when there is a
     * network and the id is non-empty; in every other case the container goes GONE.
     */
    public static void showAdxBgNative(Context context, FrameLayout frameLayout) {
        if (AdsHelper.isNetworkAvailable(context)) {
            String mID = AdsIDPrefManager.getNativeAdxId(context);
            if (!AdsHelper.isEmptyStr(mID)) {
                showAdxBgNative(context, frameLayout, mID);
                return;
            }
        }
        frameLayout.setVisibility(View.GONE);
    }
    /**
     * Same as the background lookup, but it calls the small-layout overload.
     */
    public static void showAdxSmallNative(Context context, FrameLayout frameLayout) {

        if (AdsHelper.isNetworkAvailable(context)) {
            String mID = AdsIDPrefManager.getNativeAdxId(context);
            if (!AdsHelper.isEmptyStr(mID)) {
                showAdxSmallNative(context, frameLayout, mID);
                return;
            }
        }
        frameLayout.setVisibility(View.GONE);

    }
    /**
     * Adx version of showAdmobBgNative. It uses the Adx request and the same shared cache and
     * click flag, and has no further source to switch to on failure.
     */
    public static void showAdxBgNative(Context context, FrameLayout frameLayout, String mID) {

        if (frameLayout == null)
            return;

        if (AdsHelper.isNetworkAvailable(context)) {
            View adViewContainer = LayoutInflater.from(context).inflate(R.layout.ad_unified_bg_native,
                    frameLayout, false);
            NativeAdView adView =
                    adViewContainer
                            .findViewById(R.id.ad_view);

            if (adView == null)
                return;

            // Register the view used for each individual asset.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));

            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

            // Reuse the cached ad unless it was clicked.
            if (mNative_Ad!=null && !isNativeClicked){
                populateBgNativeAdView(mNative_Ad, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adViewContainer);
            }else {


                MobileAds.initialize(context);
                // Reset before the request, matching the AdMob flow.
                isNativeClicked = false;

                AdLoader.Builder builder = new AdLoader.Builder(context, mID);
                NativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener=new NativeAd.OnNativeAdLoadedListener(){
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        mNative_Ad=nativeAd;
                        populateBgNativeAdView(nativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adViewContainer);
                    }
                };
                builder.forNativeAd(onNativeAdLoadedListener);
                AdListener adListener=new AdListener(){
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();

                        // A click clears the cache and re-enters with the same Adx id, so the
                        // replacement also comes from Adx.
                        isNativeClicked=true;
                        mNative_Ad=null;
                        showAdxBgNative(context,frameLayout,mID);
                        AppOpenManager.isAnyOtherFullAdShowing = true;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                    }
                };
                builder.withAdListener(adListener);
                adLoader= builder.build();
                // The Adx request object is used even though the layout and binding match the
                // AdMob path.
                adLoader.loadAd(AdsHelper.getAdxAdsRequest());

            }

        } else {
            frameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adx version of showAdmobSmallNative. It clears the container first, even before the network
     * check, and shares the cached ad with every other native path.
     */
    public static void showAdxSmallNative(Context context, FrameLayout frameLayout, String mID) {



        frameLayout.removeAllViews();
        if (AdsHelper.isNetworkAvailable(context)) {
            NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_unified_small,
                    frameLayout, false);

            if (adView == null)
                return;

            // Register the view used for each individual asset.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

            // Reuse the cached ad unless it was clicked.
             if (mNative_Ad!=null && !isNativeClicked){
                populateNativeAdView(mNative_Ad, adView);
                frameLayout.addView(adView);
            }else{

                 // Fresh load, reached when nothing is cached or right after a click cleared the
                 // cache.
                 MobileAds.initialize(context);
                 isNativeClicked = false;

                 AdLoader.Builder builder = new AdLoader.Builder(context, mID);
                 NativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener=new NativeAd.OnNativeAdLoadedListener(){
                     @Override
                     public void onNativeAdLoaded(NativeAd nativeAd) {
                         mNative_Ad = nativeAd;
                         populateNativeAdView(nativeAd, adView);
                         frameLayout.removeAllViews();
                         frameLayout.addView(adView);
                     }
                 };
                 builder.forNativeAd(onNativeAdLoadedListener);
                 AdListener adListener=new AdListener(){
                     @Override
                     public void onAdClicked() {
                         super.onAdClicked();

                         isNativeClicked = true;
                         mNative_Ad=null;
                         // Re-entering finds the cache null and loads a replacement Adx ad into
                         // the same container.
                         showAdxSmallNative(context, frameLayout,mID);
                         AppOpenManager.isAnyOtherFullAdShowing = true;
                     }

                     @Override
                     public void onAdFailedToLoad(LoadAdError loadAdError) {
                         super.onAdFailedToLoad(loadAdError);
                     }
                 };
                 builder.withAdListener(adListener);
                 adLoader= builder.build();
                 // Uses the Adx request, as in the Adx background flow.
                 adLoader.loadAd(AdsHelper.getAdxAdsRequest());

            }

        } else {
            frameLayout.setVisibility(View.GONE);
        }
    }


}
