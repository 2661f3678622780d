/*
 * Runs the app under Robolectric from SplashActivity through MainActivity and its screens,
 * checking when each kind of ad appears and what the user's taps then start. Most tests first call
 * serve, which rewrites stubs/localserver/ad-config.json into a temporary file, serves it with
 * AdConfigServer and publishes its URL in the remoteconfig.mPath property. freshProcess runs
 * before and after every test to clear the ad helpers' static state and stop the server. Outcomes
 * are read from counted log lines (logs), drained start requests (started) and Robolectric's
 * latest dialog.
 */
package com.torteno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torteno.W_note.NoteSetupActivity;
import com.torteno.W_note.SettingNoteActivity;
import com.torteno.adshelper.AdsHelper;
import com.torteno.adshelper.AdsIDPrefManager;
import com.torteno.adshelper.RemoteHElper;
import com.torteno.adshelper.utils.AppOpenManager;
import com.torteno.adshelper.utils.BannerNativeAdUtils;
import com.torteno.adshelper.utils.fullnative.NativeFullAdUtils;
import com.torteno.adshelper.utils.fullnative.NativeFullAdxUtils;
import com.torteno.adshelper.utils.middle.MiddleFullAdUtils;
import com.torteno.adshelper.utils.middle.MiddleFullAdxUtils;
import com.torteno.adshelper.utils.middle.MiddleHelper;
import com.torteno.app.MyApplication;

import localserver.AdConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/** Start-up chain, ads and analytics through their stand-ins, with the ad config from AdConfigServer. */
@RunWith(RobolectricTestRunner.class)
public class AdsFlowTest {

    /**
     * The key of the app's entry in ad-config.json; it is also the package whose launch intent
     * starts the splash and the name of the preferences file checked for admob_full_splash.
     */
    private static final String PKG = "com.psa.launcher.widets.colorwidgets";
    /**
     * The log message that is counted to learn how many times an ad was shown.
     */
    private static final String AD_SHOWN = "The ad was shown.";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AdConfigServer server;

    /** A fresh process: the ad helpers keep their state in static fields, which outlive a test here. */
    @Before
    @After
    public void freshProcess() {
        // Drops loaded ads and dialogs and resets the click counter and flags, so an ad loaded or
        // a counter advanced in one test cannot change the next.
        AdsHelper.ads_status = null;
        AdsHelper.isFromSplash = AdsHelper.isDirectLoad = AdsHelper.isFromNativeAdClick = false;
        RemoteHElper.refreshAgain = false;
        AppOpenManager.isShowingAd = AppOpenManager.isFromApp = AppOpenManager.isAnyOtherFullAdShowing = false;
        AppOpenManager.failedWithAdmobID = AppOpenManager.isFromSplashCall = AppOpenManager.isFromSplashCallTwice = false;
        MiddleHelper.mUserClickCounter = 0;
        MiddleFullAdUtils.m_InterstitialAd = null;
        MiddleFullAdxUtils.m_InterstitialAd = null;
        // Unlike the other flags, isFirstLoad goes back to true.
        MiddleFullAdUtils.isFirstLoad = MiddleFullAdxUtils.isFirstLoad = true;
        MiddleFullAdUtils.isExitAd = MiddleFullAdUtils.isFromDialogLoad = MiddleFullAdUtils.directShow = false;
        MiddleFullAdxUtils.isExitAd = MiddleFullAdxUtils.isFromDialogLoad = MiddleFullAdxUtils.directShow = false;
        NativeFullAdUtils.mInstance = null;
        NativeFullAdxUtils.mInstance = null;
        NativeFullAdUtils.mAdDialog = NativeFullAdxUtils.mAdDialog = null;
        BannerNativeAdUtils.mNative_Ad = null;
        // Without the property, a test that never calls serve starts with no config URL.
        System.clearProperty("remoteconfig.mPath");
        if (server != null)
            server.stop();
    }

    /** The next test's application has its own manager: this one stops observing the shared process lifecycle. */
    @After
    public void endProcess() {
        // ProcessLifecycleOwner outlives the test, so a manager left registered would still react
        // to the next test's lifecycle events.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(MyApplication.appOpenManager);
    }

    /** Serves ad-config.json, its entry put under key and its data fields set (name, value, ...), at mPath. */
    private void serve(String key, String... data) throws Exception {
        // The template is read from a path relative to the working directory.
        JsonObject all = JsonParser.parseString(Files.readString(Path.of("stubs/localserver/ad-config.json"))).getAsJsonObject();
        // The app's own entry is taken out and added back under key; with another key, as in the
        // first test, the app finds no entry of its own.
        JsonObject entry = all.remove(PKG).getAsJsonObject();
        // The arguments are name, value pairs: ("ad_splash", "O", "adx_native", "") sets two
        // fields, and an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < data.length; i += 2)
            entry.getAsJsonObject("data").addProperty(data[i], data[i + 1]);
        all.add(key, entry);
        // The TemporaryFolder rule deletes this file after the test.
        File file = tmp.newFile();
        Files.writeString(file.toPath(), all.toString());
        server = AdConfigServer.start(file);
        System.setProperty("remoteconfig.mPath", server.url());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static int logs(String tag, String msg) {
        // Counts every entry so far under tag whose message equals msg exactly, so assertions
        // compare running totals such as 0, 1, 1 across three launches.
        return (int) ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.equals(msg)).count();
    }

    /** How many activities of that class the app started since the last call. */
    private static int started(Class<? extends Activity> cls) {
        // Idles first with a condition that is never met, so start requests posted to the looper
        // reach the queue before it is drained.
        AppHost.idleUntil(() -> false, 500);
        int n = 0;
        // getNextStartedActivity removes each intent it returns, so the next call sees only later
        // starts; an intent without a component is not counted.
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; )
            n += i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()) ? 1 : 0;
        return n;
    }

    private static ActivityController<SplashActivity> launch() {
        // Starts from the launch intent, as the launcher would.
        return Robolectric.buildActivity(SplashActivity.class,
                app().getPackageManager().getLaunchIntentForPackage(PKG)).setup();
    }

    /** Waits for the full-screen native ad dialog. */
    private static Dialog nativeAdDialog() {
        // Waits up to 5000 ms for a showing dialog that has an ad_close view; the "Sample ad"
        // headline then confirms it holds the native ad layout.
        assertTrue(AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.ad_close) != null, 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Sample ad", ((TextView) dialog.findViewById(R.id.ad_headline)).getText().toString());
        return dialog;
    }

    /** As AppHost.start, keeping MainActivity's controller; the finished splash ends as on Android. */
    private static ActivityController<MainActivity> startMain() {
        ActivityController<SplashActivity> splash = launch();
        // Waits up to 20000 ms for MainActivity to be requested, then builds it from that intent,
        // which takes the intent off the queue.
        AppHost.idleUntil(() -> AppHost.peekStarted(MainActivity.class) != null, 20000);
        ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        // The splash has finished by now, so it is taken through pause, stop and destroy as the
        // platform would.
        splash.pause().stop().destroy();
        return main;
    }

    /** The user leaves the screen (for the ad's page, the home screen) and comes back. */
    private static void leaveAndReturn(ActivityController<?> screen) {
        // Stopping and restarting runs the onStop, onStart and onResume paths that the app-open ad
        // and the return after an ad click rely on.
        screen.pause().stop();
        AppHost.idleUntil(() -> false, 1000);
        screen.restart().resume();
        AppHost.idleUntil(() -> false, 300);
    }

    private static void tapNote(MainActivity main) {
        main.findViewById(R.id.mBtnNote).performClick();
        // Exactly one start per tap shows that the tap's action ran once, whether or not an ad
        // came between.
        assertEquals(1, started(NoteSetupActivity.class));
    }

    @Test
    public void withoutAConfigForThisAppOrOfflineTheSplashGoesOnWithoutAds() throws Exception {
        serve("some.other.app");
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The first start is offline; the second has no config URL; only the third, with the URL
        // back, reaches the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppHost.start();
        shadowOf(cm).setActiveNetworkInfo(online);
        System.clearProperty("remoteconfig.mPath");
        AppHost.start();
        // Neither the offline start nor the start without a URL made a request.
        assertEquals(0, server.requests());
        System.setProperty("remoteconfig.mPath", server.url());
        AppHost.start();
        assertEquals(1, server.requests());
        assertFalse(AdsHelper.isShowAds());
        // The config has no entry for this app, so ads stay off and no ad id is stored.
        assertFalse(app().getSharedPreferences(PKG, Context.MODE_PRIVATE).contains("admob_full_splash"));
    }

    @Test
    public void splashInterstitialShowsOnTheSplashCounterVisit() throws Exception {
        // With splash_counter 2 the splash ad shows on the second launch only; the third launch
        // leaves the total at 1.
        serve(PKG, "splash_counter", "2");
        AppHost.start();
        assertTrue(AdsHelper.isShowAds());
        assertEquals(0, logs("Splash>> callback_", AD_SHOWN));
        AppHost.start();
        assertEquals(1, logs("Splash>> callback_", AD_SHOWN));
        AppHost.start();
        assertEquals(1, logs("Splash>> callback_", AD_SHOWN));
    }

    @Test
    public void splashAppOpenAdShowsThenMain() throws Exception {
        // ad_splash "O" selects the app-open path on the splash; the config's test id for it is
        // then stored in AdsIDPrefManager.
        serve(PKG, "ad_splash", "O");
        AppHost.start();
        assertEquals(1, logs(AppOpenManager.LOG_TAG, "onAdShowedFullScreenContent splash "));
        assertEquals("local-adx-open", AdsIDPrefManager.getTestID(AdsIDPrefManager.ADX_OPEN, new AdsIDPrefManager(app()), ""));
    }

    @Test
    public void anAppOpenAdTheSplashCouldNotGetLeavesLaterAppOpenAdsOn() throws Exception {
        // Empty ad ids keep the splash from getting any ad; an AdMob open id is then supplied, and
        // onStart stands in for a return to the foreground.
        serve(PKG, "ad_splash", "O", "admob_open", "", "adx_open", "", "adx_native", "", "admob_native", "");
        AppHost.start();
        new AdsIDPrefManager(app()).setString(AdsIDPrefManager.ADMOB_OPEN, "local-admob-open");
        MyApplication.appOpenManager.onStart(); // the app comes back to the foreground
        AppHost.idleUntil(() -> false, 300);
        assertNotNull(MyApplication.appOpenManager.appOpenAd);
    }

    @Test
    public void splashNativeAdFallsBackToAdMobAndItsCloseLeadsToMain() throws Exception {
        // An empty Adx native id makes the splash fall back to AdMob's native ad.
        serve(PKG, "ad_splash", "N", "adx_native", "");
        launch();
        nativeAdDialog().findViewById(R.id.ad_close).performClick();
        assertNotNull(AppHost.follow(MainActivity.class, 5000));
    }

    @Test
    public void afterAClickOnTheSplashNativeAdTheSplashGoesOnWhenTheUserComesBack() throws Exception {
        serve(PKG, "ad_splash", "N");
        ActivityController<SplashActivity> splash = launch();
        nativeAdDialog().findViewById(R.id.ad_call_to_action).performClick();
        // After a click on the ad the splash does not move on yet.
        assertEquals(0, started(MainActivity.class));
        // Queued starts are cleared, so follow finds only the MainActivity requested after the
        // return.
        shadowOf(app()).clearNextStartedActivities();
        leaveAndReturn(splash);
        assertNotNull(AppHost.follow(MainActivity.class, 5000));
    }

    @Test
    public void gateShowsTheMiddleAdEveryThirdTapAndRunsEachTapOnce() throws Exception {
        serve(PKG);
        MainActivity main = AppHost.start();
        // The running total of shown middle ads after each of six taps: the ad shows on the 3rd
        // and the 6th tap.
        int[] shown = {0, 0, 1, 1, 1, 2};
        for (int tap = 0; tap < shown.length; tap++) {
            tapNote(main);
            assertEquals(shown[tap], logs("Middle>> callback_", AD_SHOWN));
        }
    }

    @Test
    public void gateCountsOfflineTapsAndShowsTheAdAgainOnline() throws Exception {
        serve(PKG);
        MainActivity main = AppHost.start();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Four taps offline, then three online; exactly one ad is shown across all seven, and
        // every tap still starts NoteSetupActivity once.
        for (int tap = 0; tap < 4; tap++)
            tapNote(main);
        shadowOf(cm).setActiveNetworkInfo(online);
        for (int tap = 0; tap < 3; tap++)
            tapNote(main);
        assertEquals(1, logs("Middle>> callback_", AD_SHOWN));
    }

    @Test
    public void middleNativeAdRunsTheActionOnceOnCloseAndOnceAfterAClick() throws Exception {
        // With ads_counter 1, both taps below bring up the native ad dialog.
        serve(PKG, "ad_middle", "N", "ads_counter", "1");
        ActivityController<MainActivity> screen = startMain();
        MainActivity main = screen.get();
        main.findViewById(R.id.mBtnNote).performClick();
        nativeAdDialog().findViewById(R.id.ad_close).performClick();
        assertEquals(1, started(NoteSetupActivity.class));
        main.findViewById(R.id.mBtnNote).performClick();
        nativeAdDialog().findViewById(R.id.ad_call_to_action).performClick();
        // After a click on the ad, the action waits until the user comes back, then runs once with
        // the dialog dismissed.
        assertEquals(0, started(NoteSetupActivity.class));
        leaveAndReturn(screen);
        assertEquals(1, started(NoteSetupActivity.class));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aClickedMiddleNativeAdIsNotShownAgainWhileItsReplacementLoads() throws Exception {
        serve(PKG, "ad_middle", "N", "ads_counter", "1");
        MainActivity main = AppHost.start();
        // Each round clicks the ad and taps again at once; the newest dialog then must not be a
        // native ad dialog. The Adx round's replacement later appears and is closed.
        for (String adxNative : new String[]{"local-adx-native", ""}) { // the Adx native ad, then AdMob's
            new AdsIDPrefManager(main).setString(AdsIDPrefManager.ADX_NATIVE, adxNative);
            main.findViewById(R.id.mBtnNote).performClick();
            nativeAdDialog().findViewById(R.id.ad_call_to_action).performClick();
            main.findViewById(R.id.mBtnNote).performClick();
            assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.ad_close));
            if (!adxNative.isEmpty()) // the replacement, once loaded
                nativeAdDialog().findViewById(R.id.ad_close).performClick();
        }
        // Drains the queued starts; only the dialog state is checked at the end.
        started(NoteSetupActivity.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedReloadAfterAMiddleAdClosedShowsNothingMore() throws Exception {
        serve(PKG, "ads_counter", "1");
        MainActivity main = AppHost.start();
        tapNote(main);
        // Fails the reload directly through the load callback; the tap's NoteSetupActivity has
        // already started, and the failure must not start another.
        MiddleFullAdUtils.getSharedInstance().interstitialAdLoadCallback.onAdFailedToLoad(new LoadAdError("No fill"));
        assertEquals(0, started(NoteSetupActivity.class));
        // Emptying the AdMob middle id sends the next tap's reload to the Adx helper, whose
        // failure is checked the same way.
        new AdsIDPrefManager(main).setString(AdsIDPrefManager.ADMOB_FULL_MIDDLE, "");
        tapNote(main);
        MiddleFullAdxUtils.getSharedInstance().interstitialAdLoadCallback.onAdFailedToLoad(new LoadAdError("No fill"));
        assertEquals(0, started(NoteSetupActivity.class));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSecondSmallNativeLoadBeforeTheFirstAnswersLeavesOneAd() throws Exception {
        serve(PKG);
        MainActivity main = AppHost.start();
        for (String admobNative : new String[]{"local-admob-native", ""}) { // AdMob, then Adx
            new AdsIDPrefManager(main).setString(AdsIDPrefManager.ADMOB_NATIVE, admobNative);
            // Clears the loaded ad so that each round loads afresh, once for AdMob and once for
            // Adx.
            BannerNativeAdUtils.mNative_Ad = null;
            FrameLayout frame = new FrameLayout(main);
            BannerNativeAdUtils.loadSmallNativeAd(main, frame);
            // Two loads into the same frame before either answers must still leave exactly one
            // child.
            BannerNativeAdUtils.loadSmallNativeAd(main, frame);
            AppHost.idleUntil(() -> false, 300);
            assertEquals(1, frame.getChildCount());
        }
    }

    @Test
    public void backShowsTheExitAdThenExitActivity() throws Exception {
        serve(PKG);
        MainActivity main = AppHost.start();
        // Back must show one middle ad, start ExitActivity once and finish MainActivity.
        main.onBackPressed();
        assertEquals(1, started(ExitActivity.class));
        assertEquals(1, logs("Middle>> callback_", AD_SHOWN));
        assertTrue(main.isFinishing());
    }

    @Test
    public void mainShowsBackgroundNativeAdsAndTheStyleEditorItsBanner() throws Exception {
        serve(PKG);
        MainActivity main = AppHost.start();
        AppHost.idleUntil(() -> false, 500);
        // The main screen's five background native frames must each hold the sample ad.
        for (int id : new int[]{R.id.mFlBgNative, R.id.mFlBgNative1, R.id.mFlBgNative2, R.id.mFlBgNative3, R.id.mFlBgNative4}) {
            TextView headline = main.findViewById(id).findViewById(R.id.ad_headline);
            assertEquals("Sample ad", headline.getText().toString());
        }
        main.findViewById(R.id.mBtnNote).performClick();
        NoteSetupActivity note = AppHost.follow(NoteSetupActivity.class, 5000);
        // Calls the click handler directly with a null View.
        note.onSettingNote(null);
        FrameLayout banner = AppHost.follow(SettingNoteActivity.class, 5000).findViewById(R.id.mFlBanner);
        AppHost.idleUntil(() -> false, 300);
        // The banner frame's first child must be an AdView with a minimum height above 0.
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertTrue(banner.getChildAt(0).getMinimumHeight() > 0);
    }

    @Test
    public void appOpenAdShowsWhenTheAppComesBackToTheForeground() throws Exception {
        // Android installs the manifest's providers (ProcessLifecycleOwner's among them) as the process starts.
        for (ProviderInfo p : app().getPackageManager().getPackageInfo(PKG, PackageManager.GET_PROVIDERS).providers)
            Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class), p.authority);
        serve(PKG);
        ActivityController<MainActivity> main = startMain();
        AppOpenManager manager = MyApplication.appOpenManager;
        // No app-open ad is held right after start.
        assertNull(manager.appOpenAd);
        leaveAndReturn(main);
        // The first return to the foreground leaves an ad fetched.
        AppOpenAd fetched = manager.appOpenAd;
        assertNotNull(fetched);
        leaveAndReturn(main);
        assertNotNull(manager.appOpenAd);
        // After the second return the manager holds a different ad object, so the first one was
        // replaced.
        assertNotSame(fetched, manager.appOpenAd);
    }

    @Test
    public void analyticsIsActivatedAndMainReportsItsEventAndSessions() throws Exception {
        // Runs without serve; one leave-and-return gives one pause and two resumes, counting the
        // first.
        leaveAndReturn(startMain());
        // Analytics must be activated exactly once, with the application's key and crash reporting
        // off.
        assertEquals(1, logs("AppMetrica", "activate key=" + MyApplication.API_key + " crashReporting=false"));
        assertEquals(1, logs("AppMetrica", "event MainActivity"));
        assertEquals(1, logs("AppMetrica", "session paused"));
        assertEquals(2, logs("AppMetrica", "session resumed"));
    }
}
