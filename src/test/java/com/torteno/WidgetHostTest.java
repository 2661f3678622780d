/*
 * Checks widget behaviour through the full host cycle, with Robolectric's AppWidgetManager acting
 * as launcher and broadcasts standing in for what the system sends the provider. Helpers open a
 * setup screen from the main screen, press Next to pin, read the bitmap the widget view shows, and
 * send update or deleted broadcasts to ProviderOne. Tests cover pinning with and without launcher
 * support, tapping a widget to change it, the minute alarm that redraws photo widgets and advances
 * them at the set interval, and the step counter service that feeds the digital clock, including
 * its restart on a lower sensor total and its stop on removal.
 */
package com.torteno;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torteno.W_digital_clock.DigitClockSetupActivity;
import com.torteno.W_photo.PhotoSetupActivity;
import com.torteno.W_photo.ShowPhotoActivity;
import com.torteno.W_pin.PinSetupActivity;
import com.torteno.item.ItemWidget;
import com.torteno.provider.ProviderOne;
import com.torteno.service.CountStepService;
import com.torteno.utils.Global;
import com.torteno.utils.PinSetUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Widgets on the home screen. Robolectric's AppWidgetManager is the launcher: with pinning
 * supported, requestPinAppWidget binds a new id and sends the callback with EXTRA_APPWIDGET_ID.
 * What the system sends a provider (update after binding, deleted on removal) is sent here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetHostTest {

    /**
     * Both are reset in setUp before each test.
     */
    private Application app;
    private AppWidgetManager awm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        awm = AppWidgetManager.getInstance(app);
        CountStepService.stepCount = 0; // as in a new process
    }

    /**
     * Clicks the given main-screen tile and waits up to 10 s for that screen to open.
     */
    private <T extends Activity> T open(MainActivity main, int tile, Class<T> cls) {
        main.findViewById(tile).performClick();
        return AppHost.follow(cls, 10000);
    }

    /** "Next" on a setup screen; the launcher places the widget and the screen closes. */
    private ItemWidget place(Activity setup) {
        // Pinning support is switched on here, so a test can press Next earlier to see the
        // unsupported path.
        shadowOf(awm).setRequestPinAppWidgetSupported(true);
        setup.findViewById(R.id.mMbtnNext).performClick();
        assertTrue(AppHost.idleUntil(setup::isFinishing, 10000));
        ArrayList<ItemWidget> list = Global.getWidgetList(app);
        // The newest widget is the last in the list, since a pinned widget is appended.
        return list.get(list.size() - 1);
    }

    /** The bitmap the widget's im_photo shows once it is drawn. */
    private Bitmap shown(int id) {
        // Waits until the launcher has the view for this id and im_photo holds a drawable; both
        // update and first draw arrive after the looper runs.
        AppHost.idleUntil(() -> {
            View v = shadowOf(awm).getViewFor(id);
            return v != null && ((ImageView) v.findViewById(R.id.im_photo)).getDrawable() != null;
        }, 10000);
        return ((BitmapDrawable) ((ImageView) shadowOf(awm).getViewFor(id).findViewById(R.id.im_photo))
                .getDrawable()).getBitmap();
    }

    private void toProvider(String action, int id) {
        // Both the id array and the single id are set, so the same helper serves the update and
        // deleted broadcasts whichever extra the provider reads.
        app.sendBroadcast(new Intent(action).setComponent(new ComponentName(app, ProviderOne.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id})
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // Gives the provider 200 ms to handle the broadcast.
        AppHost.idleUntil(() -> false, 200);
    }

    @Test
    public void nextPinsTheWidgetAndItShowsItsTypesDrawing() throws Exception {
        PinSetupActivity setup = open(AppHost.start(), R.id.mBtnBattery, PinSetupActivity.class);
        // A launcher without pinning: the screen says so and stays.
        setup.findViewById(R.id.mMbtnNext).performClick();
        assertEquals(app.getString(R.string.error_widget_pinning_not_supported_by_launcher),
                ShadowToast.getTextOfLatestToast());
        assertFalse(setup.isFinishing());

        ItemWidget placed = place(setup);
        assertEquals(app.getString(R.string.widget_added), ShadowToast.getTextOfLatestToast());
        assertEquals(1, Global.getWidgetList(app).size());
        // The launcher has bound exactly this one id for ProviderOne.
        assertArrayEquals(new int[]{placed.getIdWidget()},
                awm.getAppWidgetIds(new ComponentName(app, ProviderOne.class)));
        Bitmap bm = shown(placed.getIdWidget());
        // The drawing is not the error image and matches a direct call to the battery drawing for
        // the same item.
        assertFalse(bm.sameAs(BitmapFactory.decodeResource(app.getResources(), R.drawable.im_error)));
        assertTrue(bm.sameAs(PinSetUtils.createBatteryPinBitmap(app, placed)));
    }

    @Test
    public void tappingAPlacedWidgetOpensItsScreenToChangeIt() throws Exception {
        PinSetupActivity setup = open(AppHost.start(), R.id.mBtnBattery, PinSetupActivity.class);
        int id = place(setup).getIdWidget();
        Bitmap before = shown(id);

        shadowOf(awm).getViewFor(id).findViewById(R.id.im_photo).performClick();
        PinSetupActivity update = AppHost.follow(PinSetupActivity.class, 10000);
        assertTrue(update.isUpdate);
        assertEquals(id, update.itemWidget.getIdWidget());
        assertEquals(app.getString(R.string.change_widget),
                ((TextView) update.findViewById(R.id.mMbtnNext)).getText().toString());

        update.findViewById(R.id.mMbtnNext).performClick();
        assertTrue(update.isFinishing());
        assertEquals(app.getString(R.string.widget_changed), ShadowToast.getTextOfLatestToast());
        // Compares object identity, so the change has to produce a new bitmap, not repaint the old
        // one.
        assertTrue(AppHost.idleUntil(() -> shown(id) != before, 10000));
        List<ItemWidget> list = Global.getWidgetList(app);
        assertEquals(1, list.size());
        assertEquals(id, list.get(0).getIdWidget());
    }

    /**
     * Exactly one alarm must be scheduled; rescheduling each minute must not pile up duplicates.
     */
    private ScheduledAlarm onlyAlarm() {
        List<ScheduledAlarm> alarms = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        return alarms.get(0);
    }

    /** The alarm is due at the start of the next minute; it fires. */
    private void tick() {
        ScheduledAlarm alarm = onlyAlarm();
        // A trigger time that is a multiple of 60000 ms lands at the start of a minute.
        assertEquals(0, alarm.getTriggerAtMs() % 60000);
        // It is also due within the next minute, not further ahead.
        assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);
        shadowOf(app.getSystemService(AlarmManager.class)).fireAlarm(alarm);
        AppHost.idleUntil(() -> false, 200);
    }

    private int photoIndex() {
        // The first widget's count serves as the index of the photo shown.
        return Global.getWidgetList(app).get(0).getCount();
    }

    @Test
    public void theMinuteTickRedrawsAndMovesPhotoWidgetsOnEveryTimeUpdateMinutes() throws Exception {
        PhotoSetupActivity setup = open(AppHost.start(), R.id.mBtnPhoto, PhotoSetupActivity.class);
        setup.onPickPhoto(null);
        assertTrue(AppHost.idleUntil(() -> AppHost.peekStarted(ShowPhotoActivity.class) != null, 5000));
        // The picker's result hands back two image URIs, so the index moves between 0 and 1.
        shadowOf(setup).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra(ShowPhotoActivity.ARR_PHOTO, new String[]{"content://media/external/images/media/1",
                        "content://media/external/images/media/2"}));
        int id = place(setup).getIdWidget();
        assertEquals(0, photoIndex());

        // Bound by the launcher, the provider gets its first update: the tick starts.
        toProvider(AppWidgetManager.ACTION_APPWIDGET_UPDATE, id);
        Bitmap drawn = shown(id);
        tick();
        // At the default interval the first tick advances the photo from 0 to 1.
        assertEquals(1, photoIndex());
        assertNotSame(drawn, shown(id));
        // After firing, the alarm has been set again, still only once.
        onlyAlarm();

        // Every 5 minutes: of five ticks one moves the photo on (and back to the first of two).
        Global.setTimeUpdateInterval(app, 5);
        int moves = 0;
        for (int i = 0; i < 5; i++) {
            drawn = shown(id);
            int index = photoIndex();
            tick();
            if (photoIndex() != index) {
                moves++;
                assertNotSame(drawn, shown(id));
            } else {
                // A tick that does not advance leaves the same bitmap object, so no redraw took
                // place.
                assertSame(drawn, shown(id));
            }
        }
        assertEquals(1, moves);
        // The one move wraps the index from 1 back to 0, the first of the two photos.
        assertEquals(0, photoIndex());
    }

    /**
     * Samples every second pixel in each direction and counts exact matches of #FFE601; a 512 by
     * 512 bitmap gives 256 times 256, that is 65536 samples.
     */
    private static int yellow(Bitmap bm) {
        int n = 0;
        for (int y = 0; y < bm.getHeight(); y += 2)
            for (int x = 0; x < bm.getWidth(); x += 2)
                if (bm.getPixel(x, y) == Color.parseColor("#FFE601")) n++;
        return n;
    }

    private static void steps(SensorManager sm, Sensor sensor, float total) {
        // The value passed is the sensor's running total, not a per-event count.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{total}).build());
    }

    @Test
    public void aStepReadingReachesTheWatchAndRemovingTheWatchStopsCounting() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        SensorManager sm = app.getSystemService(SensorManager.class);
        Sensor stepSensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sm).addSensor(stepSensor);

        DigitClockSetupActivity setup = open(AppHost.start(), R.id.mBtnDigitalC, DigitClockSetupActivity.class);
        // Opening the digital clock screen requests activity recognition with request code 500.
        assertEquals(500, shadowOf(setup).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACTIVITY_RECOGNITION},
                shadowOf(setup).getLastRequestedPermission().requestedPermissions);
        // 0 is PERMISSION_GRANTED, so this answers the request as if the user allowed it.
        setup.onRequestPermissionsResult(500, new String[]{Manifest.permission.ACTIVITY_RECOGNITION}, new int[]{0});
        assertTrue(Global.isOptionEnabled(app, "key_step_service"));
        int id = place(setup).getIdWidget();
        // With no steps counted yet, nothing is drawn in yellow.
        assertEquals(0, yellow(shown(id)));

        // The provider's first update starts the step counter in the foreground.
        toProvider(AppWidgetManager.ACTION_APPWIDGET_UPDATE, id);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CountStepService.class.getName(), started.getComponent().getClassName());
        // Built by hand from the started intent, since the test runner does not run the service on
        // its own.
        CountStepService service = Robolectric.buildService(CountStepService.class, started).create()
                .startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        Bitmap before = shown(id);
        // A running total of 2500 reaches the watch, which then shows yellow.
        steps(sm, stepSensor, 2500);
        AppHost.idleUntil(() -> shown(id) != before, 10000);
        assertTrue(yellow(shown(id)) > 50);

        // The next tick starts the day's count from there; a lower total (the sensor restarted
        // at a reboot) starts it again, so 1200 steps later the watch shows 1200, not -1200.
        tick();
        // Right after the tick the day's count starts from 2500, so nothing is yellow.
        assertEquals(0, yellow(shown(id)));
        steps(sm, stepSensor, 100);
        tick();
        steps(sm, stepSensor, 1300);
        tick();
        // 1300 minus the new base of 100 gives 1200 steps, enough for yellow again.
        assertTrue(yellow(shown(id)) > 50);

        toProvider(AppWidgetManager.ACTION_APPWIDGET_DELETED, id);
        // Deleting removes the widget's entry and turns off the step option.
        assertTrue(Global.getWidgetList(app).isEmpty());
        assertFalse(Global.isOptionEnabled(app, "key_step_service"));
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(CountStepService.class.getName(), stopped.getComponent().getClassName());
        service.onDestroy(); // as the system does once it is stopped: the sensor is let go
        assertFalse(shadowOf(sm).hasListener(service));
    }
}
