/*
 * Robolectric tests that drive MainActivity from its tiles, header, search and widget-configure
 * launch, and check which single screen each action starts. Before each click, ads() sets the
 * shared static AdsHelper.ads_status and the AdsIDPrefManager values, so one test's ad setup never
 * depends on another's. onlyStarted() runs the main looper and drains the application's
 * started-intent queue, answer() replays a permission result, and assertOpens() checks the started
 * class and the widget JSON it carries. Permission-gated tiles open only after a grant, and a
 * denial toasts and finishes the main screen.
 */
package com.torteno;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_CALENDAR;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torteno.W_analog_clock.AnalogClockActivity;
import com.torteno.W_calendar.CalendarSetupActivity;
import com.torteno.W_clock.ClockSetupActivity;
import com.torteno.W_color_clock.ColorClockActivity;
import com.torteno.W_contact.ContactSetupActivity;
import com.torteno.W_count_down.CountDownActivity;
import com.torteno.W_daycounter.DaysCounterActivity;
import com.torteno.W_digital_clock.DigitClockSetupActivity;
import com.torteno.W_note.NoteSetupActivity;
import com.torteno.W_photo.PhotoSetupActivity;
import com.torteno.W_pin.PinSetupActivity;
import com.torteno.W_quote.QuoteSetupActivity;
import com.torteno.W_weather.WeatherSetupActivity;
import com.torteno.adapters.SearchMainAdapter;
import com.torteno.adshelper.AdsHelper;
import com.torteno.adshelper.AdsIDPrefManager;
import com.torteno.item.ItemMain;
import com.torteno.item.ItemWidget;
import com.torteno.provider.ProviderOne;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The main screen: tiles behind the ad gate and permissions, search, exit, the configure flow. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Rows are in widget-type order 1 to 13, each holding the image id and then the button id.
     * Click i therefore uses row i/2 and column i%2; for example, i=5 is row 2 column 1, the
     * calendar button, and expects type 3.
     */
    private static final int[][] TILES = {{R.id.mIvWorldC, R.id.mBtnWorldC}, {R.id.mIvBattery, R.id.mBtnBattery},
            {R.id.mIvCalender, R.id.mBtnCalender}, {R.id.mIvPhoto, R.id.mBtnPhoto}, {R.id.mIvNote, R.id.mBtnNote},
            {R.id.mIvQuote, R.id.mBtnQuote}, {R.id.mIvDigitalC, R.id.mBtnDigitalC}, {R.id.mIvWeather, R.id.mBtnWeather},
            {R.id.mIvColorC, R.id.mBtnColorC}, {R.id.mIvcountDown, R.id.mBtncountDown},
            {R.id.mIvDayCounter, R.id.mBtnDayCounter}, {R.id.mIvAnalogC, R.id.mBtnAnalogC}, {R.id.mIvContact, R.id.mBtnContact}};
    /**
     * Indexed by type minus one. Index 13 is SettingActivity, reached from the header rather than
     * from a tile, so type 14 has no row in TILES.
     */
    private static final Class<?>[] SCREENS = {ClockSetupActivity.class, PinSetupActivity.class,
            CalendarSetupActivity.class, PhotoSetupActivity.class, NoteSetupActivity.class, QuoteSetupActivity.class,
            DigitClockSetupActivity.class, WeatherSetupActivity.class, ColorClockActivity.class, CountDownActivity.class,
            DaysCounterActivity.class, AnalogClockActivity.class, ContactSetupActivity.class, SettingActivity.class};

    /**
     * All helpers use this application's shadow for the started-activity queue and for permission
     * grants.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** 0: ads off; 1: the interstitial stand-in loads, shows and closes an ad; 2: ads on, no ad ids (failure). */
    private void ads(int mode) {
        // Any mode other than 0 turns ads on; modes 1 and 2 differ only in the full middle id
        // written below.
        AdsHelper.ads_status = mode == 0 ? "0" : "1";
        AdsIDPrefManager prefs = new AdsIDPrefManager(app);
        // Every mode writes the same counter and placement values, so only ads_status and the
        // middle id change between modes.
        prefs.setString(AdsIDPrefManager.ADS_COUNTER, "1");
        prefs.setString(AdsIDPrefManager.AD_MIDDLE, "I");
        prefs.setString(AdsIDPrefManager.AD_EXIT, "I");
        // Only mode 1 writes a non-empty id here.
        prefs.setString(AdsIDPrefManager.ADMOB_FULL_MIDDLE, mode == 1 ? "middle" : "");
    }

    /** Runs what the app posted, then returns the one screen it started (null if none). */
    private Intent onlyStarted() {
        // Idling first runs anything the app posted to the main looper, such as ad callbacks, so
        // the screens those tasks start are already queued when the loop reads them.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = null;
        // The loop empties the whole queue, so the next call sees only newer intents. A second
        // intent with a component fails the assertion.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() == null) continue; // the system's permission dialog
            assertNull("a second screen was started", started);
            started = next;
        }
        return started;
    }

    /**
     * The class name is looked up through SCREENS[type-1]. For types 1 to 13 the
     * "data_item_widget" extra is also parsed with Gson into an ItemWidget, and its type must
     * match; type 14 (Settings) has no such check.
     */
    private void assertOpens(int type, Intent started) {
        assertNotNull("type " + type + " opened nothing", started);
        assertEquals(SCREENS[type - 1].getName(), started.getComponent().getClassName());
        if (type < 14)
            assertEquals(type, new Gson().fromJson(started.getStringExtra("data_item_widget"), ItemWidget.class).getType());
    }

    /** The header's buttons: 0 the close button, 2 Settings. */
    private static View header(MainActivity main, int index) {
        // Goes from mRlSearch to its parent, takes that parent's first child as the header group,
        // and then returns its child at index. Reordering the header layout changes what the
        // indices 0 and 2 used by the tests reach.
        return ((ViewGroup) ((ViewGroup) main.mRlSearch.getParent()).getChildAt(0)).getChildAt(index);
    }

    /** Answers the app's last permission request as the system's dialog would. */
    private void answer(MainActivity main, boolean grant, String... expected) {
        // Only the latest request is answered. Its exact permission array, order included, must
        // equal expected, so a request the app did not make fails here.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(expected, request.requestedPermissions);
        int[] results = new int[expected.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granting in the shadow application as well means later permission checks by the app
        // agree with the delivered result.
        if (grant) shadowOf(app).grantPermissions(expected);
        // Every permission in the request gets the same result. The answer is routed through the
        // activity-result path, keyed by the request's own code.
        shadowOf(main).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", expected)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /**
     * Makes a fresh MainActivity through create, start and resume, with from_splash set. It is
     * used once the previous instance has finished or a clean permission state is needed.
     */
    private MainActivity newMain() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("from_splash", true)).setup().get();
    }

    @Test
    public void everyTileAndSettingsOpenTheirScreenOnceWhateverTheAdDoes() throws Exception {
        // With every gated permission granted, each click opens its screen directly and no request
        // is made.
        shadowOf(app).grantPermissions(READ_CALENDAR, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, READ_CONTACTS);
        // Screens started during start-up are dropped by the empty loop that follows, so
        // onlyStarted counts only the clicks.
        MainActivity main = AppHost.start();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // There are 27 clicks: 0 to 25 cover the image and the button of each of the 13 tiles, and
        // click 26 is the header's Settings button, expected as type 26/2+1 = 14. The ad mode
        // cycles 0, 1, 2 from click to click.
        for (int i = 0; i < 27; i++) {
            ads(i % 3);
            (i < 26 ? main.findViewById(TILES[i / 2][i % 2]) : header(main, 2)).performClick();
            assertOpens(i / 2 + 1, onlyStarted());
        }
    }

    @Test
    public void permissionTilesOpenOnGrantAndCloseWithAToastOnDenial() throws Exception {
        // With ads off, no ad path stands between a click and the permission request.
        ads(0);
        MainActivity main = AppHost.start();
        // The application starts without the storage grant here, so the main screen's first
        // request must be storage alone.
        answer(main, true, READ_EXTERNAL_STORAGE);
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // Each asked[i] pairs with types[i]: calendar (3), weather (8), which asks for both
        // location permissions in that order, and contact (13).
        String[][] asked = {{READ_CALENDAR}, {ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION}, {READ_CONTACTS}};
        int[] types = {3, 8, 13};
        for (int i = 0; i < 3; i++) {
            main.findViewById(TILES[types[i] - 1][1]).performClick();
            // Nothing may start before the request is answered.
            assertNull(onlyStarted());
            answer(main, true, asked[i]);
            assertOpens(types[i], onlyStarted());
        }
        // Grants alone never finish the main screen.
        assertFalse(main.isFinishing());
        // The weather screen needs the network as well.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection. The weather permissions are already granted
        // at this point, so only the network check can stop the tap.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.findViewById(R.id.mIvWeather).performClick();
        assertNull(onlyStarted());
        assertEquals("Turn on Network..!", ShadowToast.getTextOfLatestToast());

        // A denial, at the start (storage) or on a tile, toasts and closes the main screen.
        for (int i = -1; i < 3; i++) {
            // Each pass starts from denial, because earlier parts of the test granted these
            // permissions.
            shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE, READ_CALENDAR, ACCESS_COARSE_LOCATION,
                    ACCESS_FINE_LOCATION, READ_CONTACTS);
            // Cleared so the toast check below reads only this pass's toast.
            ShadowToast.reset();
            main = newMain();
            if (i >= 0) {
                answer(main, true, READ_EXTERNAL_STORAGE);
                main.findViewById(TILES[types[i] - 1][0]).performClick();
            }
            answer(main, false, i < 0 ? new String[]{READ_EXTERNAL_STORAGE} : asked[i]);
            assertTrue(ShadowToast.getTextOfLatestToast().contains("Denied..!"));
            assertTrue(main.isFinishing());
            assertNull(onlyStarted());
        }
    }

    @Test
    public void searchListsFiltersOpensAndCloses() throws Exception {
        ads(0);
        MainActivity main = AppHost.start();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // Opening search swaps the visible containers: the frame shows and the main scroll view
        // hides.
        main.mRlSearch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.mFrameContainer.getVisibility());
        assertEquals(View.GONE, main.mSVMain.getVisibility());
        RecyclerView list = main.findViewById(R.id.mRecyclerView);
        // The list holds 13 entries, one per widget type.
        assertEquals(13, list.getAdapter().getItemCount());

        // The filter's work (on its own thread) leaves the shown list alone until it is published.
        SearchMainAdapter adapter = (SearchMainAdapter) list.getAdapter();
        // A copy, so the comparison below is against the list as shown before filtering.
        List<ItemMain> shown = new ArrayList<>(adapter.optionListFiltered);
        // performFiltering is protected. Calling it by reflection runs the filter's work on the
        // test thread without publishResults, so the shown list must stay equal to the copy.
        Method filtering = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        filtering.setAccessible(true);
        filtering.invoke(adapter.getFilter(), "clock");
        assertEquals(shown, adapter.optionListFiltered);

        // The text field is the second child of the search view's first child; the first child,
        // the back arrow, is tapped further down.
        EditText field = (EditText) ((ViewGroup) main.mSearchView.getChildAt(0)).getChildAt(1);
        field.setText("clock");
        // Filtering runs off the main thread, so this waits up to 5 s for the result to be
        // published.
        assertTrue(AppHost.idleUntil(() -> adapter.optionListFiltered.get(0).getType() == 9, 5000));
        int[] firstTypes = new int[4];
        for (int i = 0; i < 4; i++) firstTypes[i] = adapter.optionListFiltered.get(i).getType();
        // "clock" puts types 9, 1, 7 and 12 first, yet the count stays 13: the filter reorders the
        // entries and drops none.
        assertArrayEquals(new int[]{9, 1, 7, 12}, firstTypes);
        assertEquals(13, adapter.getItemCount());

        // The holder exists only after layout, so this waits before tapping.
        assertTrue(AppHost.idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null, 5000));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // After the filter, position 1 holds type 1. Tapping it opens that screen and restores the
        // main list.
        assertOpens(1, onlyStarted());
        assertEquals(View.VISIBLE, main.mSVMain.getVisibility());
        assertEquals(View.GONE, main.mFrameContainer.getVisibility());

        // Closed by its back arrow, or by Back, the search gives the main list back and nothing else.
        for (int i = 0; i < 2; i++) {
            main.mRlSearch.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Pass 0 closes search with the back arrow and pass 1 with Back. Neither may finish
            // the activity.
            if (i == 0) ((ViewGroup) main.mSearchView.getChildAt(0)).getChildAt(0).performClick();
            else main.onBackPressed();
            assertNull(onlyStarted());
            assertEquals(View.VISIBLE, main.mSVMain.getVisibility());
            assertEquals(View.GONE, main.mFrameContainer.getVisibility());
            assertEquals(View.GONE, main.mSearchView.getVisibility());
            assertFalse(main.isFinishing());
        }
    }

    @Test
    public void progressAskedOnAFinishingScreenStillShowsOnTheNextOne() {
        // displayProgress is first asked to show on an activity that is already finishing.
        Activity finishing = Robolectric.buildActivity(Activity.class).setup().get();
        finishing.finish();
        Global.displayProgress(finishing);
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        Global.displayProgress(next);
        assertTrue(Global.alertDialog.isShowing());
        // The shown dialog must be bound to the second activity, checked through its context's
        // base context.
        assertSame(next, ((ContextWrapper) Global.alertDialog.getContext()).getBaseContext());
        // Global.alertDialog is static, so it is dismissed here to keep later tests unaffected.
        Global.dismissProgress();
    }

    @Test
    public void backAndTheCloseButtonEndTheAppThroughExitActivity() throws Exception {
        // Mode 1 takes Back through the path where the ad loads, shows and closes.
        ads(1);
        MainActivity main = AppHost.start();
        main.onBackPressed();
        // follow waits up to 5 s for ExitActivity to start and builds it. That activity must
        // finish itself.
        assertTrue(AppHost.follow(ExitActivity.class, 5000).isFinishing());
        assertTrue(main.isFinishing());

        // Mode 2 covers the close button with ads on but no ad ids. The first MainActivity has
        // finished, so a fresh one is needed.
        ads(2);
        main = newMain();
        header(main, 0).performClick();
        assertTrue(AppHost.follow(ExitActivity.class, 5000).isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void configureFlowReturnsAndDrawsTheWidgetWithItsId() throws Exception {
        ads(0);
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // The system's part: the provider's info comes from the XML its manifest entry names.
        ActivityInfo receiver = app.getPackageManager().getReceiverInfo(new ComponentName(app, ProviderOne.class), PackageManager.GET_META_DATA);
        XmlResourceParser xml = receiver.loadXmlMetaData(app.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        while (xml.next() != XmlResourceParser.START_TAG) ;
        String android = "http://schemas.android.com/apk/res/android";
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = receiver.getComponentName();
        // The configure attribute holds a class name, which is combined with the app's package.
        info.configure = new ComponentName(app.getPackageName(), xml.getAttributeValue(android, "configure"));
        // Yields 0 when initialLayout is absent.
        info.initialLayout = xml.getAttributeResourceValue(android, "initialLayout", 0);
        int id = shadowOf(widgets).createWidget(ProviderOne.class, info.initialLayout);
        // Registering the info makes getAppWidgetInfo(id) return the configure component read from
        // XML.
        shadowOf(widgets).putWidgetInfo(id, info);
        // The launcher's part: start the configure activity the info names.
        ComponentName configure = widgets.getAppWidgetInfo(id).configure;
        // Whatever class the XML names is started with ACTION_APPWIDGET_CONFIGURE and the widget
        // id, as a launcher would.
        Activity main = Robolectric.buildActivity(Class.forName(configure.getClassName()).asSubclass(Activity.class),
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(configure)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        main.findViewById(R.id.mBtnBattery).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The setup screen is started for a result, which the configure flow needs in order to
        // finish with the widget id.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertOpens(2, request.intent);
        // The widget id travels inside the ItemWidget JSON, not as a separate extra.
        assertEquals(id, new Gson().fromJson(request.intent.getStringExtra("data_item_widget"), ItemWidget.class).getIdWidget());
        // The result stays cancelled until setup reports back.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(main).getResultCode());

        PinSetupActivity setup = Robolectric.buildActivity(PinSetupActivity.class, request.intent).setup().get();
        setup.findViewById(R.id.mMbtnNext).performClick();
        assertTrue(setup.isFinishing());
        // The setup's result is handed back by hand; the configure activity must then finish with
        // RESULT_OK and the same widget id.
        shadowOf(main).receiveResult(request.intent, shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());
        assertTrue(main.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        assertEquals(id, shadowOf(main).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        // Drawing happens on the app's own threads, so this waits up to 10 s until the widget's
        // RemoteViews show a drawable in im_photo.
        assertTrue(AppHost.idleUntil(() -> shadowOf(widgets).getViewFor(id) != null && ((ImageView) shadowOf(widgets).getViewFor(id)
                .findViewById(R.id.im_photo)).getDrawable() != null, 10000));
    }
}
