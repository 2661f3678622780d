/*
 * Robolectric tests that open the Settings screen with real clicks from the main screen and check
 * that each choice is stored where UtilsWeather and Global read it for drawing. They also check
 * that the notification switch decides whether MyService is asked to start and whether its
 * notification is shown. openSettings is the entry path for both tests. startedService reads the
 * shadow application's queue of requested service starts, which both tests share through the app
 * field.
 */
package com.torteno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torteno.W_weather.utils.UtilsWeather;
import com.torteno.adshelper.AdsHelper;
import com.torteno.service.MyService;
import com.torteno.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** The Settings screen, opened from the main screen, and the settings the widgets' drawing reads. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private SettingActivity openSettings() throws Exception {
        // Set before AppHost.start so that the launch runs with this ads status.
        AdsHelper.ads_status = "0";
        MainActivity main = AppHost.start();
        ((ViewGroup) ((ViewGroup) main.mRlSearch.getParent()).getChildAt(0)).getChildAt(2).performClick();
        return AppHost.follow(SettingActivity.class, 5000);
    }

    /** The next MyService start the app asked for (null if none). */
    private Intent startedService() {
        // Each getNextStartedService call removes the intent it returns. Starts of other services
        // queued ahead of a MyService start are therefore dropped, and the next call sees only
        // later starts.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; )
            if (MyService.class.getName().equals(next.getComponent().getClassName())) return next;
        return null;
    }

    @Test
    public void unitsFormatDateSwitchAndPhotoIntervalAreStoredForTheDrawings() throws Exception {
        SettingActivity settings = openSettings();
        TextView temp = settings.findViewById(R.id.tv_temp);
        TextView format = settings.findViewById(R.id.tv_time_format);
        assertEquals("C°", temp.getText().toString());
        // Celsius by default, so 20 comes back unchanged. After the toggle below, 20 × 9/5 + 32
        // gives 68.
        assertEquals("20°", UtilsWeather.getTemp(app, 20f));
        settings.findViewById(R.id.ll_temp).performClick();
        assertEquals("F°", temp.getText().toString());
        assertEquals("68°", UtilsWeather.getTemp(app, 20f));

        assertEquals("24h", format.getText().toString());
        settings.findViewById(R.id.ll_time).performClick();
        assertEquals("12h", format.getText().toString());
        assertFalse(Global.isTimeFormat24h(app));

        settings.findViewById(R.id.sw_show_date_location).performClick();
        assertTrue(Global.isFlagSet(app, "key_show_date_loc"));

        for (int minutes : new int[]{1, 5, 10, 30, 60}) {
            settings.findViewById(R.id.ll_change_photo).performClick();
            // The interval dialog's option views have ids equal to their minute values, so
            // findViewById(minutes) clicks the option for 1, 5, 10, 30 or 60.
            ShadowDialog.getLatestDialog().findViewById(minutes).performClick();
            // Waits up to 3 s for the stored interval to match before checking the label.
            assertTrue(AppHost.idleUntil(() -> Global.getTimeUpdateInterval(app) == minutes, 3000));
            assertEquals(minutes + " min", ((TextView) settings.findViewById(R.id.tv_time)).getText().toString());
        }
    }

    @Test
    public void notificationSwitchShowsAndRemovesTheServiceNotification() throws Exception {
        SettingActivity settings = openSettings();
        // Nothing has asked for MyService yet, so the queue holds no start.
        assertNull(startedService());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        settings.findViewById(R.id.sw_notification).performClick();
        // Robolectric does not run a requested service by itself. The intent the switch produced
        // is fed to a built service, with onStartCommand called using startId 1.
        ServiceController<MyService> service = Robolectric.buildService(MyService.class, startedService())
                .create().startCommand(0, 1);
        // Looks up the notification the service posted under id 2321; the same id is checked again
        // after switching off.
        Notification shown = shadowOf(nm).getNotification(2321);
        assertNotNull(shown);
        // Sending the notification's content intent must start SplashActivity.
        shown.contentIntent.send();
        assertNotNull(AppHost.peekStarted(SplashActivity.class));

        settings.findViewById(R.id.sw_notification).performClick();
        // A second start command (startId 2) carries the intent produced by switching off. After
        // it, nothing may remain under that id.
        service.withIntent(startedService()).startCommand(0, 2);
        assertNull(shadowOf(nm).getNotification(2321));

        // At launch the main screen starts the service only while the switch is on.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The switch is off here, so launching the main screen must request no start.
        assertNull(startedService());
        settings.findViewById(R.id.sw_notification).performClick();
        // Discards the start requested by the switch itself, so that the next check sees only the
        // one requested by the new main screen.
        startedService();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(startedService());
    }
}
