/*
 * Drives the calendar and photo widgets end to end under Robolectric, with content providers and
 * shadows that play the device's calendar, media store, image decoding and geocoder. Each test
 * registers the provider it needs with setupContentProvider, fills Media's static rows or inserts
 * calendar records, then starts the app through AppHost, follows the screens it launches and hands
 * results back by hand. The checks read pixels of the bitmap BaseProviderClass.getWidgetBitmap
 * renders. Media.rows and Media.modified are static and carry over between tests, so each test
 * that reads them sets them before the app queries. setUp grants storage and moves the default
 * zone so the local hour is 10; tearDown restores the zone.
 */
package com.torteno;

import static org.junit.Assert.*;
import static com.torteno.NoteQuoteBatteryWidgetsTest.inked;
import static com.torteno.NoteQuoteBatteryWidgetsTest.tapAt;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.CalendarContract;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import com.torteno.W_calendar.CalendarSetupActivity;
import com.torteno.W_calendar.SettingCalendarActivity;
import com.torteno.W_photo.PhotoSetupActivity;
import com.torteno.W_photo.ShowPhotoActivity;
import com.torteno.W_photo.utils.UtilsPhoto;
import com.torteno.utils.Global;
import com.torteno.base.baseprovider.BaseProviderClass;
import com.torteno.item.ItemWidget;
import com.google.gson.Gson;
import com.torteno.library.customswitch.SwitchButton;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.util.*;
import java.util.concurrent.*;

/** Calendar (type 3) and photo (type 4) widgets, from the main screen's tile to the widget bitmap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarPhotoWidgetsTest {

    /** The device's calendar (the host's part): the events and their occurrences (instances). */
    public static class Events extends ContentProvider {
        /**
         * Only Events creates this in-memory database; Media and its subclass override onCreate
         * and query, so they never touch it.
         */
        SQLiteDatabase db;

        @Override public boolean onCreate() {
            // A null path gives an in-memory database, so the calendar starts empty for each
            // provider instance.
            db = SQLiteDatabase.create(null);
            // Columns carry no types, which SQLite accepts; the table names match the first path
            // segment of CalendarContract.Events.CONTENT_URI and Instances.CONTENT_URI.
            db.execSQL("CREATE TABLE events (title, description, dtstart, dtend, allDay, displayColor)");
            db.execSQL("CREATE TABLE instances (title, description, begin, end, allDay, displayColor)");
            return true;
        }
        /**
         * The table is the first path segment, so for an instances URI any begin/end segments
         * after it are ignored and only the caller's selection filters rows.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return db.query(u.getPathSegments().get(0), p, s, a, null, null, o); }
        /**
         * The new rowid is appended to the URI; db.insert gives -1 when a value names a column the
         * table lacks.
         */
        @Override public Uri insert(Uri u, ContentValues v) { return ContentUris.withAppendedId(u, db.insert(u.getPathSegments().get(0), null, v)); }
        @Override public String getType(Uri u) { return null; }
        /**
         * delete and update change nothing and report zero rows.
         */
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The device's media store (the host's part): images (id, width, height, album), date, files. */
    public static class Media extends Events {
        /**
         * One array per image, in the column order of the projection the app asks for;
         * MatrixCursor.addRow throws if a row's length differs from the projection's.
         */
        static Object[][] rows = {};
        /**
         * In seconds; the test divides milliseconds by 1000 before storing it here.
         */
        static long modified;

        /**
         * Skips the database Events would create; this provider answers only from the static
         * fields.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * The cursor takes the caller's projection, so it assumes one is passed.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            // A one-column projection is answered with the single modified value; any wider
            // projection gets every row.
            if (p.length == 1) c.addRow(new Object[]{modified});
            else for (Object[] r : rows) c.addRow(r);
            return c;
        }
        @Override public ParcelFileDescriptor openFile(Uri u, String mode) throws FileNotFoundException {
            // The last segment is the id, so .../media/3 opens m3.jpg in the cache dir; an id with
            // no file, such as 4, makes ParcelFileDescriptor.open throw FileNotFoundException.
            return ParcelFileDescriptor.open(file(u.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        /**
         * Every URI is typed as JPEG, matching what photo() writes.
         */
        @Override public String getType(Uri u) { return "image/jpeg"; }
    }

    /** A media store whose scan waits before its last row until let go. */
    public static class SlowMedia extends Media {
        /**
         * reached opens when the scan is about to step onto its last row; go is opened by the test
         * to let it finish. A CountDownLatch cannot be reset, so both stay open for later queries
         * in the same JVM.
         */
        static final CountDownLatch reached = new CountDownLatch(1), go = new CountDownLatch(1);

        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return new CursorWrapper(super.query(u, p, s, a, o)) {
                @Override public boolean moveToNext() {
                    // Position getCount()-2 means the next move lands on the last row: with two
                    // rows it pauses when moving from 0 to 1; with one row, -1 is the position
                    // before the first, so it pauses before any row is read.
                    if (getPosition() == getCount() - 2) {
                        reached.countDown();
                        // The wait ends after 10 s even if go was never opened, so a failed test
                        // does not hang.
                        try { go.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { }
                    }
                    return super.moveToNext();
                }
            };
        }
    }

    /** Robolectric's own getBitmap hands back a blank bitmap; this decodes the image as Android does. */
    @Implements(MediaStore.Images.Media.class)
    public static class MediaBitmaps {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
            // The software allocator makes the bitmap readable by getPixel, which does not work on
            // hardware bitmaps.
            return ImageDecoder.decodeBitmap(ImageDecoder.createSource(cr, url), (d, i, s) -> d.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE));
        }
    }

    /** The device's geocoder (the host's part): every place is in Paris. */
    @Implements(Geocoder.class)
    public static class Places {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            // Whatever the coordinates or max, the answer is one Address whose admin area is
            // Paris.
            Address paris = new Address(Locale.US);
            paris.setAdminArea("Paris");
            return Collections.singletonList(paris);
        }
    }

    /** A geocoder that finds the place but no name for it. */
    @Implements(Geocoder.class)
    public static class Unnamed {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            // No field of this Address is set, so it has no admin area or locality.
            return Collections.singletonList(new Address(Locale.US));
        }
    }

    /**
     * Appending an id gives the content URI the app stores for a picked photo, e.g. MEDIA + 1.
     */
    private static final String MEDIA = "content://media/external/images/media/";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read when the test instance is built, before setUp changes it, so tearDown can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        // Storage was answered at the first start; local time is mid-morning, so today's events fit.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The first available zone whose current hour is 10; events an hour or two from now then
        // fall at 11:00 and 12:00, inside today.
        TimeZone.setDefault(Arrays.stream(TimeZone.getAvailableIDs()).map(TimeZone::getTimeZone)
                .filter(z -> Calendar.getInstance(z).get(Calendar.HOUR_OF_DAY) == 10).findFirst().get());
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /**
     * The same name is used by photo() to write and by Media.openFile to read: id "6" maps to
     * m6.jpg in the cache dir.
     */
    static File file(String id) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), "m" + id + ".jpg");
    }

    /** A photo of the media store: w x h of one colour, its middle half across of another. */
    private static void photo(int id, int w, int h, int edge, int middle) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(edge);
        // Columns from w/4 up to but not including 3w/4 take the middle colour: for 400x200, x 100
        // to 299 are red and the rest blue.
        for (int x = w / 4; x < w * 3 / 4; x++) for (int y = 0; y < h; y++) b.setPixel(x, y, middle);
        try (FileOutputStream out = new FileOutputStream(file("" + id))) {
            // Even at quality 100 JPEG is lossy, which is why checks compare colour channels
            // against thresholds instead of exact pixels.
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    /** An hour's event first held at first, with an occurrence at start. */
    private void addEvent(String title, long first, long start, int color) {
        // The same values feed two rows: an instance row with begin/end, then an event row with
        // dtstart/dtend, each an hour long.
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("allDay", 0);
        v.put("displayColor", color);
        v.put("begin", start);
        v.put("end", start + 3600000);
        app.getContentResolver().insert(CalendarContract.Instances.CONTENT_URI, v);
        // begin and end must go before the events insert, since that table has no such columns and
        // the insert would fail.
        v.remove("begin");
        v.remove("end");
        v.put("dtstart", first);
        v.put("dtend", first + 3600000);
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, v);
    }

    @Test
    public void calendarTileToWidgetWithTodaysEventsAndMonth() throws Exception {
        // Registered before the app starts, so its calendar queries reach Events.
        Robolectric.setupContentProvider(Events.class, CalendarContract.AUTHORITY);
        MainActivity main = AppHost.start();
        main.findViewById(R.id.mBtnCalender).performClick();
        // Robolectric records the permission request but gives no answer, so the test grants the
        // permission and calls onRequestPermissionsResult itself with the recorded request code.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CALENDAR, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        CalendarSetupActivity setup = AppHost.follow(CalendarSetupActivity.class, 20000);

        // No event today: the small widget says so, with no colour bar.
        Bitmap small = BaseProviderClass.getWidgetBitmap(setup, setup.itemWidget);
        assertTrue(inked(small, 45, 320, 300, 352, 0));
        assertEquals(small.getPixel(45, 300), small.getPixel(100, 300));

        // With the local hour at 10, Dentist's instance runs 11:00 to 12:00 and Weekly's 12:00 to
        // 13:00; Last week's only instance lies seven days back.
        long now = System.currentTimeMillis();
        addEvent("Dentist", now + 3600000, now + 3600000, Color.BLUE);
        addEvent("Last week", now - 7 * 86400000L, now - 7 * 86400000L, Color.GREEN);
        // A weekly event first held last week repeats today.
        addEvent("Weekly", now - 7 * 86400000L + 7200000, now + 7200000, Color.RED);
        RecyclerView rv = setup.findViewById(R.id.rv_preview);
        // The smooth scroll runs over frames, so the size change to 2 is awaited before checking
        // the list's height.
        rv.smoothScrollToPosition(1);
        assertTrue(AppHost.idleUntil(() -> setup.itemWidget.getSize() == 2, 5000));
        assertEquals(setup.adapterPreview.previewHeight2, rv.getLayoutParams().height);

        setup.onSettingCalendar(null);
        NoteQuoteBatteryWidgetsTest.style(setup, SettingCalendarActivity.class, R.string.today, 1);
        // The colour saved under the today label, with 0 as default when none is stored; it must
        // differ from #ea4e3d once the setting was used.
        int today = setup.itemWidget.getColor(setup.getString(R.string.today), 0);
        assertNotEquals(Color.parseColor("#ea4e3d"), today);
        Bitmap bm = BaseProviderClass.getWidgetBitmap(setup, setup.itemWidget);
        // Bars sit at x 45 in each event's display colour, Dentist (11:00) above Weekly (12:00).
        assertEquals(1086, bm.getWidth());
        assertEquals(Color.BLUE, bm.getPixel(45, 100));
        assertEquals(Color.RED, bm.getPixel(45, 240));
        // Month grid, Monday first: today in a circle of the chosen colour, and the month's last day drawn.
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_MONTH), days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs 1 (Sunday) to 7, so (d + 5) % 7 puts Monday at 0 and Sunday at 6; weeks
        // is the ceiling of (first + days) / 7, e.g. a 31-day month starting on Wednesday gives
        // first 2 and weeks 39 / 7 = 5.
        int first = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7, weeks = (first + days + 6) / 7;
        // Row height shrinks as the grid needs more week rows: 72 for 4, 63 for 5, 56 for 6.
        int hh = weeks == 4 ? 72 : weeks == 5 ? 63 : 56;
        // Cell indexes from the grid's top left, column index % 7 and row index / 7: t for today,
        // l for the month's last day.
        int t = first + day - 1, l = first + days - 1;
        // Cells are 72 wide from x 574, and a row's baseline is 90 + hh * (row + 2); e.g. first 2,
        // day 15 and 5 weeks give t 16, so the probe is at x 574 + 144 + 20 = 738, y 90 + 63 * 4 -
        // 40 = 302.
        assertEquals(today, bm.getPixel(574 + t % 7 * 72 + 20, 90 + hh * (t / 7 + 2) - 40));
        assertTrue(inked(bm, 574 + l % 7 * 72, 90 + hh * (l / 7 + 2) - 26, 574 + l % 7 * 72 + 50, 90 + hh * (l / 7 + 2), 0));
    }

    @Test
    @Config(shadows = {MediaBitmaps.class, Places.class})
    public void photoTileToWidgetChosenCroppedRemovedWithDateAndPlace() throws Exception {
        // The media store is served by Media under MediaStore.AUTHORITY before the app starts.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        photo(1, 400, 200, Color.BLUE, Color.RED);
        ExifInterface exif = new ExifInterface(file("1").getPath());
        // Only photo 1 carries GPS coordinates; the Places shadow names any coordinates Paris.
        exif.setLatLong(48.85, 2.35);
        exif.saveAttributes();
        photo(2, 300, 300, Color.GREEN, Color.GREEN);
        photo(3, 300, 200, Color.YELLOW, Color.YELLOW);
        // Columns are id, width, height, album; photos 1 and 2 share Camera and 3 is alone in
        // Trips, so with the 8000-wide image left out the picker should find two albums.
        Media.rows = new Object[][]{{1L, 400, 200, "Camera"}, {2L, 300, 300, "Camera"}, {3L, 300, 200, "Trips"}, {4L, 8000, 300, "Huge"}};
        Calendar june = Calendar.getInstance();
        june.set(2021, Calendar.JUNE, 15);
        // In seconds, answered to the app's one-column date query.
        Media.modified = june.getTimeInMillis() / 1000;

        MainActivity main = AppHost.start();
        main.onSetting(null);
        SettingActivity settings = AppHost.follow(SettingActivity.class, 20000);
        ((SwitchButton) settings.findViewById(R.id.sw_show_date_location)).setChecked(true);
        settings.finish();
        main.findViewById(R.id.mBtnPhoto).performClick();
        PhotoSetupActivity setup = AppHost.follow(PhotoSetupActivity.class, 20000);

        // The picker: albums of the media store (the huge image left out), three photos chosen.
        setup.onPickPhoto(null);
        ShowPhotoActivity pick = AppHost.follow(ShowPhotoActivity.class, 20000);
        RecyclerView rv = pick.findViewById(R.id.rv_photo);
        assertTrue(AppHost.idleUntil(() -> pick.arrAlbum.size() == 2, 10000));
        // Opens the first album and picks its first two photos, goes back, opens the second album
        // and picks its photo: three in all.
        tapAt(rv, 0, 0);
        tapAt(rv, 0, R.id.im_item_photo);
        tapAt(rv, 1, R.id.im_item_photo);
        pick.onBackPressed();
        tapAt(rv, 1, 0);
        tapAt(rv, 0, R.id.im_item_photo);
        assertEquals(pick.getString(R.string.done) + " (3)", pick.tvDone.getText().toString());
        pick.onDone(null);
        // The picker's result is handed back by hand, since Robolectric does not route it to the
        // caller.
        setup.onActivityResult(654, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("[" + MEDIA + 1 + ", " + MEDIA + 2 + ", " + MEDIA + 3 + "]", setup.itemWidget.getArrPhoto().toString());

        // Crop the third (the crop screen writes the file that replaces it), remove the second.
        RecyclerView strip = setup.findViewById(R.id.rv_photo);
        // Crop on photo 3, the 300x200 yellow one; 69 is the request code UCrop uses.
        tapAt(strip, 2, R.id.im_crop);
        UCropActivity crop = AppHost.follow(UCropActivity.class, 20000);
        setup.onActivityResult(69, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        String cropped = setup.itemWidget.getArrPhoto().get(2);
        assertTrue(cropped.contains("/Cropped Photo/"));
        Bitmap cut = BitmapFactory.decodeFile(cropped);
        assertEquals(300, cut.getWidth());
        // Yellow decodes as high green and low blue, which tells the crop kept photo 3's pixels.
        assertTrue(Color.green(cut.getPixel(150, 100)) > 0xe0 && Color.blue(cut.getPixel(150, 100)) < 0x20);
        // The entry is now a file path, not a content URI, and must still open the crop screen.
        tapAt(strip, 2, R.id.im_crop); // a cropped photo (a file path) crops again
        assertEquals(Activity.RESULT_OK, shadowOf(AppHost.follow(UCropActivity.class, 20000)).getResultCode());
        // Removing index 1 shifts the cropped photo into index 1.
        tapAt(strip, 1, R.id.im_remove);
        assertEquals("[" + MEDIA + 1 + ", " + cropped + "]", setup.itemWidget.getArrPhoto().toString());

        // The widget: the first photo centre-cropped (only its red middle half), with place and date.
        Bitmap bm = BaseProviderClass.getWidgetBitmap(setup, setup.itemWidget);
        // A centre crop of the 400x200 photo keeps its middle 200x200 square, x 100 to 299, which
        // is all red, so both edges of the 512-wide widget read red and no blue.
        assertEquals(512, bm.getWidth());
        assertTrue(Color.red(bm.getPixel(20, 256)) > 0xe0 && Color.blue(bm.getPixel(20, 256)) < 0x20);
        assertTrue(Color.red(bm.getPixel(490, 256)) > 0xe0 && Color.blue(bm.getPixel(490, 256)) < 0x20);
        assertTrue(inked(bm, 25, 420, 200, 457, Color.WHITE));
        // The date comes from the media store's one-column query each time the widget is drawn, so
        // a new modified value gives a different bitmap.
        Media.modified = 0;
        assertFalse(bm.sameAs(BaseProviderClass.getWidgetBitmap(setup, setup.itemWidget)));
    }

    @Test
    public void cropEndingAfterTheScreenTurnedReplacesTheCroppedPhoto() throws Exception {
        // A 300x200 red photo, listed twice under the same path, so only the index being cropped
        // may change.
        photo(6, 300, 200, Color.RED, Color.RED);
        ItemWidget w = new ItemWidget(1);
        w.setType(4);
        w.setIdWidget(9);
        w.addPhoto(new String[]{file("6").getPath(), file("6").getPath()});
        // The widget travels as Gson JSON, with the flag marking an existing widget being changed.
        ActivityController<PhotoSetupActivity> c = Robolectric.buildActivity(PhotoSetupActivity.class, new Intent()
                .putExtra("data_item_widget", new Gson().toJson(w)).putExtra("data_flag_change", true)).setup();
        tapAt(c.get().findViewById(R.id.rv_photo), 1, R.id.im_crop);
        UCropActivity crop = AppHost.follow(UCropActivity.class, 20000);
        // recreate rebuilds the activity, as a turned screen does, before the crop result comes
        // back; the new instance must still know which index it was cropping.
        c.recreate();
        c.get().onActivityResult(69, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        List<String> photos = c.get().itemWidget.getArrPhoto();
        assertEquals(file("6").getPath(), photos.get(0));
        assertTrue(photos.get(1).contains("/Cropped Photo/img"));
        // The cropped copy keeps the source's 200 px height.
        assertEquals(200, BitmapFactory.decodeFile(photos.get(1)).getHeight());
    }

    @Test
    public void pickerShowsTheAlbumsOnlyWhenTheScanIsDone() throws Exception {
        Robolectric.setupContentProvider(SlowMedia.class, MediaStore.AUTHORITY);
        Media.rows = new Object[][]{{1L, 400, 200, "Camera"}, {2L, 300, 300, "Camera"}};
        // Building the screen starts the scan on a background thread; reached then shows it is
        // paused before its last row.
        ShowPhotoActivity pick = Robolectric.buildActivity(ShowPhotoActivity.class).setup().get();
        assertTrue(SlowMedia.reached.await(10, TimeUnit.SECONDS));
        // A condition that never holds runs the main looper for about 300 ms, so any update the
        // scan had posted would be drawn.
        AppHost.idleUntil(() -> false, 300);
        // Mid-scan the list the screen shows is untouched: no album with part of its photos.
        assertEquals(0, pick.adapterAlbum.getItemCount());
        SlowMedia.go.countDown();
        assertTrue(AppHost.idleUntil(() -> pick.adapterAlbum.getItemCount() == 1, 10000));
        // Both Camera photos land in the one album once the scan ends.
        assertEquals(2, pick.arrAlbum.get(0).getItemPhotoShows().size());
    }

    @Test
    @Config(shadows = {MediaBitmaps.class, Unnamed.class})
    public void photoOfAPlaceWithoutANameShowsItsDate() throws Exception {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        photo(5, 300, 300, Color.GREEN, Color.GREEN);
        ExifInterface exif = new ExifInterface(file("5").getPath());
        exif.setLatLong(10, 10);
        exif.saveAttributes();
        // The flag is set directly instead of through the settings screen.
        Global.setFlag(app, "key_show_date_loc", true);
        Bitmap bm = UtilsPhoto.getBm(app, MEDIA + 5, 1);
        // With no name for the place, the white text band at the bottom must still be drawn.
        assertTrue(inked(bm, 25, 462, 250, 492, Color.WHITE));
    }

    @Test
    public void photoAddedWithoutPhotoToastsNoPhoto() throws Exception {
        // No media provider is registered here and nothing is picked, so the widget has no photo
        // when next is pressed.
        MainActivity main = AppHost.start();
        main.findViewById(R.id.mBtnPhoto).performClick();
        PhotoSetupActivity setup = AppHost.follow(PhotoSetupActivity.class, 20000);
        setup.findViewById(R.id.mMbtnNext).performClick();
        assertEquals(setup.getString(R.string.no_photo), ShadowToast.getTextOfLatestToast());
        assertTrue(setup.isFinishing());
    }
}
