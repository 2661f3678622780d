/*
 * Drives the world, analog, colour and digital clock widgets from their setup screens to the
 * bitmap BaseProviderClass renders, plus the offset labels and hour format they use. Static
 * helpers do the host's part: openTile starts the app and follows a tile's screen, picker and pick
 * drive the zone list, deliver hands a finished screen's result to its caller, place pins the
 * widget and reads it back from the saved list, and reopen taps the pinned widget. Clock faces are
 * checked by sampling pixels along a minute hand's direction, and checks that read the current
 * time run inside sameMinute so a minute turning mid-check is retried. restore puts back the
 * default zone, stops any weather server and clears weather.host.
 */
package com.torteno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.torteno.W_analog_clock.AnalogClockActivity;
import com.torteno.W_analog_clock.SettingAnalogClockActivity;
import com.torteno.W_clock.ClockSetupActivity;
import com.torteno.W_clock.TimeZoneActivity;
import com.torteno.W_clock.item.ItemTimeShow;
import com.torteno.W_clock.utils.UtilsClock;
import com.torteno.W_color_clock.ColorClockActivity;
import com.torteno.W_color_clock.SettingColorClockActivity;
import com.torteno.W_digital_clock.DigitClockSetupActivity;
import com.torteno.W_weather.item.ItemWeather;
import com.torteno.base.baseprovider.BaseProviderClass;
import com.torteno.item.ItemWidget;
import com.torteno.utils.Global;
import com.torteno.utils.Utils;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The clock widgets from the main screen's tile to the widget: world clock (type 1), analog clock
 * (12), colour clock (9) and digital watch (7), and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockWidgetsTest {

    /**
     * Read when the test instance is built, before any test changes the default zone.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();

    /**
     * Created only by the weather test; null elsewhere, so restore checks before stopping it.
     */
    private HttpServer server;

    @After
    public void restore() {
        TimeZone.setDefault(deviceZone);
        if (server != null) server.stop(0);
        System.clearProperty("weather.host");
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static <T extends Activity> T openTile(int tile, Class<T> cls) throws Exception {
        // Each call launches the app anew through its manifest's launcher activity.
        AppHost.start().findViewById(tile).performClick();
        return AppHost.follow(cls, 10000);
    }

    static void settle() {
        // A condition that never holds makes idleUntil run the main looper for about 300 ms and
        // return false: a pause, not a check.
        AppHost.idleUntil(() -> false, 300);
    }

    /** Types the query into the picker and taps the first row left. */
    static void pick(TimeZoneActivity tz, String query) {
        // Typing filters the list; settle lets the filter's update reach the rows before row 0 is
        // read.
        tz.edt.setText(query);
        settle();
        RecyclerView list = tz.findViewById(R.id.rv_timezone);
        // Row 0 must be laid out, else findViewHolderForAdapterPosition returns null and the click
        // throws.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_time).performClick();
    }

    static TimeZoneActivity picker() {
        TimeZoneActivity tz = AppHost.follow(TimeZoneActivity.class, 10000);
        // The zones load in the background, so the picker is usable only once its adapter has
        // rows.
        assertTrue(AppHost.idleUntil(() -> tz.adapterTimezone.getItemCount() > 0, 10000));
        return tz;
    }

    /** Hands the result of the closed screen back to the one that started it, as Android does. */
    static void deliver(Activity caller, Activity callee) {
        assertTrue(callee.isFinishing());
        ShadowActivity.IntentForResult r;
        // Started-for-result intents are popped in order until the callee's class is found,
        // skipping any others the caller started.
        do {
            r = shadowOf(caller).getNextStartedActivityForResult();
        } while (r.intent.getComponent() == null
                || !r.intent.getComponent().getClassName().equals(callee.getClass().getName()));
        // receiveResult calls the caller's onActivityResult with the request code it used when
        // starting the callee.
        shadowOf(caller).receiveResult(r.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** Pixel at radius r from (cx, cy) in the direction a minute hand shows at minute m. */
    static int at(Bitmap b, float cx, float cy, float r, int m) {
        // 60 minutes span 360 degrees, so each minute is 6 degrees clockwise from twelve.
        double a = Math.toRadians(m * 6);
        // Screen y grows downward, hence cy minus the cosine: minute 15 gives angle 90 and the
        // point (cx + r, cy).
        return b.getPixel(Math.round(cx + (float) Math.sin(a) * r), Math.round(cy - (float) Math.cos(a) * r));
    }

    static Calendar now(String zone) {
        return Calendar.getInstance(TimeZone.getTimeZone(zone));
    }

    /** The minute hand of the clock at (cx, cy) points at the zone's minute (or the next, if it just turned). */
    static void assertMinuteHand(Bitmap b, float cx, float cy, float r, Calendar c) {
        int hour = c.get(Calendar.HOUR_OF_DAY), m = c.get(Calendar.MINUTE);
        // In the zone's local time, the hand is white from 18:00 to 04:59 and black from 05:00 to
        // 17:59.
        int hand = hour < 5 || hour > 17 ? Color.WHITE : Color.BLACK;
        // The bitmap is drawn after c was read, so the next minute is accepted; minute 59 plus one
        // is 360 degrees, the same direction as 0.
        assertTrue(at(b, cx, cy, r, m) == hand || at(b, cx, cy, r, m + 1) == hand);
    }

    static ItemWidget place(Activity setup) {
        // Pinning must be reported as supported or the next button would not pin the widget.
        shadowOf(AppWidgetManager.getInstance(app())).setRequestPinAppWidgetSupported(true);
        setup.findViewById(R.id.mMbtnNext).performClick();
        // The setup screen finishes once the widget is placed and saved.
        assertTrue(AppHost.idleUntil(setup::isFinishing, 10000));
        ArrayList<ItemWidget> list = Global.getWidgetList(app());
        // The newest widget is last in the saved list.
        return list.get(list.size() - 1);
    }

    /** The user taps the placed widget on the home screen. */
    static <T extends Activity> T reopen(ItemWidget placed, Class<T> cls) {
        AppWidgetManager awm = AppWidgetManager.getInstance(app());
        // The shadow has the widget's views only once the app has pushed them for that id, which
        // happens after placing.
        assertTrue(AppHost.idleUntil(() -> shadowOf(awm).getViewFor(placed.getIdWidget()) != null, 10000));
        // Clicking the photo view fires the pending intent the app set on it, as a tap on the home
        // screen would.
        shadowOf(awm).getViewFor(placed.getIdWidget()).findViewById(R.id.im_photo).performClick();
        T again = AppHost.follow(cls, 10000);
        settle();
        return again;
    }

    @Test
    public void worldClockOneCityShowsThatCitysTime() throws Exception {
        ClockSetupActivity setup = openTile(R.id.mBtnWorldC, ClockSetupActivity.class);
        // With no city chosen yet, next only toasts and the screen stays open.
        setup.findViewById(R.id.mMbtnNext).performClick();
        assertEquals(app().getString(R.string.one_city), ShadowToast.getTextOfLatestToast());
        assertFalse(setup.isFinishing());

        RecyclerView pages = setup.findViewById(R.id.rv_preview);
        pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.im_preview).performClick();
        TimeZoneActivity tz = picker();
        int all = tz.adapterTimezone.getItemCount();
        // The full list holds every zone the picker offers, more than 400 rows.
        assertTrue(all > 400);
        tz.edt.setText("kathmandu");
        // The count is read right after setText, so filtering takes effect at once here, and
        // clearing the text brings back every row.
        assertEquals(1, tz.adapterTimezone.getItemCount());
        tz.edt.setText("");
        assertEquals(all, tz.adapterTimezone.getItemCount());
        pick(tz, "kathmandu");
        deliver(setup, tz);
        assertNotNull(setup.adapterPreviewClock.bm1);

        ItemWidget placed = place(setup);
        assertEquals(1, placed.getType());
        assertEquals("Asia/Kathmandu", placed.getArrClock().get(0).name);
        // Besides the zone id, the pick stores the three-letter country code.
        assertEquals("NPL", placed.getArrClock().get(0).alpha3);
        Calendar c = now("Asia/Kathmandu");
        Bitmap bm = widget(placed);
        // A one-city widget is 512 wide with its clock centred at (256, 256); radius 140 lies on
        // the minute hand.
        assertEquals(512, bm.getWidth());
        assertMinuteHand(bm, 256, 256, 140, c);
    }

    @Test
    public void worldClockFourCitiesFillTheSlotsAndReopenToChange() throws Exception {
        ClockSetupActivity setup = openTile(R.id.mBtnWorldC, ClockSetupActivity.class);
        RecyclerView pages = setup.findViewById(R.id.rv_preview);
        // Page index 2 is the size-3 widget; the size changes only when the scroll settles, so it
        // is awaited.
        pages.smoothScrollToPosition(2);
        assertTrue(AppHost.idleUntil(() -> setup.itemWidget.getSize() == 3, 5000));
        assertEquals(setup.adapterPreviewClock.previewHeight3, pages.getLayoutParams().height);
        setup.findViewById(R.id.mMbtnNext).performClick();
        assertEquals(app().getString(R.string.four_city), ShadowToast.getTextOfLatestToast());

        // Size 3 needs four cities, so next toasts until the picker has filled all slots.
        pages.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.im_preview).performClick();
        TimeZoneActivity tz = picker();
        pick(tz, "tokyo");
        pick(tz, "london");
        pick(tz, "kathmandu");
        tz.findViewById(R.id.tv_cancel).performClick();
        assertEquals(app().getString(R.string.four_city), ShadowToast.getTextOfLatestToast());
        // Closing with three cities toasts and keeps the picker open.
        assertFalse(tz.isFinishing());
        pick(tz, "sydney");
        // The remove badge of slot 2 empties it; the next pick fills it again.
        ((ViewGroup) tz.findViewById(R.id.cl_2)).getChildAt(1).performClick();
        assertNull(tz.show[1]);
        // The pick fills the emptied slot, not the end, so the order becomes Tokyo, Kolkata,
        // Kathmandu, Sydney.
        pick(tz, "kolkata");
        tz.findViewById(R.id.tv_cancel).performClick();
        deliver(setup, tz);

        ItemWidget placed = place(setup);
        String[] zones = {"Asia/Tokyo", "Asia/Kolkata", "Asia/Kathmandu", "Australia/Sydney"};
        Calendar[] times = new Calendar[4];
        for (int i = 0; i < 4; i++) {
            assertEquals(zones[i], placed.getArrClock().get(i).name);
            times[i] = now(zones[i]);
        }
        Bitmap bm = widget(placed);
        assertEquals(800, bm.getWidth());
        assertEquals(377, bm.getHeight());
        // Four clocks side by side, centres 192 apart at x 111, 303, 495 and 687, y 117, with
        // hands reaching 44.
        for (int i = 0; i < 4; i++) assertMinuteHand(bm, i * 192 + 111, 117, 44, times[i]);

        // Tapping the placed widget reopens the screen at size 3 with the widget's cities.
        ClockSetupActivity again = reopen(placed, ClockSetupActivity.class);
        // Opened from a placed widget the screen is in update mode, so next changes that widget
        // instead of pinning a new one.
        assertTrue(again.isUpdate);
        assertEquals(again.adapterPreviewClock.previewHeight3,
                again.findViewById(R.id.rv_preview).getLayoutParams().height);
        again.findViewById(R.id.mMbtnNext).performClick();
        assertEquals(app().getString(R.string.widget_changed), ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
        // Robolectric gives each test a fresh app, so this widget is the saved list's only entry
        // and it kept all four cities.
        assertEquals(4, Global.getWidgetList(app()).get(0).getArrClock().size());
    }

    @Test
    public void offsetLabelsFollowTheZoneAndTheDay() {
        // With the device at Kolkata (+5:30): Tokyo (+9) shows +3:30, Kathmandu (+5:45) +0:15,
        // Karachi (+5) -0:30, and Etc/GMT+1, which is UTC-1 by the inverted POSIX sign, -6:30; an
        // equal offset reads 0HRS.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        assertEquals("0HRS", UtilsClock.getTimeZone(now("Asia/Kolkata")));
        assertEquals("+3:30", UtilsClock.getTimeZone(now("Asia/Tokyo")));
        assertEquals("+0:15", UtilsClock.getTimeZone(now("Asia/Kathmandu")));
        assertEquals("-0:30", UtilsClock.getTimeZone(now("Asia/Karachi")));
        assertEquals("-6:30", UtilsClock.getTimeZone(now("Etc/GMT+1")));
        // 14 h ahead of 10 h behind is a day ahead on the wall clock, whatever the date.
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+10"));
        // Etc/GMT-14 is UTC+14 and Etc/GMT+10 is UTC-10: 24 hours apart.
        assertEquals("+24HRS", UtilsClock.getTimeZone(now("Etc/GMT-14")));
    }

    static RecyclerView.ViewHolder row(RecyclerView rv, int pos) {
        // Scrolling first lays out the row; a row still off screen would give a null holder.
        rv.scrollToPosition(pos);
        settle();
        return rv.findViewHolderForAdapterPosition(pos);
    }

    static Bitmap widget(ItemWidget item) {
        return BaseProviderClass.getWidgetBitmap(app(), item);
    }

    /** The check, repeated if the minute turned while it ran. */
    static boolean sameMinute(BooleanSupplier check) {
        // The UTC minute is read before and after; if it changed, the check may have mixed two
        // minutes, so it runs again. Every zone offset is whole minutes, so any zone's minute
        // turns at the same moment.
        while (true) {
            int m = now("UTC").get(Calendar.MINUTE);
            boolean ok = check.getAsBoolean();
            if (m == now("UTC").get(Calendar.MINUTE)) return ok;
        }
    }

    static boolean white(int c) {
        // Above 247 on every channel counts as white, allowing for antialiased edges.
        return Color.red(c) > 247 && Color.green(c) > 247 && Color.blue(c) > 247;
    }

    @Test
    public void analogClockShowsThePickedCitysTimeInEveryStyleAndShape() throws Exception {
        AnalogClockActivity an = openTile(R.id.mBtnAnalogC, AnalogClockActivity.class);
        an.mIvPreview.performClick();
        TimeZoneActivity tz = picker();
        pick(tz, "kathmandu");
        deliver(an, tz);
        // The preview redraws in steps, so two pauses let the chosen zone reach it.
        settle();
        settle();
        assertEquals("Asia/Kathmandu", an.itemWidget.getItemTimeShow().name);

        an.onSettingClick(null);
        SettingAnalogClockActivity st = AppHost.follow(SettingAnalogClockActivity.class, 10000);
        st.onTapItemClick(R.string.setting_style_option);
        RecyclerView styles = st.findViewById(R.id.rv_color);
        // All 15 styles must draw the white hand at the Kathmandu minute at radius 280 around
        // (400, 400).
        for (int s = 0; s < 15; s++) {
            row(styles, s).itemView.findViewById(R.id.v_color).performClick();
            assertEquals(s, st.itemWidget.getColorClockStyle());
            assertTrue("style " + s, sameMinute(() -> white(at(widget(st.itemWidget), 400, 400, 280,
                    now("Asia/Kathmandu").get(Calendar.MINUTE)))));
        }
        row(styles, 0).itemView.findViewById(R.id.v_color).performClick();
        // Circle (checked) or rounded square: the corner at (60, 60) is outside only the circle.
        st.<CheckBox>findViewById(R.id.cb_circle).setChecked(false);
        // Square, the corner is opaque; circle, the corner lies outside the face and is
        // transparent.
        assertEquals(255, Color.alpha(widget(st.itemWidget).getPixel(60, 60)));
        st.<CheckBox>findViewById(R.id.cb_circle).setChecked(true);
        assertEquals(0, Color.alpha(widget(st.itemWidget).getPixel(60, 60)));
        st.onApply(null);
        deliver(an, st);

        ItemWidget placed = place(an);
        assertEquals(12, placed.getType());
        assertEquals("Asia/Kathmandu", placed.getItemTimeShow().name);
        // Kathmandu is 45 minutes off UTC's minute, so white at its minute and not at UTC's shows
        // the hand follows the picked zone, not UTC.
        assertTrue(sameMinute(() -> {
            Bitmap bm = widget(placed);
            int m = now("Asia/Kathmandu").get(Calendar.MINUTE);
            return white(at(bm, 400, 400, 280, m)) && !white(at(bm, 400, 400, 280, now("UTC").get(Calendar.MINUTE)));
        }));
    }

    @Test
    public void colourClockPagesSizesPicksACityAndDrawsEachStyle() throws Exception {
        ColorClockActivity cc = openTile(R.id.mBtnColorC, ColorClockActivity.class);
        // The size-3 preview is built in the background; the test waits for it before using the
        // pages.
        assertTrue(AppHost.idleUntil(() -> cc.colorClockAdpater.previewBitmap3 != null, 10000));
        RecyclerView pages = cc.findViewById(R.id.rv_preview);
        pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.im_preview).performClick();
        TimeZoneActivity tz = picker();
        pick(tz, "kathmandu");
        deliver(cc, tz);
        assertEquals("Asia/Kathmandu", cc.itemWidget.getItemTimeShow().name);
        pages.smoothScrollToPosition(1);
        assertTrue(AppHost.idleUntil(() -> cc.itemWidget.getSize() == 2, 5000));
        assertEquals(cc.colorClockAdpater.previewHeight2, pages.getLayoutParams().height);

        cc.findViewById(R.id.mMbtnEdit).performClick();
        SettingColorClockActivity st = AppHost.follow(SettingColorClockActivity.class, 10000);
        st.onTapItemClick(R.string.setting_style_option);
        RecyclerView styles = st.findViewById(R.id.rv_color);
        // Styles 6 down to 0, each must keep the widget 377 high.
        for (int s = 6; s >= 0; s--) {
            row(styles, s).itemView.findViewById(R.id.im_clock_style).performClick();
            assertEquals(s, st.itemWidget.getColorClockStyle());
            assertEquals(377, widget(st.itemWidget).getHeight());
        }
        st.onApply(null);
        deliver(cc, st);
        ItemWidget placed = place(cc);
        assertEquals(9, placed.getType());
        assertEquals(2, placed.getSize());
        assertEquals("Asia/Kathmandu", placed.getItemTimeShow().name);
        // Reopened from the widget, the list shows the size-2 page at its height.
        ColorClockActivity again = reopen(placed, ColorClockActivity.class);
        assertEquals(again.colorClockAdpater.previewHeight2, again.findViewById(R.id.rv_preview).getLayoutParams().height);
    }

    /** A fixed zone where it is now that hour of the day. */
    static String zoneAt(int hour) {
        // k is the wanted hour minus the current UTC hour, wrapped into -12 to 11: at 20 UTC, hour
        // 0 gives floorMod(-8, 24) - 12 = 4.
        int k = Math.floorMod(hour - now("UTC").get(Calendar.HOUR_OF_DAY) + 12, 24) - 12;
        // Etc/GMT signs are inverted, so 4 hours ahead is Etc/GMT-4; k of 0 gives Etc/GMT.
        return "Etc/GMT" + (k > 0 ? "-" + k : k < 0 ? "+" + -k : "");
    }

    static Bitmap colourClock(int style, String zone) {
        ItemWidget item = new ItemWidget(1);
        item.setType(9);
        item.setColorClockStyle(style);
        item.setColorText(Color.WHITE);
        // Only the zone id varies; the other labels are fixed text so bitmaps differ only by time.
        item.setClock(new ItemTimeShow("X", "X", zone, "", "X"));
        return widget(item);
    }

    @Test
    public void colourClockHoursFollowTheSettingAndStyleOneShowsTheZonesOffsetNow() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // 24-hour time is the default; tapping the time row turns it off.
        assertTrue(Global.isTimeFormat24h(app()));
        settings.findViewById(R.id.ll_time).performClick();
        assertFalse(Global.isTimeFormat24h(app()));
        // In 12 h, midnight reads 12 as noon does in 24 h, and 13:00 reads 1.
        assertTrue(sameMinute(() -> {
            // The 12-hour bitmaps are drawn first and the setting restored to 24 hours before
            // drawing the ones they are compared with.
            Global.setTimeFormat24h(app(), false);
            Bitmap midnight = colourClock(5, zoneAt(0)), one = colourClock(5, zoneAt(13));
            Global.setTimeFormat24h(app(), true);
            return midnight.sameAs(colourClock(5, zoneAt(12))) && one.sameAs(colourClock(5, zoneAt(1)));
        }));
        // Style 1 prints "GMT" and the zone's offset of the moment: a zone on summer time now
        // draws as the fixed zone of the same offset.
        String summer = TimeZone.getTimeZone("Australia/Sydney").inDaylightTime(new java.util.Date())
                ? "Australia/Sydney" : "America/New_York";
        int hours = TimeZone.getTimeZone(summer).getOffset(System.currentTimeMillis()) / 3600000;
        String fixed = "Etc/GMT" + (hours > 0 ? "-" + hours : "+" + -hours);
        assertTrue(sameMinute(() -> colourClock(1, summer).sameAs(colourClock(1, fixed))));
    }

    static String weather(long dt) {
        // Minimal weather JSON with one hourly entry 600 s after dt; single quotes are swapped for
        // double so the text stays readable here.
        return ("{'timezone':'Europe/Paris','current':{'dt':" + dt + "},'hourly':[{'dt':" + (dt + 600)
                + ",'temp':11.5,'weather':[{'description':'rain','icon':'10d'}]}],'daily':[{'temp':{'min':5,'max':14}}]}")
                .replace('\'', '"');
    }

    @Test
    public void colourClockStyleSevenFetchesOldWeatherFirstThenShowsIt() throws Exception {
        // An array, so the handler lambda can count requests.
        int[] hits = {0};
        // Port 0 lets the system pick a free port, read back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits[0]++;
            byte[] b = weather(System.currentTimeMillis() / 1000).getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        // Weather requests go to this local server, as the hit count below confirms.
        System.setProperty("weather.host", "http://127.0.0.1:" + server.getAddress().getPort());
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = app().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.85);
        here.setLongitude(2.35);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Three hours old, older than the 2 h the cached weather is trusted for.
        long old = System.currentTimeMillis() / 1000 - 3 * 3600;
        Global.saveWeatherData(app(), new Gson().fromJson(weather(old), ItemWeather.class));

        ColorClockActivity cc = openTile(R.id.mBtnColorC, ColorClockActivity.class);
        cc.findViewById(R.id.mMbtnEdit).performClick();
        SettingColorClockActivity st = AppHost.follow(SettingColorClockActivity.class, 10000);
        st.onTapItemClick(R.string.setting_style_option);
        RecyclerView styles = st.findViewById(R.id.rv_color);
        row(styles, 7).itemView.findViewById(R.id.im_clock_style).performClick();
        // Style 7 is not applied at once: the old weather is fetched anew first, and the style
        // stays 0 until it arrives.
        assertEquals(0, st.itemWidget.getColorClockStyle());
        assertTrue(AppHost.idleUntil(() -> st.itemWidget.getColorClockStyle() == 7, 10000));
        assertEquals(1, hits[0]);
        // The saved weather was replaced by the server's fresh copy.
        assertTrue(Global.getWeatherData(app()).getCurrent().getDt() > old);
        // Weather younger than 2 h is used at once.
        row(styles, 0).itemView.findViewById(R.id.im_clock_style).performClick();
        // The weather fetched above is now fresh, so style 7 applies at once and no second request
        // is made.
        row(styles, 7).itemView.findViewById(R.id.im_clock_style).performClick();
        assertEquals(7, st.itemWidget.getColorClockStyle());
        assertEquals(1, hits[0]);

        st.onApply(null);
        deliver(cc, st);
        ItemWidget placed = place(cc);
        assertEquals(7, placed.getColorClockStyle());
        // Icon 10d from the served weather; the widget's pixel at (210, 590) matches the icon's
        // centre.
        Bitmap icon = Utils.mGetfromAssets(app(), "wea/10d.png");
        assertEquals(icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2), widget(placed).getPixel(210, 590));
    }

    @Test
    public void digitalWatchRedrawsForEachFrameAndFaceAndShowsTheBattery() throws Exception {
        BatteryManager battery = app().getSystemService(BatteryManager.class);
        // A fixed battery level, so each redraw within a minute gives the same bitmap.
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 57);
        DigitClockSetupActivity dc = openTile(R.id.mBtnDigitalC, DigitClockSetupActivity.class);
        RecyclerView frames = dc.findViewById(R.id.rc_apple_colors), faces = dc.findViewById(R.id.rc_apple_watch_ui);
        // Widget width for each frame index 0 to 4.
        int[] widths = {448, 449, 450, 322, 260};
        for (int f = 0; f < 4; f++) {
            row(faces, f).itemView.performClick();
            assertEquals(f, dc.itemWidget.getWatchUiId());
            for (int c = 0; c < 5; c++) {
                int frame = c;
                assertTrue(sameMinute(() -> {
                    row(frames, frame).itemView.performClick();
                    // The preview after each frame tap must equal a fresh render, within one
                    // minute.
                    return ((BitmapDrawable) dc.previewImage.getDrawable()).getBitmap().sameAs(widget(dc.itemWidget));
                }));
                assertEquals(c, dc.itemWidget.getWatchColorId());
                assertEquals(widths[c], widget(dc.itemWidget).getWidth());
            }
        }
        assertTrue(sameMinute(() -> {
            Bitmap at57 = widget(dc.itemWidget);
            // Changing the level must change the bitmap, showing the battery is drawn.
            shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 58);
            return !at57.sameAs(widget(dc.itemWidget));
        }));
        ItemWidget placed = place(dc);
        assertEquals(7, placed.getType());
        // The last frame (4) and face (3) picked in the loops are what the placed widget keeps.
        assertEquals(4, placed.getWatchColorId());
        assertEquals(3, placed.getWatchUiId());
    }
}
