/*
 * Robolectric tests with native graphics, so preview bitmaps hold real pixels, for the editors
 * behind the Setting* screens. Each editor is reached by the user's path: tile, setup screen, then
 * that screen's settings handler. Tests check the tabs and adapters, and that each choice is both
 * stored in itemWidget and redrawn in the imShow preview. main is set before every test; setup
 * holds the setup screen whose result apply delivers. pickAndCrop and startedFor replay the
 * gallery chooser, crop screen and settings prompts by feeding results back through the shadow
 * activity.
 */
package com.torteno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.torteno.W_analog_clock.AnalogClockActivity;
import com.torteno.W_analog_clock.SettingAnalogClockActivity;
import com.torteno.W_calendar.CalendarSetupActivity;
import com.torteno.W_calendar.SettingCalendarActivity;
import com.torteno.W_color_clock.ColorClockActivity;
import com.torteno.W_color_clock.SettingColorClockActivity;
import com.torteno.W_count_down.CountDownActivity;
import com.torteno.W_count_down.SettingCountdownActivity;
import com.torteno.W_daycounter.DaysCounterActivity;
import com.torteno.W_daycounter.SettingDaysCounterActivity;
import com.torteno.W_note.NoteSetupActivity;
import com.torteno.W_note.SettingNoteActivity;
import com.torteno.W_pin.PinSetupActivity;
import com.torteno.W_pin.SettingPinActivity;
import com.torteno.W_quote.QuoteSetupActivity;
import com.torteno.W_quote.SettingQuoteActivity;
import com.torteno.adapters.AvatarAdapter;
import com.torteno.adapters.FontsAdapter;
import com.torteno.adapters.IconsAdapter;
import com.torteno.adapters.ItemBgAdapter;
import com.torteno.base.BaseSettingActivity;
import com.torteno.item.ItemBackground;
import com.torteno.utils.Utils;
import com.yalantis.ucrop.UCropActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

/** The style editor behind the eight Setting* screens, each opened from its setup screen's settings button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StyleEditorTest {

    private MainActivity main;
    /**
     * Set by open, or assigned directly by tests that reach the setup screen themselves. apply
     * needs it to hand back the editor's result; it is null until one of these runs.
     */
    private Activity setup;

    @Before
    public void start() throws Exception {
        // Granted before AppHost.start, so the calendar and image flows find them already granted
        // whenever they check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = AppHost.start();
    }

    /** Tile on MainActivity -> setup screen -> its settings button -> the editor. */
    private <S extends Activity, E extends BaseSettingActivity> E open(int tile, Class<S> setupCls,
            Consumer<S> settings, Class<E> editorCls) {
        main.findViewById(tile).performClick();
        S s = AppHost.follow(setupCls, 10000);
        setup = s;
        // setup is assigned before reopen, so it already refers to this screen when the editor's
        // result is delivered later.
        return reopen(s, settings, editorCls);
    }

    private <S extends Activity, E extends BaseSettingActivity> E reopen(S s, Consumer<S> settings, Class<E> editorCls) {
        settings.accept(s);
        E ed = AppHost.follow(editorCls, 10000);
        // The preview is drawn after the editor opens, so this waits up to 10 s for a drawable.
        // The wait's result is ignored; a preview that never appears fails later inside shown.
        AppHost.idleUntil(() -> ed.imShow.getDrawable() != null, 10000);
        return ed;
    }

    private static Bitmap shown(BaseSettingActivity ed) {
        // Assumes the preview drawable is a BitmapDrawable; any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) ed.imShow.getDrawable()).getBitmap();
    }

    /** Runs a user step and waits until the preview shows a newly drawn bitmap. */
    private static Bitmap redraw(BaseSettingActivity ed, Runnable step) {
        Bitmap before = shown(ed);
        step.run();
        // Compares object identity: only a step that installs a new Bitmap object counts as a
        // redraw. Drawing again into the same bitmap would time out here.
        assertTrue("preview redrawn", AppHost.idleUntil(() -> shown(ed) != before, 10000));
        return shown(ed);
    }

    private static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        // An exact 1080×1920 measure and layout make the RecyclerView bind rows for the current
        // scroll position.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static void tab(BaseSettingActivity ed, int id) {
        // Tab views carry their string resource id as an Integer tag, so findViewWithTag(id)
        // matches the tab for that resource.
        ed.findViewById(R.id.view_tab).findViewWithTag(id).performClick();
    }

    private static View cell(BaseSettingActivity ed, int pos, int id) {
        ed.rv.scrollToPosition(pos);
        layout(ed);
        // scrollToPosition only asks for a layout; the forced layout above creates the holder.
        // Without it, findViewHolderForAdapterPosition can return null here.
        return ed.rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    private static Uri image(String name, int color, int w, int h) throws Exception {
        // A single-colour PNG in the cache directory, returned as a file Uri, stands in for the
        // image a gallery would return. Its size decides the crop: 1000×1000, 200×300 and 400×300
        // are used below.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /**
     * The next activity the app started for a result with that action, waited for up to 5 s, as some
     * (the GPS prompt after Play services answers) start later.
     */
    private static Intent startedFor(Activity a, String action) {
        // A one-element array, because the polling lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        assertTrue(action + " was not started", AppHost.idleUntil(() -> {
            ShadowActivity.IntentForResult r;
            // Drains the queue of activities started for a result. Intents with other actions are
            // consumed and lost, so a later call cannot see them.
            while (found[0] == null && (r = shadowOf(a).getNextStartedActivityForResult()) != null) {
                if (action.equals(r.intent.getAction())) found[0] = r.intent;
            }
            return found[0] != null;
        }, 5000));
        return found[0];
    }

    /** The host's part of a gallery pick: the picker answers with the image, the crop screen runs. */
    private static void pickAndCrop(Activity ed, Uri picked) {
        Intent chooser = startedFor(ed, Intent.ACTION_CHOOSER);
        // The chooser wraps the real GET_CONTENT request in EXTRA_INTENT.
        Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        // receiveResult finds the request code the editor used for the chooser intent and delivers
        // the picked Uri to its onActivityResult.
        shadowOf(ed).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        UCropActivity crop = AppHost.follow(UCropActivity.class, 5000);
        // The crop screen's own result code and data are handed back the same way, keyed by the
        // intent that started it.
        shadowOf(ed).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The condition never holds, so this just runs the looper for 300 ms, letting the editor
        // finish handling the crop.
        AppHost.idleUntil(() -> false, 300);
    }

    /** Apply, and the result handed back to the setup screen that started the editor. */
    private void apply(BaseSettingActivity ed) {
        // Called directly, as the Apply button would call it, with a null view.
        ed.onApply(null);
        assertTrue(ed.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ed).getResultCode());
        // The editor's result is delivered by hand to setup, matched by the editor's starting
        // intent, so the setup screen takes in the applied widget.
        shadowOf(setup).receiveResult(ed.getIntent(), Activity.RESULT_OK, shadowOf(ed).getResultIntent());
    }

    /** A JPEG round trip moves a channel by a few steps. */
    private static void assertNear(int want, int got) {
        // Checks each 8-bit channel at shifts 0, 8, 16 and 24 within 6 steps. Example: want
        // 0xFFFF0000, got 0xFFFC0203; the channel gaps are 3, 2, 3 and 0, so it passes.
        for (int sh = 0; sh < 32; sh += 8) {
            assertEquals(Integer.toHexString(got), (want >>> sh) & 255, (got >>> sh) & 255, 6);
        }
    }

    private static int px(BaseSettingActivity ed, int x, int y) {
        return shown(ed).getPixel(x, y);
    }

    @Test
    public void everyEditorShowsItsTabsAndEachTabFillsTheList() {
        // Each row pairs an editor with its expected tab count. All eight are opened from main
        // before any is checked, so setup ends on the colour clock screen.
        Object[][] screens = {
                {open(R.id.mBtnBattery, PinSetupActivity.class, s -> s.onSettingClick(null), SettingPinActivity.class), 4},
                {open(R.id.mBtnNote, NoteSetupActivity.class, s -> s.onSettingNote(null), SettingNoteActivity.class), 3},
                {open(R.id.mBtnQuote, QuoteSetupActivity.class, s -> s.onSettingQuote(null), SettingQuoteActivity.class), 3},
                {open(R.id.mBtnCalender, CalendarSetupActivity.class, s -> s.onSettingCalendar(null), SettingCalendarActivity.class), 4},
                {open(R.id.mBtnAnalogC, AnalogClockActivity.class, s -> s.onSettingClick(null), SettingAnalogClockActivity.class), 5},
                {open(R.id.mBtncountDown, CountDownActivity.class, s -> s.onSettingClock(null), SettingCountdownActivity.class), 6},
                {open(R.id.mBtnDayCounter, DaysCounterActivity.class, s -> s.onSettingClock(null), SettingDaysCounterActivity.class), 5},
                {open(R.id.mBtnColorC, ColorClockActivity.class, s -> s.onSettingClock(null), SettingColorClockActivity.class), 5},
        };
        for (Object[] screen : screens) {
            BaseSettingActivity ed = (BaseSettingActivity) screen[0];
            // Laid out by the host on its default screen (320x470 dp): the grid shows a whole row of items.
            assertTrue("grid shown", AppHost.idleUntil(() -> ed.rv.getChildCount() > 0
                    && ed.rv.getChildAt(0).getBottom() <= ed.rv.getHeight(), 5000));
            // The tabs are the children of the first child of view_tab, each tagged with its
            // string id.
            ViewGroup row = (ViewGroup) ((ViewGroup) ed.findViewById(R.id.view_tab)).getChildAt(0);
            assertEquals(screen[1], row.getChildCount());
            // Each editor opens on its first tab: key equals that tab's tag.
            assertEquals("first tab open", row.getChildAt(0).getTag(), ed.key);
            // Walking from last to first makes every click switch away from the open tab; the
            // first tab comes last.
            for (int i = row.getChildCount() - 1; i >= 0; i--) {
                TextView t = (TextView) row.getChildAt(i);
                int id = (Integer) t.getTag();
                assertEquals(ed.getString(id), t.getText().toString());
                t.performClick();
                assertEquals(id, ed.key);
                RecyclerView.Adapter<?> a = ed.rv.getAdapter();
                // Font tabs expect FontsAdapter, the avatar and icon tabs their own adapters, and
                // every other tab ItemBgAdapter. The style-option tab accepts whatever adapter it
                // shows.
                Class<?> want = id == R.string.font || id == R.string.font_2 ? FontsAdapter.class
                        : id == R.string.avatar ? AvatarAdapter.class : id == R.string.icon ? IconsAdapter.class
                        : id == R.string.setting_style_option ? a.getClass() : ItemBgAdapter.class;
                assertSame(ed.getString(id), want, a.getClass());
                // Items may load after the click, so this waits up to 5 s for a non-empty list.
                assertTrue(ed.getString(id), AppHost.idleUntil(() -> a.getItemCount() > 0, 5000));
            }
        }
    }

    @Test
    public void backgroundPresetsColoursAndThePickerRedrawThePreview() {
        SettingPinActivity ed = open(R.id.mBtnBattery, PinSetupActivity.class, s -> s.onSettingClick(null), SettingPinActivity.class);
        ItemBgAdapter a = ed.adapterBackground;
        // Positions 0 and 1 are null action cells. In these tests position 0 opens the colour
        // picker and position 1 starts an image pick.
        assertNull(a.displayedItems.get(0));
        assertNull(a.displayedItems.get(1));
        ItemBackground gradient = a.displayedItems.get(2);
        // The entry at position 2 is checked by its cC and cE. Choosing it (below) stores -1 as
        // the background colour and moves its cS to the clock's top colour.
        assertNotEquals(-2, gradient.getItemColorDefault().cC + gradient.getItemColorDefault().cE);
        int last = a.getItemCount() - 1;
        int plain = a.displayedItems.get(last).getItemColorDefault().cS;
        String bg = ed.getString(R.string.bg_color);

        // Choosing the last, plain entry stores its cS under the bg_color key. The preview pixel
        // at (480, 250) must show exactly that colour.
        redraw(ed, () -> cell(ed, last, R.id.v_color).performClick());
        assertEquals(plain, ed.itemWidget.getColor(bg, 0));
        assertEquals(plain, px(ed, 480, 250));

        redraw(ed, () -> cell(ed, 2, R.id.v_color).performClick());
        assertEquals(-1, ed.itemWidget.getColor(bg, 0));
        assertEquals(gradient.getItemColorDefault().cS, ed.itemWidget.getColorBgClockTop());
        // With position 2 chosen, the sampled pixel must no longer be the plain colour.
        assertNotEquals(plain, px(ed, 480, 250));

        cell(ed, 0, R.id.v_color).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Searches the dialog's view tree depth-first for the colour wheel.
        ColorPickerView wheel = find(d.getWindow().getDecorView(), ColorPickerView.class);
        // The touch point is derived from the wheel's size, so this waits until it has been laid
        // out.
        AppHost.idleUntil(() -> wheel.getWidth() > 0, 3000);
        long t = SystemClock.uptimeMillis();
        // A point at 85% of the width and half the height, so the chosen colour differs from the
        // wheel's white start, as asserted below.
        float x = wheel.getWidth() * 0.85f, y = wheel.getHeight() * 0.5f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        // The wheel's colour may update after the touch is handled, so this waits up to 3 s.
        AppHost.idleUntil(() -> wheel.getColor() != Color.WHITE, 3000);
        int picked = wheel.getColor();
        assertNotEquals(Color.WHITE, picked);
        // Only the positive button stores the picked colour and redraws.
        redraw(ed, () -> d.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        assertEquals(picked, ed.itemWidget.getColor(bg, 0));
        assertEquals(picked, px(ed, 480, 250));
    }

    @Test
    public void addedImageIsCroppedToTheSizeSavedAndListedForThatSizeOnly() throws Exception {
        main.findViewById(R.id.mBtnQuote).performClick();
        QuoteSetupActivity q = AppHost.follow(QuoteSetupActivity.class, 10000);
        setup = q;
        RecyclerView pages = q.findViewById(R.id.rv_preview);
        layout(q);
        // Scrolling the page list to page 1 switches the setup screen to widget size 2. The editor
        // is then opened for that size.
        pages.smoothScrollToPosition(1);
        assertTrue(AppHost.idleUntil(() -> q.itemWidget.getSize() == 2, 5000));
        SettingQuoteActivity ed = reopen(q, s -> s.onSettingQuote(null), SettingQuoteActivity.class);

        // Position 1 is the add-image cell.
        cell(ed, 1, R.id.v_color).performClick();
        pickAndCrop(ed, image("red.png", Color.RED, 1000, 1000));
        String saved = ed.itemWidget.getBgImage();
        File dir = new File(Utils.getAppDataDirectory(ed), ed.getString(R.string.bg_color));
        assertEquals(dir, new File(saved).getParentFile());
        // Saved into a folder named by the bg_color string, with a file name that starts with that
        // string followed by "2_" for size 2.
        assertTrue(new File(saved).getName().startsWith(ed.getString(R.string.bg_color) + "2_"));
        Bitmap b = BitmapFactory.decodeFile(saved);
        // The 1000×1000 source is cropped to 800/377 (≈2.12) for size 2, within a 0.01 tolerance.
        assertEquals(800f / 377f, (float) b.getWidth() / b.getHeight(), 0.01f);
        // The new image is listed at position 2, right after the two action cells.
        assertEquals(saved, ed.adapterBackground.displayedItems.get(2).getImage());
        assertNear(Color.RED, px(ed, 100, 100));

        apply(ed);
        SettingQuoteActivity again = reopen(q, s -> s.onSettingQuote(null), SettingQuoteActivity.class);
        // Reopening at the same size still lists the saved image first.
        assertEquals(saved, again.adapterBackground.displayedItems.get(2).getImage());
        pages.smoothScrollToPosition(0);
        assertTrue(AppHost.idleUntil(() -> q.itemWidget.getSize() == 1, 5000));
        SettingQuoteActivity small = reopen(q, s -> s.onSettingQuote(null), SettingQuoteActivity.class);
        // At size 1, position 1 is null and position 2 holds a different image, so images are
        // listed only for the size they were saved for.
        assertNull(small.adapterBackground.displayedItems.get(1));
        assertNotEquals(saved, small.adapterBackground.displayedItems.get(2).getImage());
    }

    @Test
    public void calendarTextColoursAreStoredUnderTheirTabAndDrawn() {
        SettingCalendarActivity ed = open(R.id.mBtnCalender, CalendarSetupActivity.class, s -> s.onSettingCalendar(null), SettingCalendarActivity.class);
        for (int id : new int[]{R.string.today, R.string.other}) {
            tab(ed, id);
            assertNull("the picker", ed.adapterBackground.displayedItems.get(0));
            // The today colour is taken from position 3 and the other colour from position 5. Each
            // is stored under its tab's string.
            int pos = id == R.string.today ? 3 : 5;
            int colour = ed.adapterBackground.displayedItems.get(pos).getItemColorDefault().cS;
            Bitmap before = shown(ed);
            Bitmap after = redraw(ed, () -> cell(ed, pos, R.id.v_color).performClick());
            assertEquals(colour, ed.itemWidget.getColor(ed.getString(id), 0));
            // sameAs compares pixels, so the colour must change the drawing and not merely produce
            // a new bitmap object.
            assertFalse(before.sameAs(after));
        }
    }

    @Test
    public void everyFontIsShownInItsFaceAndBothFontChoicesAreStoredAndDrawn() throws Exception {
        SettingCountdownActivity ed = open(R.id.mBtncountDown, CountDownActivity.class, s -> s.onSettingClock(null), SettingCountdownActivity.class);
        // Fonts come from the assets "fonts" folder. Each tab must list one cell per file.
        String[] files = ed.getAssets().list("fonts");
        for (int id : new int[]{R.string.font, R.string.font_2}) {
            tab(ed, id);
            assertEquals(files.length, ed.rv.getAdapter().getItemCount());
            Set<Object> faces = new HashSet<>();
            for (int i = 0; i < files.length; i++) {
                faces.add(((TextView) cell(ed, i, R.id.tv_font)).getTypeface());
            }
            // Equal counts mean no two cells share a Typeface, so every font is shown in its own
            // face.
            assertEquals(files.length, faces.size());
            Bitmap before = shown(ed);
            assertFalse(before.sameAs(redraw(ed, () -> cell(ed, 4, R.id.tv_font).performClick())));
            // The stored font is the fifth file name, so the list follows the order of the assets
            // listing.
            assertEquals(files[4], id == R.string.font ? ed.itemWidget.getFont() : ed.itemWidget.getFontTvDay());
        }
    }

    @Test
    public void iconsOfIconJsonAreDrawnAndTheChoiceIsStoredAndDrawn() throws Exception {
        SettingDaysCounterActivity ed = open(R.id.mBtnDayCounter, DaysCounterActivity.class, s -> s.onSettingClock(null), SettingDaysCounterActivity.class);
        JSONArray groups = new JSONArray(Utils.readAssetText(ed, "icon.json"));
        int count = 0;
        // Sums the "icons" array lengths of every group in icon.json to get the expected total.
        for (int i = 0; i < groups.length(); i++) count += groups.getJSONObject(i).getJSONArray("icons").length();
        tab(ed, R.string.icon);
        int n = count;
        assertTrue(AppHost.idleUntil(() -> ed.adapterIcon.getItemCount() == n, 5000));
        for (int i = 0; i < n; i++) {
            assertNotNull(((ImageView) cell(ed, i, R.id.v_color)).getDrawable());
        }
        Bitmap before = shown(ed);
        assertFalse(before.sameAs(redraw(ed, () -> cell(ed, 3, R.id.v_color).performClick())));
        // assertSame: itemWidget must hold the very paths object of icon 3, not a copy.
        assertSame(ed.adapterIcon.icons.get(3).paths, ed.itemWidget.getArrIcon());
    }

    @Test
    public void addedAvatarIsCroppedIntoItsFolderListedNextTimeAndReachesTheSetupPreview() throws Exception {
        SettingPinActivity ed = open(R.id.mBtnBattery, PinSetupActivity.class, s -> s.onSettingClick(null), SettingPinActivity.class);
        tab(ed, R.string.avatar);
        // The count before adding, so the added avatar shows as exactly one more entry.
        int listed = ed.adapterAvatar.getItemCount();
        cell(ed, 0, R.id.im_avatar).performClick();
        // A 200×300 source must come back as a square crop.
        pickAndCrop(ed, image("blue.png", Color.BLUE, 200, 300));
        String saved = ed.itemWidget.getAvatar();
        assertEquals(new File(Utils.getAppDataDirectory(ed), ed.getString(R.string.avatar)), new File(saved).getParentFile());
        Bitmap b = BitmapFactory.decodeFile(saved);
        assertEquals(b.getWidth(), b.getHeight());
        assertEquals(listed + 1, ed.adapterAvatar.getItemCount());
        // (155, 155) falls inside the drawn avatar, which must be blue within the channel
        // tolerance.
        assertNear(Color.BLUE, px(ed, 155, 155));

        apply(ed);
        PinSetupActivity pin = (PinSetupActivity) setup;
        // After apply, the setup screen's own preview shows the same blue at that point.
        assertNear(Color.BLUE, ((BitmapDrawable) pin.previewImage.getDrawable()).getBitmap().getPixel(155, 155));
        SettingPinActivity again = reopen(pin, s -> s.onSettingClick(null), SettingPinActivity.class);
        tab(again, R.string.avatar);
        assertTrue(again.adapterAvatar.avatarPaths.contains(saved));

        SettingDaysCounterActivity dc = open(R.id.mBtnDayCounter, DaysCounterActivity.class, s -> s.onSettingClock(null), SettingDaysCounterActivity.class);
        // The day counter's style at position 1 shows mFirstImg, whose click starts the image
        // pick. Its crop is saved under the day counter directory as avatar1.
        tab(dc, R.string.setting_style_option);
        redraw(dc, () -> cell(dc, 1, R.id.im_clock_style).performClick());
        dc.mFirstImg.performClick();
        Bitmap before = shown(dc);
        pickAndCrop(dc, image("green.png", Color.GREEN, 400, 300));
        assertEquals(new File(Utils.getDayCounterDirectory(dc)), new File(dc.itemWidget.getAvatar1()).getParentFile());
        // Waits until the preview's pixels differ from those before the pick.
        assertTrue(AppHost.idleUntil(() -> !before.sameAs(shown(dc)), 5000));
    }

    @Test
    public void titleEditIgnoresEmptyTextAndApplyReturnsTheWidgetToItsSetupPreview() {
        SettingCountdownActivity ed = open(R.id.mBtncountDown, CountDownActivity.class, s -> s.onSettingClock(null), SettingCountdownActivity.class);
        CountDownActivity cd = (CountDownActivity) setup;
        // Waits for the setup screen's first bitmap and keeps it, to tell later whether apply
        // redrew that screen.
        AppHost.idleUntil(() -> cd.firstBitmap != null, 5000);
        Bitmap setupBefore = cd.firstBitmap;
        assertNull(ed.itemWidget.getTitleCountdown());
        // Empty text closes the dialog but leaves the title null; "Trip" is then stored. The field
        // opens empty both times.
        for (String text : new String[]{"", "Trip"}) {
            ed.findViewById(R.id.mMbtnEdit).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            EditText field = d.findViewById(R.id.edt_title);
            assertEquals("", field.getText().toString());
            field.setText(text);
            d.findViewById(R.id.tv_ok).performClick();
            assertFalse(d.isShowing());
            assertEquals(text.isEmpty() ? null : text, ed.itemWidget.getTitleCountdown());
        }

        apply(ed);
        assertEquals("Trip", cd.itemWidget.getTitleCountdown());
        assertTrue(AppHost.idleUntil(() -> cd.firstBitmap != setupBefore, 5000));
        // A new bitmap object alone is not enough; its pixels must also differ.
        assertFalse(setupBefore.sameAs(cd.firstBitmap));
    }

    @Test
    public void cancellingGpsPickOrCropKeepsTheColourClockEditorAndItsEdits() throws Exception {
        LocationManager lm = (LocationManager) main.getSystemService(LocationManager.class);
        // GPS off before opening, so the colour clock editor starts the location settings screen
        // for a result, checked below.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        SettingColorClockActivity ed = open(R.id.mBtnColorC, ColorClockActivity.class, s -> s.onSettingClock(null), SettingColorClockActivity.class);
        Intent gps = startedFor(ed, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Cancelling that prompt must leave the editor open.
        shadowOf(ed).receiveResult(gps, Activity.RESULT_CANCELED, null);
        assertFalse(ed.isFinishing());

        tab(ed, R.string.tv_color);
        // The text colour comes from position 4 of the tv_color tab. It must survive both
        // cancellations and reach the setup screen on apply.
        int colour = ed.adapterBackground.displayedItems.get(4).getItemColorDefault().cS;
        redraw(ed, () -> cell(ed, 4, R.id.v_color).performClick());
        tab(ed, R.string.bg_color);
        cell(ed, 1, R.id.v_color).performClick();
        // Cancelling the gallery chooser must leave the editor open.
        shadowOf(ed).receiveResult(startedFor(ed, Intent.ACTION_CHOOSER), Activity.RESULT_CANCELED, null);
        assertFalse(ed.isFinishing());
        cell(ed, 1, R.id.v_color).performClick();
        // The picked Uri names a file that does not exist, so the crop has nothing to read. The
        // editor stays open and stores no background image.
        pickAndCrop(ed, Uri.fromFile(new File(ed.getCacheDir(), "missing.png")));
        assertFalse(ed.isFinishing());
        assertNull(ed.itemWidget.getBgImage());

        apply(ed);
        assertEquals(colour, ((ColorClockActivity) setup).itemWidget.getColorText());
    }

    private static <T> T find(View v, Class<T> c) {
        // Depth-first search that returns the first view of that class, checking the view itself
        // before its children, or null if none matches.
        if (c.isInstance(v)) return c.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), c);
            if (t != null) return t;
        }
        return null;
    }
}
