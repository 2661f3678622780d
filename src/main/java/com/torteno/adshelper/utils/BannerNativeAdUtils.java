package com.torteno.adshelper.utils;

import android.content.Context;
import android.os.RemoteException;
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
import com.google.android.gms.ads.nativead.NativeAdView;

import d.x.t;

import e.d.b.d.a.a0.a.b3;
import e.d.b.d.a.a0.a.c3;
import e.d.b.d.a.a0.a.j0;
import e.d.b.d.a.a0.a.l;
import e.d.b.d.a.a0.a.q;
import e.d.b.d.a.a0.a.r3;
import e.d.b.d.a.a0.a.y2;
import e.d.b.d.a.a0.a.z3;
import e.d.b.d.a.c_2;
import e.d.b.d.a.d0.b;
import e.d.b.d.a.e_2;
import e.d.b.d.a.g_2;
import e.d.b.d.a.i_2;
import e.d.b.d.a.k;
import e.d.b.d.a.m;
import e.d.b.d.a.s;
import e.d.b.d.h.a.d90;
import e.d.b.d.h.a.e90;
import e.d.b.d.h.a.eg0;
import e.d.b.d.h.a.f90;
import e.d.b.d.h.a.g60;

/**
 * Static helpers that put banner and native ads into caller-supplied FrameLayouts. AdMob ids are
 * tried first, and Adx ids are the fallback.
 */
public class  BannerNativeAdUtils {
  /**
   * One native ad is shared by the background and small layouts and by both id sources. Whichever
   * load finished last supplies the ad that later calls reuse without a new request.
   */
  public static b mNative_Ad;
  /**
   * Holds only the most recent loader. Every new request overwrites it.
   */
  public static e_2 adLoader;
    /**
     * Set true on a click and set back to false just before the next request. This keeps a clicked
     * ad from being reused.
     */
    public static boolean isNativeClicked=false;

    /**
     * Fills the background layout: headline, body, call to action, media, icon and advertiser. The
     * caller must register exactly these views first. Price, store and rating are never touched
     * here.
     */
    public static void populateBgNativeAdView(b nativeAd,
            NativeAdView adView) {

        adView.setMediaView(adView.findViewById(R.id.ad_media));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.d());
        ((TextView) adView.getBodyView()).setText(nativeAd.b());
        ((Button) adView.getCallToActionView()).setText(nativeAd.c());
        ((TextView) adView.getHeadlineView()).setText(nativeAd.d());
        adView.getMediaView().setMediaContent(nativeAd.e());


        // This cast requires the ad to be an e90. Any other type throws ClassCastException here.
        d90 icon = ((e90) nativeAd).c;

        // INVISIBLE rather than GONE keeps the icon's space in the layout, so the other assets do
        // not shift.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.b_3);
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.a() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.a());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad.
        y2 mediaContent = (y2) nativeAd.e();
        // A RemoteException is only logged. The video check below still runs on whatever
        // mediaContent.b then holds.
        try {
            if (mediaContent.a.k() != null) {
                mediaContent.b.b(mediaContent.a.k());
            }
        } catch (RemoteException e) {
            eg0.e("Exception occurred while getting video controller", e);
        }
        s vc = mediaContent.b;
        boolean hasVideoContent = false;
        synchronized (vc.a) {
            // hasVideoContent is true only if vc.b is non-null while the lock on vc.a is held.
            if (vc.b != null) {
                hasVideoContent = true;
            }
        }
        if (hasVideoContent) {
            vc.a(new s.a() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * Fills the small layout. It needs price, rating, store and advertiser views registered as
     * well, and it sets no media view.
     */
    public static void populateNativeAdView(b nativeAd,
                                            NativeAdView adView) {


        ((TextView) adView.getHeadlineView()).setText(nativeAd.d());
        ((TextView) adView.getBodyView()).setText(nativeAd.b());
        ((Button) adView.getCallToActionView()).setText(nativeAd.c());

        d90 icon = ((e90) nativeAd).c;

        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.b_3);
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.f() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.f());
        }

        if (nativeAd.h() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.h());
        }

        // A missing rating hides the bar. Otherwise the boxed value is unwrapped to a float.
        if (nativeAd.g() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.g().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.a() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.a());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * Offline hides the container. Disabled ads return without changing visibility. An empty AdMob
     * id goes straight to Adx.
     */
    public static void loadBgNativeAd(Context context, FrameLayout frameLayout) {
        if (AdsHelper.isNetworkAvailable(context)) {
            if (!AdsHelper.isShowAds()) {
                return;
            }
            String mID = AdsIDPrefManager.getNativeAdmobId(context);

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
     * Does nothing for a null container. Reuses the cached ad unless it was clicked. Otherwise it
     * sends a new AdMob request.
     */
    public static void showAdmobBgNative(Context context, FrameLayout frameLayout, String mID) {

        if (frameLayout == null)
            return;

        if (AdsHelper.isNetworkAvailable(context)) {
            // Inflated against the container for its layout params but not attached. It is
            // attached only once an ad is available.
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
                populateBgNativeAdView(mNative_Ad, adView);
                // Clearing first keeps exactly one ad view in the container.
                frameLayout.removeAllViews();
                frameLayout.addView(adViewContainer);
            }else {


                t.O(context);
                // Reset before the request, so the ad this request delivers can be reused by the
                // next call.
                isNativeClicked = false;

                t.l(context, "context cannot be null");
                q client = e.d.b.d.a.a0.a.s.f.b;
                g60 adapterCreator = new g60();
                j0 builder = (j0) new l(client, context, mID, adapterCreator).d(context, false);
                b.c_2 onNativeAdLoadedListener = new b.c_2(){
                    @Override
                    public void onNativeAdLoaded(b nativeAd) {
                        // The ad is cached before it is shown, so any later call for any layout
                        // can reuse it.
                        mNative_Ad = nativeAd;
                        populateBgNativeAdView(nativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adViewContainer);
                    }
                };
                try {
                    builder.n2(new f90(onNativeAdLoadedListener));
                } catch (RemoteException e) {
                    eg0.h("Failed to add google native ad listener", e);
                }
                c_2 adListener=new c_2(){

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();

                        // A click drops the cached ad so that no container shows it again, then
                        // requests a replacement for this same container. The clicked view stays
                        // on screen until the new ad arrives, because only the load callback
                        // clears this container.
                        isNativeClicked = true;
                        mNative_Ad = null;
                        // The nested call resets isNativeClicked to false before it returns,
                        // because mNative_Ad is already null and it takes the request branch. So
                        // after a click, the null cache is what forces the new request, not the
                        // flag.
                        showAdmobBgNative(context, frameLayout, mID);
                        // This flag is raised on every click, after the replacement request has
                        // been started.
                        AppOpenManager.isAnyOtherFullAdShowing = true;
                    }

                    @Override
                    public void onAdFailedToLoad(m loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // An AdMob failure falls back once to the Adx id. The Adx listeners do
                        // nothing on failure, so a container costs at most two requests per call.
                        showAdxBgNative(context, frameLayout);
                    }
                };
                try {
                    builder.f1(new r3(adListener));
                } catch (RemoteException e) {
                    eg0.h("Failed to set AdListener.", e);
                }
                try {
                    adLoader= new e_2(context, builder.h(), z3.a);
                } catch (RemoteException e) {
                    // If the builder fails, a loader built without it is used instead, so adLoader
                    // is non-null when the request is sent on the next line.
                    eg0.e("Failed to build AdLoader.", e);
                    adLoader= new e_2(context, new b3(new c3()), z3.a);
                }
                adLoader.a(AdsHelper.getAdsRequest());
            }

        } else {
            frameLayout.setVisibility(View.GONE);
        }
    }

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
     * frameLayout must be non-null. It is cleared first, even when offline, so every later branch
     * only adds.
     */
    public static void showAdmobSmallNative(Context context, FrameLayout frameLayout, String mID) {


        frameLayout.removeAllViews();
        if (AdsHelper.isNetworkAvailable(context)) {
            // The root of ad_unified_small must itself be a NativeAdView for this cast to succeed.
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

         if (mNative_Ad!=null && !isNativeClicked){
                populateNativeAdView(mNative_Ad, adView);
                // No removal is needed because the container was cleared at the top.
                frameLayout.addView(adView);
            }else {

                t.O(context);
                isNativeClicked = false;

                t.l(context, "context cannot be null");
                q client = e.d.b.d.a.a0.a.s.f.b;
                g60 adapterCreator = new g60();
                j0 builder = (j0) new l(client, context, mID, adapterCreator).d(context, false);
                b.c_2 onNativeAdLoadedListener=new b.c_2(){
                    @Override
                    public void onNativeAdLoaded(b nativeAd) {
                        mNative_Ad = nativeAd;
                        populateNativeAdView(nativeAd, adView);
                        frameLayout.addView(adView);
                    }
                };
                try {
                    builder.n2(new f90(onNativeAdLoadedListener));
                } catch (RemoteException e) {
                    eg0.h("Failed to add google native ad listener", e);
                }
                c_2 adListener=new c_2(){

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();

                        isNativeClicked = true;
                        mNative_Ad = null;
                        // Unlike the background variant, the nested call clears the container at
                        // its first line, so the clicked ad disappears at once, before any
                        // replacement loads.
                        showAdmobSmallNative(context, frameLayout, mID);
                        AppOpenManager.isAnyOtherFullAdShowing = true;
                    }

                    @Override
                    public void onAdFailedToLoad(m loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        showAdxSmallNative(context, frameLayout);
                    }
                };
                 try {
                    builder.f1(new r3(adListener));
                } catch (RemoteException e) {
                    eg0.h("Failed to set AdListener.", e);
                }
                try {
                    adLoader= new e_2(context, builder.h(), z3.a);
                } catch (RemoteException e) {
                    eg0.e("Failed to build AdLoader.", e);
                    adLoader= new e_2(context, new b3(new c3()), z3.a);
                }
                adLoader.a(AdsHelper.getAdsRequest());

            }

        } else {
            frameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same gating as the native loaders: offline hides the banner, disabled ads return, and an
     * empty AdMob id uses Adx.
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
     * Has no network check of its own. An empty Adx banner id hides the container.
     */
    public static void showADXBanner(Context context, FrameLayout mFlBanner) {
        String mID= AdsIDPrefManager.getBnrAdxId(context);
        if (!AdsHelper.isEmptyStr(mID)){
            k bannerView=new i_2(context);
            bannerView.setAdSize(g_2.h);
            bannerView.setAdUnitId(mID);

            bannerView.a(AdsHelper.getAdxAdsRequest());
            mFlBanner.removeAllViews();
            mFlBanner.addView(bannerView);
        }else {
            mFlBanner.setVisibility(View.GONE);
        }
    }

    /**
     * The banner is added before it has loaded. On failure the Adx banner replaces it, because
     * showADXBanner clears the container.
     */
    public static void showAdMobBanner(final Context context, final FrameLayout mFlBanner, String mID) {
        if (AdsHelper.isNetworkAvailable(context)) {

            k bannerView=new i_2(context);
            bannerView.setAdSize(g_2.h);
            bannerView.setAdUnitId(mID);

            bannerView.a(AdsHelper.getAdsRequest());

            mFlBanner.removeAllViews();
            mFlBanner.addView(bannerView);
            bannerView.setAdListener(new c_2(){

                @Override
                public void onAdFailedToLoad(m loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    showADXBanner(context,mFlBanner);

                }
            });
        } else {
            mFlBanner.setVisibility(View.GONE);
        }

    }
    /**
     * Offline or an empty Adx native id hides the container. Otherwise it delegates to the
     * three-argument overload.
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
     * Offline or an empty Adx native id hides the container. Otherwise it delegates to the
     * three-argument overload.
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
     * Same flow as the AdMob background variant, but with Adx requests and no further fallback.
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

            // findViewById returns null if the layout lacks ad_view. The container is then left
            // untouched.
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


                t.O(context);
                isNativeClicked = false;

                t.l(context, "context cannot be null");
                q client = e.d.b.d.a.a0.a.s.f.b;
                g60 adapterCreator = new g60();
                j0 builder = (j0) new l(client, context, mID, adapterCreator).d(context, false);
                b.c_2 onNativeAdLoadedListener=new b.c_2(){
                    @Override
                    public void onNativeAdLoaded(b nativeAd) {
                        mNative_Ad=nativeAd;
                        populateBgNativeAdView(nativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adViewContainer);
                    }
                };
                try {
                    builder.n2(new f90(onNativeAdLoadedListener));
                } catch (RemoteException e) {
                    eg0.h("Failed to add google native ad listener", e);
                }
                c_2 adListener=new c_2(){
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();

                        isNativeClicked=true;
                        mNative_Ad=null;
                        // The replacement after a click is requested with the same Adx id.
                        showAdxBgNative(context,frameLayout,mID);
                        AppOpenManager.isAnyOtherFullAdShowing = true;
                    }

                    @Override
                    public void onAdFailedToLoad(m loadAdError) {
                        // No fallback here. On failure the container keeps whatever it already
                        // shows.
                        super.onAdFailedToLoad(loadAdError);
                    }
                };
                try {
                    builder.f1(new r3(adListener));
                } catch (RemoteException e) {
                    eg0.h("Failed to set AdListener.", e);
                }
                try {
                    adLoader= new e_2(context, builder.h(), z3.a);
                } catch (RemoteException e) {
                    eg0.e("Failed to build AdLoader.", e);
                    adLoader= new e_2(context, new b3(new c3()), z3.a);
                }
                // Adx loads use getAdxAdsRequest(), not getAdsRequest().
                adLoader.b(AdsHelper.getAdxAdsRequest().a);

            }

        } else {
            frameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * frameLayout must be non-null. It is cleared first, even when offline.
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

                 t.O(context);
                 isNativeClicked = false;

                 t.l(context, "context cannot be null");
                 q client = e.d.b.d.a.a0.a.s.f.b;
                 g60 adapterCreator = new g60();
                 j0 builder = (j0) new l(client, context, mID, adapterCreator).d(context, false);
                 b.c_2 onNativeAdLoadedListener=new b.c_2(){
                     @Override
                     public void onNativeAdLoaded(b nativeAd) {
                         mNative_Ad = nativeAd;
                         populateNativeAdView(nativeAd, adView);
                         frameLayout.addView(adView);
                     }
                 };
                 try {
                     builder.n2(new f90(onNativeAdLoadedListener));
                 } catch (RemoteException e) {
                     eg0.h("Failed to add google native ad listener", e);
                 }
                 c_2 adListener=new c_2(){
                     @Override
                     public void onAdClicked() {
                         super.onAdClicked();

                         isNativeClicked = true;
                         mNative_Ad=null;
                         // The replacement after a click is requested with the same Adx id.
                         showAdxSmallNative(context, frameLayout,mID);
                         AppOpenManager.isAnyOtherFullAdShowing = true;
                     }

                     @Override
                     public void onAdFailedToLoad(m loadAdError) {
                         super.onAdFailedToLoad(loadAdError);
                     }
                 };
                 try {
                     builder.f1(new r3(adListener));
                 } catch (RemoteException e) {
                     eg0.h("Failed to set AdListener.", e);
                 }
                 try {
                     adLoader= new e_2(context, builder.h(), z3.a);
                 } catch (RemoteException e) {
                     eg0.e("Failed to build AdLoader.", e);
                     adLoader= new e_2(context, new b3(new c3()), z3.a);
                 }
                 adLoader.b(AdsHelper.getAdxAdsRequest().a);

            }

        } else {
            frameLayout.setVisibility(View.GONE);
        }
    }


}
