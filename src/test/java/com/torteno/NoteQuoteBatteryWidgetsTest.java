/*
 * Robolectric tests, with native graphics, that follow the note (5), quote (6) and battery (2)
 * widgets from a main-screen tile through setup, the edit dialog and the style editor to the drawn
 * widget bitmap, which is checked pixel by pixel. open() taps a tile and follows to the setup
 * activity, and dialog() fills and confirms the edit dialog. style() picks items per tab in the
 * setting activity and feeds its result back through onActivityResult with code 1. inked() scans a
 * rectangle for ink. tapWidget() inflates a widget's RemoteViews and taps it to reopen setup.
 * Storage is granted before every test.
 */
package com.torteno;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torteno.W_calendar.CalendarSetupActivity;
import com.torteno.W_note.NoteSetupActivity;
import com.torteno.W_note.SettingNoteActivity;
import com.torteno.W_photo.PhotoSetupActivity;
import com.torteno.W_pin.PinSetupActivity;
import com.torteno.W_pin.SettingPinActivity;
import com.torteno.W_quote.QuoteSetupActivity;
import com.torteno.W_quote.SettingQuoteActivity;
import com.torteno.base.AddWidgetActivity;
import com.torteno.base.BaseSettingActivity;
import com.torteno.base.baseprovider.BaseProviderClass;
import com.torteno.item.ItemWidget;
import com.torteno.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.*;

/** Note (type 5), quote (type 6) and battery (type 2) widgets, from the main screen's tile to the widget. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoteQuoteBatteryWidgetsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void storageGranted() {
        // Granted before each test, so the main screen each test starts need not ask for storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static <T extends Activity> T open(int tile, Class<T> cls) throws Exception {
        // AppHost.start() supplies a main screen, whose tile is tapped; the setup screen it starts
        // is then followed for up to 20 s.
        AppHost.start().findViewById(tile).performClick();
        return AppHost.follow(cls, 20000);
    }

    /** Taps the widget on the home screen (its RemoteViews), which opens its setup screen. */
    private void tapWidget(ItemWidget item) {
        // The item's RemoteViews are inflated under a throwaway FrameLayout so that im_photo's
        // click can be fired like a tap on the home screen.
        View v = BaseProviderClass.mGetRemoveView(app, item).apply(app, new FrameLayout(app));
        v.findViewById(R.id.im_photo).performClick();
    }

    /** Waits for the list's item at pos, then taps its view id (0: the first view taking taps). */
    static void tapAt(RecyclerView rv, int pos, int id) {
        // The holder appears only after layout, so this waits up to 5 s.
        assertTrue(AppHost.idleUntil(() -> rv.findViewHolderForAdapterPosition(pos) != null, 5000));
        View v = rv.findViewHolderForAdapterPosition(pos).itemView;
        // Id 0 taps the first view found, depth first, that has a click listener; any other id
        // taps that view. The assertion fails if nothing took the tap.
        assertTrue(id == 0 ? tap(v) : v.findViewById(id).performClick());
    }

    private static boolean tap(View v) {
        // The view itself is tried first, then its children in order. The method returns false
        // when no view in the subtree has a listener.
        if (v.hasOnClickListeners()) return v.performClick();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) if (tap(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    /** The dialog on screen: checks what it opens with, types title and content, taps done. */
    private static void dialog(FragmentActivity a, String shows, String title, String content) {
        // The condition never holds, so this only idles the looper for 300 ms, long enough for the
        // dialog fragment to attach.
        AppHost.idleUntil(() -> false, 300);
        Dialog d = null;
        // If several DialogFragments exist, the last in the manager's list wins.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof DialogFragment) d = ((DialogFragment) f).getDialog();
        EditText t = d.findViewById(R.id.edt_title), c = d.findViewById(R.id.edt_content);
        // The fields' current text is joined with "|", so an empty dialog reads "|".
        assertEquals(shows, t.getText() + "|" + c.getText());
        t.setText(title);
        c.setText(content);
        d.findViewById(R.id.mIVDone).performClick();
        // Idling again lets done's handling run before the caller's assertions.
        AppHost.idleUntil(() -> false, 300);
    }

    /** In the style editor: for each tab, the item at the given position; then apply, back to setup. */
    static void style(AddWidgetActivity setup, Class<? extends BaseSettingActivity> cls, int... tabThenItem) {
        // The arguments are pairs of a tab string id, used as the tab view's tag, and a list
        // position. For example, (R.string.color, 1, R.string.font, 0) picks item 1 on the color
        // tab and then item 0 on the font tab.
        BaseSettingActivity s = AppHost.follow(cls, 20000);
        RecyclerView rv = s.findViewById(R.id.rv_color);
        for (int i = 0; i < tabThenItem.length; i += 2) {
            s.findViewById(R.id.view_tab).findViewWithTag(tabThenItem[i]).performClick();
            tapAt(rv, tabThenItem[i + 1], 0);
        }
        // onApply sets the editor's result, which is passed to setup under request code 1.
        s.onApply(null);
        setup.onActivityResult(1, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }

    static boolean inked(Bitmap b, int x0, int y0, int x1, int y1, int color) {
        // Both bounds are exclusive at x1 and y1. Color 0 matches any pixel whose red channel is
        // below 0xd0; any other color must match exactly.
        for (int x = x0; x < x1; x++) for (int y = y0; y < y1; y++) if (color == 0 ? Color.red(b.getPixel(x, y)) < 0xd0 : b.getPixel(x, y) == color) return true;
        return false;
    }

    @Test
    public void noteTileToWidgetWithTitleContentHeaderAvatarAndTime() throws Exception {
        // A 100×100 red PNG named a.png goes into the avatar folder so the avatar tab has a file
        // to offer.
        File avatars = new File(Utils.getAppDataDirectory(app) + "/" + app.getString(R.string.avatar));
        avatars.mkdirs();
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(avatars, "a.png"))) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        NoteSetupActivity setup = open(R.id.mBtnNote, NoteSetupActivity.class);
        // Next with no title or content shows the empty-text toast and leaves setup open.
        setup.findViewById(R.id.mMbtnNext).performClick();
        assertEquals(setup.getString(R.string.empty), ShadowToast.getTextOfLatestToast());
        assertFalse(setup.isFinishing());

        setup.onPreviewClick(null);
        dialog(setup, "|", "Shopping", "Milk");
        setup.onPreviewClick(null);
        // The dialog reopens with the saved text. A blank title keeps "Shopping", while the new
        // content replaces "Milk".
        dialog(setup, "Shopping|Milk", "", "Bread");
        assertEquals("Shopping", setup.itemWidget.getTitle());
        assertEquals("Bread", setup.itemWidget.getContent());

        setup.onSettingNote(null);
        // The color tab takes item 1, the font tab item 0 and the avatar tab item 2, which the
        // next lines show is a.png.
        style(setup, SettingNoteActivity.class, R.string.color, 1, R.string.font, 0, R.string.avatar, 2);
        // -1 is the default returned when no color is stored, so a different value means the pick
        // was applied.
        int header = setup.itemWidget.getColor(setup.getString(R.string.bg_color), -1);
        assertNotEquals(-1, header);
        assertTrue(setup.itemWidget.getFont() != null && setup.itemWidget.getAvatar().endsWith("a.png"));
        Bitmap bm = BaseProviderClass.getWidgetBitmap(setup, setup.itemWidget);
        assertEquals(header, bm.getPixel(300, 60));
        // The avatar is drawn unscaled in red.
        assertEquals(Color.RED, bm.getPixel(90, 67));
        assertTrue(inked(bm, 55, 215, 300, 248, Color.BLACK));
        assertTrue(inked(bm, 55, 280, 300, 308, 0));
        assertTrue(inked(bm, 55, 425, 300, 454, 0));
    }

    @Test
    public void quoteTileToWidgetEditedStyledAndKeptOnReopen() throws Exception {
        QuoteSetupActivity setup = open(R.id.mBtnQuote, QuoteSetupActivity.class);
        // The preview opens with the first entries of the quote and author arrays.
        String first = setup.getResources().getStringArray(R.array.arr_quote_sentence)[0];
        String author = setup.getResources().getStringArray(R.array.quote_author)[0];
        tapAt(setup.findViewById(R.id.rv_preview), 0, R.id.im_preview);
        dialog(setup, author + "|" + first, "Me", "Be kind");
        setup.onItemClick();
        // Emptying the content is refused with a toast, and the previous quote and author stay.
        dialog(setup, "Me|Be kind", "Nobody", "");
        assertEquals("Enter Some Quotes..!", ShadowToast.getTextOfLatestToast());
        assertEquals("Be kind", setup.itemWidget.getQuote());
        assertEquals("Me", setup.itemWidget.getAuthor());

        setup.onSettingQuote(null);
        style(setup, SettingQuoteActivity.class, R.string.tv_color, 1);
        int text = setup.itemWidget.getColor(setup.getString(R.string.tv_color), -1);
        assertNotEquals(-1, text);
        Bitmap bm = BaseProviderClass.getWidgetBitmap(setup, setup.itemWidget);
        assertTrue(inked(bm, 100, 200, 412, 260, text));
        assertTrue(inked(bm, 100, 300, 412, 350, text));

        // Placed at size 3 and tapped on the home screen: the edited quote stays, the list takes size 3's height.
        ItemWidget placed = setup.itemWidget;
        placed.setIdWidget(7);
        placed.setSize(3);
        tapWidget(placed);
        QuoteSetupActivity again = AppHost.follow(QuoteSetupActivity.class, 20000);
        RecyclerView rv2 = again.findViewById(R.id.rv_preview);
        assertTrue(AppHost.idleUntil(() -> again.quoteAdpater.previewHeight3 > 0 && rv2.getLayoutParams().height == again.quoteAdpater.previewHeight3, 3000));
        assertEquals("Be kind", again.itemWidget.getQuote());
        assertEquals("Me", again.itemWidget.getAuthor());
    }

    @Test
    public void reopenedAtSize3TheListTakesThatPreviewsHeight() {
        // Type t maps to screens[t-3]; each item gets widget id 20+t.
        Class<?>[] screens = {CalendarSetupActivity.class, PhotoSetupActivity.class, NoteSetupActivity.class};
        for (int type = 3; type <= 5; type++) {
            ItemWidget item = new ItemWidget(3);
            item.setType(type);
            item.setIdWidget(20 + type);
            tapWidget(item);
            Activity a = AppHost.follow(screens[type - 3].asSubclass(Activity.class), 20000);
            RecyclerView rv = a.findViewById(R.id.rv_preview);
            // The expected height is 80% of the screen width in integer pixels; for example, 1080
            // px gives 864.
            int large = a.getResources().getDisplayMetrics().widthPixels * 8 / 10;
            assertTrue(screens[type - 3].getSimpleName(), AppHost.idleUntil(() -> rv.getLayoutParams().height == large, 3000));
        }
    }

    /** Turned while its edit dialog is open, the screen comes back without it; the dialog opens again. */
    @Test
    public void noteAndQuoteScreensTurnWithTheirEditDialogOpen() throws Exception {
        for (Class<? extends AddWidgetActivity> cls : java.util.List.of(NoteSetupActivity.class, QuoteSetupActivity.class)) {
            AppHost.start().findViewById(cls == NoteSetupActivity.class ? R.id.mBtnNote : R.id.mBtnQuote).performClick();
            // peekStarted waits without taking the intent, which buildActivity then takes from the
            // queue.
            assertTrue(AppHost.idleUntil(() -> AppHost.peekStarted(cls) != null, 20000));
            ActivityController<? extends AddWidgetActivity> c = Robolectric.buildActivity(cls, shadowOf(app).getNextStartedActivity()).setup();
            Runnable edit = () -> {
                if (c.get() instanceof NoteSetupActivity) ((NoteSetupActivity) c.get()).onPreviewClick(null);
                else ((QuoteSetupActivity) c.get()).onItemClick();
                AppHost.idleUntil(() -> false, 300);
            };
            edit.run();
            // Recreating the activity, as a configuration change does, must not bring the edit
            // dialog back, while a fresh edit must show it again.
            c.recreate();
            AppHost.idleUntil(() -> false, 300);
            assertTrue(c.get().getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof DialogFragment));
            edit.run();
            assertTrue(c.get().getSupportFragmentManager().getFragments().stream()
                    .anyMatch(f -> f instanceof DialogFragment && ((DialogFragment) f).getDialog().isShowing()));
        }
    }

    private void battery(int status) {
        // A sticky ACTION_BATTERY_CHANGED with level 45 of scale 100 gives 45%. Being sticky, it
        // reaches receivers registered after it is sent.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100).putExtra("status", status));
    }

    @Test
    public void batteryTileToWidgetWithRingPercentAndChargingMark() throws Exception {
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING);
        PinSetupActivity setup = open(R.id.mBtnBattery, PinSetupActivity.class);
        setup.onSettingClick(null);
        style(setup, SettingPinActivity.class, R.string.tv_color, 1);
        int text = setup.itemWidget.getColor(setup.getString(R.string.tv_color), -1);
        assertNotEquals(-1, text);
        Bitmap bm = BaseProviderClass.getWidgetBitmap(setup, setup.itemWidget);
        // 45%: the ring is green from the top clockwise to 162 degrees, grey beyond; the percentage below.
        assertEquals(Color.parseColor("#bbe441"), bm.getPixel(155, 45));
        // On the ring's right at 45%, still inside the green arc.
        assertEquals(Color.parseColor("#bbe441"), bm.getPixel(265, 155));
        assertEquals(Color.parseColor("#a9aaae"), bm.getPixel(45, 155));
        assertTrue(inked(bm, 40, 330, 330, 442, text));

        battery(BatteryManager.BATTERY_STATUS_CHARGING);
        Bitmap charging = BaseProviderClass.getWidgetBitmap(setup, setup.itemWidget);
        // Only the charging status changed, and the top of the ring now differs.
        assertNotEquals(bm.getPixel(155, 45), charging.getPixel(155, 45));
    }
}
