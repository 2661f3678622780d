/*
 * Drives the weather widget end to end under Robolectric: a faked location and geocoder name feed
 * the app, which fetches from a local WeatherServer whose address each test passes through the
 * "weather.host" system property. Tests then check the stored city and weather, the setup screen's
 * preview, the bitmap drawn on a pinned widget, the update path from a placed widget, and the
 * error path when the server path fails. Other tests cover city search, the GPS settings prompt,
 * drawing in each size and unit, and refetching stale weather. Helpers open screens through
 * AppHost and read the server's answer the same way the app does.
 */
package com.torteno;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torteno.W_color_clock.SettingColorClockActivity;
import com.torteno.W_weather.CityActivity;
import com.torteno.W_weather.WeatherSetupActivity;
import com.torteno.W_weather.item.ItemWeather;
import com.torteno.W_weather.utils.ItemCity;
import com.torteno.W_weather.utils.UtilsWeather;
import com.torteno.base.baseprovider.BaseProviderClass;
import com.torteno.dialogs.LoactionMsgDialog;
import com.torteno.dialogs.WeatherErrorDialog;
import com.torteno.item.ItemWidget;
import com.torteno.utils.Global;
import com.torteno.utils.WeatherUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import localserver.WeatherServer;

/** Weather widget: location -> local weather server -> stored weather -> previews and widget; city choice; refresh. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WeatherTest.DeviceGeocoder.class)
public class WeatherTest {

    /** The device's geocoder service (each Geocoder the app makes asks it): names every place as told. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static so that placeDevice can set the name before the app builds its own Geocoder; the
         * shadow has no other way to receive it. It keeps the last value across tests unless
         * placeDevice sets it again.
         */
        static String area;

        /**
         * Returns a single address whatever the coordinates or the requested maximum, with only
         * the sub-admin area set; the first test's check that the stored city is "Paris" shows
         * that the app takes the city name from this field.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            Address address = new Address(Locale.US);
            address.setSubAdminArea(area);
            return Collections.singletonList(address);
        }
    }

    private WeatherServer server;

    @Before
    public void startServer() throws Exception {
        // The property is set after start, so url() already names the running server; the app
        // reads it to build its fetch address.
        server = WeatherServer.start();
        System.setProperty("weather.host", server.url());
    }

    @After
    public void stopServer() {
        // Clearing the property means the next test's @Before sets it fresh, including after a
        // test that pointed it at the "/down" path.
        server.stop();
        System.clearProperty("weather.host");
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The device's part: location allowed and on, a GPS fix at the place, the Geocoder's name for it. */
    private static LocationManager placeDevice(double lat, double lon, String area) {
        // Both fine and coarse location are granted, so the app does not stop at a permission
        // prompt.
        shadowOf(app()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        LocationManager lm = app().getSystemService(LocationManager.class);
        // The network provider is switched on here; GPS keeps its default state, which the GPS
        // test switches off and on again itself.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // The fix is stamped with the current time so that it reads as recent, not as an old
        // last-known position.
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        DeviceGeocoder.area = area;
        return lm;
    }

    private static WeatherSetupActivity openFromMain() throws Exception {
        // The weather tile on the main screen starts the setup screen, and follow waits up to 10 s
        // for that activity.
        AppHost.start().findViewById(R.id.mBtnWeather).performClick();
        return AppHost.follow(WeatherSetupActivity.class, 10000);
    }

    /** What the server answers for a place, read as the app reads it. */
    private static ItemWeather answer(String lat, String lon) {
        // Builds the same one-call URL the app uses from the coordinate strings and parses the
        // text with Gson into ItemWeather, so assertions compare stored data with exactly what the
        // server returns for that place.
        return new Gson().fromJson(UtilsWeather.getText(WeatherUtils.buildOneCallUrl(lat, lon)), ItemWeather.class);
    }

    private static boolean previewed(WeatherSetupActivity setup) {
        // The setup screen's third preview bitmap is set only once weather has been loaded and
        // drawn, so tests use it as the signal that the preview is ready.
        return setup.adapterPreview.bm3 != null;
    }

    @Test
    public void weatherOfTheDeviceLocationIsStoredPreviewedAndDrawnOnTheAddedWidget() throws Exception {
        placeDevice(48.85, 2.35, "Paris");
        AppWidgetManager widgets = AppWidgetManager.getInstance(app());
        // With pinning supported, Next pins the widget instead of refusing to add it.
        shadowOf(widgets).setRequestPinAppWidgetSupported(true);
        WeatherSetupActivity setup = openFromMain();
        assertTrue(AppHost.idleUntil(() -> previewed(setup), 10000));

        ItemCity city = Global.getCityWeather(app());
        // Name, latitude and longitude are joined into one string so that a mismatch shows all
        // three values.
        assertEquals("Paris 48.85 2.35", city.getName() + " " + city.getLat() + " " + city.getLon());
        ItemWeather stored = Global.getWeatherData(app());
        // Sunrise serves as a fingerprint: equal values show the stored weather came from this
        // server answer for these coordinates.
        assertEquals(answer("48.85", "2.35").getCurrent().getSunrise(), stored.getCurrent().getSunrise());
        assertEquals(48, stored.getHourly().size());
        assertEquals(8, stored.getDaily().size());

        setup.findViewById(R.id.mMbtnNext).performClick();
        assertTrue(AppHost.idleUntil(setup::isFinishing, 5000));
        ItemWidget added = Global.getWidgetList(app()).get(0);
        // The added entry carries type 8, the same type the bitmap test sets by hand to draw
        // weather.
        assertEquals(8, added.getType());
        // Waits until the launcher has built the view for the new id and its im_photo holds a
        // drawable, since drawing happens after pinning.
        assertTrue(AppHost.idleUntil(() -> shadowOf(widgets).getViewFor(added.getIdWidget()) != null
                && ((ImageView) shadowOf(widgets).getViewFor(added.getIdWidget()).findViewById(R.id.im_photo)).getDrawable() != null, 5000));
        Bitmap drawn = ((BitmapDrawable) ((ImageView) shadowOf(widgets).getViewFor(added.getIdWidget())
                .findViewById(R.id.im_photo)).getDrawable()).getBitmap();
        // 512 is the width for size 1, as listed in the size table of the bitmap test.
        assertEquals(512, drawn.getWidth());
        // A fully opaque pixel at the centre shows that something was painted, not a transparent
        // blank.
        assertEquals(255, Color.alpha(drawn.getPixel(256, 256)));
    }

    @Test
    public void tappingAPlacedWideWeatherWidgetOpensItsChangeScreenAtThatSize() throws Exception {
        placeDevice(48.85, 2.35, "Paris");
        AppWidgetManager widgets = AppWidgetManager.getInstance(app());
        shadowOf(widgets).setRequestPinAppWidgetSupported(true);
        WeatherSetupActivity setup = openFromMain();
        assertTrue(AppHost.idleUntil(() -> previewed(setup), 10000));
        setup.itemWidget.setSize(2); // as a swipe to the second page does
        setup.findViewById(R.id.mMbtnNext).performClick();
        assertTrue(AppHost.idleUntil(setup::isFinishing, 5000));
        int id = Global.getWidgetList(app()).get(0).getIdWidget();
        assertTrue(AppHost.idleUntil(() -> shadowOf(widgets).getViewFor(id) != null, 5000));

        // Tapping the photo on the placed widget is how a user opens its change screen.
        shadowOf(widgets).getViewFor(id).findViewById(R.id.im_photo).performClick();
        WeatherSetupActivity change = AppHost.follow(WeatherSetupActivity.class, 10000);
        assertTrue(change.isUpdate);
        RecyclerView rv = change.findViewById(R.id.rv_preview);
        // Waits until the preview adapter has worked out its height for size 2 and the
        // RecyclerView's layout height has been set to it, meaning the screen opened at the
        // widget's size.
        assertTrue(AppHost.idleUntil(() -> change.adapterPreview.previewHeight2 > 0
                && rv.getLayoutParams().height == change.adapterPreview.previewHeight2, 5000));
        change.findViewById(R.id.mMbtnNext).performClick();
        assertTrue(change.isFinishing());
        assertEquals(app().getString(R.string.widget_changed), ShadowToast.getTextOfLatestToast());
        // The change updates the existing entry instead of adding a second one.
        assertEquals(1, Global.getWidgetList(app()).size());
        // The id stays the same and the size is now 2, joined into one string for a single
        // comparison.
        assertEquals(id + " 2", Global.getWidgetList(app()).get(0).getIdWidget() + " " + Global.getWidgetList(app()).get(0).getSize());
    }

    @Test
    public void failedFetchShowsTheErrorAndAddingIsRefused() throws Exception {
        placeDevice(48.85, 2.35, "Paris");
        // Overrides the address set in @Before, after placeDevice, so the fetch goes to the
        // server's "/down" path.
        System.setProperty("weather.host", server.url() + "/down");
        shadowOf(AppWidgetManager.getInstance(app())).setRequestPinAppWidgetSupported(true);
        WeatherSetupActivity setup = openFromMain();
        assertTrue(AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof WeatherErrorDialog, 10000));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Nothing is stored when the fetch fails.
        assertNull(Global.getWeatherData(app()));

        setup.findViewById(R.id.mMbtnNext).performClick();
        // The condition never holds, so this only gives any pending work the full 500 ms before
        // the screen is checked.
        AppHost.idleUntil(() -> false, 500);
        assertFalse(setup.isFinishing());
        assertTrue(Global.getWidgetList(app()).isEmpty());
    }

    @Test
    public void citySearchReturnsTheTypedCityWhoseWeatherIsFetchedAndLeavingItKeepsTheSetup() throws Exception {
        placeDevice(48.85, 2.35, "Paris");
        WeatherSetupActivity setup = openFromMain();
        assertTrue(AppHost.idleUntil(() -> previewed(setup), 10000));
        // The view argument is not needed for opening the city screen, so null is passed.
        setup.onChangeLocation(null);
        CityActivity left = AppHost.follow(CityActivity.class, 10000);
        left.onBackPressed();
        // Back delivers a result with no data; the setup screen has to handle that and stay open.
        shadowOf(setup).receiveResult(left.getIntent(), shadowOf(left).getResultCode(), null);
        assertFalse(setup.isFinishing());

        setup.onChangeLocation(null);
        CityActivity cities = AppHost.follow(CityActivity.class, 10000);
        // Waits until the full city list has loaded, more than 400 rows, before filtering.
        assertTrue(AppHost.idleUntil(() -> cities.cityAdapter.getItemCount() > 400, 10000));

        cities.edt.setText("TOKY");
        // Typing filters at once: the partial name "TOKY" leaves exactly one row.
        assertEquals(1, cities.cityAdapter.getItemCount());
        RecyclerView list = cities.findViewById(R.id.rv_timezone);
        assertTrue(AppHost.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null, 5000));
        TextView row = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_time);
        assertEquals("Tokyo, JP", row.getText().toString());
        row.performClick();
        assertTrue(cities.isFinishing());

        // The chosen city's result intent is handed back to the setup screen as the system would
        // deliver it.
        shadowOf(setup).receiveResult(cities.getIntent(), shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        // These coordinate strings are the ones the app uses for Tokyo, so the sunrise from this
        // answer identifies Tokyo's weather once it is stored.
        long tokyoSunrise = answer("35.6544", "139.7447").getCurrent().getSunrise();
        assertTrue(AppHost.idleUntil(() -> Global.getWeatherData(app()).getCurrent().getSunrise() == tokyoSunrise, 10000));
        assertEquals("Tokyo", Global.getCityWeather(app()).getName());
    }

    @Test
    public void gpsOffIsAskedForAndAFixMissingWithoutPlayServicesPromptsForLocation() throws Exception {
        LocationManager lm = placeDevice(48.85, 2.35, "Paris");
        // GPS is switched off so that the setup screen has to ask for location settings.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        WeatherSetupActivity setup = Robolectric.buildActivity(WeatherSetupActivity.class).setup().get();
        assertTrue(AppHost.idleUntil(() -> shadowOf(setup).peekNextStartedActivityForResult() != null, 5000));
        ShadowActivity.IntentForResult asked = shadowOf(setup).getNextStartedActivityForResult();
        // Action and request code are joined so that one comparison checks both.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS + " 1001", asked.intent.getAction() + " " + asked.requestCode);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // GPS is back on before the result arrives, so the retried fix succeeds and the preview
        // appears.
        shadowOf(setup).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertTrue(AppHost.idleUntil(() -> previewed(setup), 10000));

        // No last-known fix remains, and removing "data_weather" from the "share" preferences
        // leaves no stored weather to fall back on, so the new setup screen can only show the
        // location message dialog.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        app().getSharedPreferences("share", 0).edit().remove("data_weather").commit();
        Robolectric.buildActivity(WeatherSetupActivity.class).setup();
        assertTrue(AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof LoactionMsgDialog, 10000));
    }

    @Test
    public void storedWeatherIsDrawnInEachSizeInTheSettingsUnitWithDayOrNightBackground() throws Exception {
        // Weather is stored directly from the server's answer, so every bitmap below is drawn from
        // known data without any location step.
        String json = UtilsWeather.getText(WeatherUtils.buildOneCallUrl("35.65", "139.74"));
        Global.saveWeatherData(app(), new Gson().fromJson(json, ItemWeather.class));
        // Expected width and height for sizes 1, 2 and 3, in that order.
        int[][] dims = {{512, 512}, {1087, 512}, {1087, 1140}};
        Bitmap[] celsius = new Bitmap[3];
        for (int size = 1; size <= 3; size++) {
            ItemWidget item = new ItemWidget(size);
            item.setType(8);
            // The chained assignment keeps each Celsius bitmap so the Fahrenheit drawing can later
            // be compared with the size-2 one.
            Bitmap bm = celsius[size - 1] = BaseProviderClass.getWidgetBitmap(app(), item);
            assertEquals(dims[size - 1][0] + "x" + dims[size - 1][1], bm.getWidth() + "x" + bm.getHeight());
            assertEquals(255, Color.alpha(bm.getPixel(bm.getWidth() / 2, bm.getHeight() / 2)));
        }
        ItemWidget small = new ItemWidget(1);
        small.setType(8);
        // Every string value ending in two digits followed by d or n is rewritten to end in d; the
        // next save uses n instead, so the two bitmaps differ only in that letter.
        Global.saveWeatherData(app(), new Gson().fromJson(json.replaceAll("(\\d\\d)[dn]\"", "$1d\""), ItemWeather.class));
        Bitmap day = BaseProviderClass.getWidgetBitmap(app(), small);
        Global.saveWeatherData(app(), new Gson().fromJson(json.replaceAll("(\\d\\d)[dn]\"", "$1n\""), ItemWeather.class));
        // The pixel at 500,256 lies inside the 512 by 512 size-1 bitmap; day and night must give
        // it different colours.
        assertNotEquals(day.getPixel(500, 256), BaseProviderClass.getWidgetBitmap(app(), small).getPixel(500, 256));

        Global.saveWeatherData(app(), new Gson().fromJson(json, ItemWeather.class));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Tapping the temperature row switches the unit, and the label then reads F°.
        settings.findViewById(R.id.ll_temp).performClick();
        assertEquals("F°", ((TextView) settings.findViewById(R.id.tv_temp)).getText().toString());
        ItemWidget wide = new ItemWidget(2);
        wide.setType(8);
        // The same stored weather drawn at size 2 after the switch must differ from the Celsius
        // bitmap kept earlier.
        assertFalse(celsius[1].sameAs(BaseProviderClass.getWidgetBitmap(app(), wide)));
    }

    @Test
    public void weatherOlderThanTwoHoursIsFetchedAgainOnTheWeatherAndColourClockStyle7Screens() throws Exception {
        placeDevice(48.85, 2.35, "Paris");
        ItemWeather weather = answer("48.85", "2.35");
        // Seconds, matching the unit of the weather's dt field.
        long now = System.currentTimeMillis() / 1000;
        weather.getCurrent().dt = now - 3600;
        Global.saveWeatherData(app(), weather);
        WeatherSetupActivity fresh = Robolectric.buildActivity(WeatherSetupActivity.class).setup().get();
        // One-hour-old weather is previewed at once from the store, with no waiting.
        assertTrue(previewed(fresh));
        AppHost.idleUntil(() -> false, 1000);
        // After a second of idling, dt is unchanged, so one-hour-old data was not fetched again.
        assertEquals(now - 3600, Global.getWeatherData(app()).getCurrent().getDt());

        weather.getCurrent().dt = now - 7200;
        Global.saveWeatherData(app(), weather);
        Robolectric.buildActivity(WeatherSetupActivity.class).setup();
        // At two hours old the screen fetches again; the fresh answer carries a dt at or after
        // now.
        assertTrue(AppHost.idleUntil(() -> Global.getWeatherData(app()).getCurrent().getDt() >= now, 10000));

        // Stores the stale copy again so the colour clock screen has to fetch for itself.
        Global.saveWeatherData(app(), weather);
        ItemWidget clock = new ItemWidget(1);
        clock.setType(9);
        // The widget to edit is passed as JSON under "data_item_widget", the extra the style
        // screen reads.
        SettingColorClockActivity style = Robolectric.buildActivity(SettingColorClockActivity.class,
                new Intent().putExtra("data_item_widget", new Gson().toJson(clock))).setup().get();
        style.applyClockStyle(7);
        assertTrue(AppHost.idleUntil(() -> style.itemWidget.getColorClockStyle() == 7, 10000));
        // Choosing style 7 refreshes the weather along with the style change.
        assertTrue(Global.getWeatherData(app()).getCurrent().getDt() >= now);
    }
}
