/*
 * These tests drive the contact widget through Robolectric, from the main screen tile to the drawn
 * widget and the screen opened by a tap on it. The nested provider answers every contacts query
 * from the static rows array, so each test assigns rows before calling openSetup. openSetup
 * registers that provider and a red photo stream, passes the READ_CONTACTS request by hand and
 * waits for the loading dialog to close. Each test then works on the setup screen it returns,
 * checks pixels of the widget bitmap through avatarTop, or taps the widget's RemoteViews through
 * tapWidget. Results from screens opened for a result are handed back by hand with receiveResult.
 */
package com.torteno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torteno.Contactsmodule.UtilsContact;
import com.torteno.W_contact.ActivityChooseContact;
import com.torteno.W_contact.ActivityShowContact;
import com.torteno.W_contact.ContactSetupActivity;
import com.torteno.base.baseprovider.BaseProviderClass;
import com.torteno.icon.item.ItemPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/** Contact widget (type 13); the device's contacts come from a test contacts provider (the host's part). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactWidgetTest {

    /** The device's contacts: id, name, photo uri. */
    static Object[][] rows = {};

    /**
     * Provider registered under the contacts authority, so contact queries made through the app's
     * resolver reach it; only query returns data, and every other method does nothing.
     */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Column order must match each row of rows: id, display name, photo uri.
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME_PRIMARY, ContactsContract.Contacts.PHOTO_URI});
            // rows is read at query time, not when the provider is created, so the test's own
            // assignment decides what the screens load; an empty array gives an empty cursor.
            for (Object[] r : rows) c.addRow(r);
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Only this uri has a registered photo stream; rows with a null photo uri have no picture.
     */
    private static final String PHOTO = "content://com.android.contacts/contacts/1/photo";

    /** Main screen -> contact tile -> READ_CONTACTS asked and granted -> setup screen, contacts loaded. */
    private static ContactSetupActivity openSetup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // A 40x40 bitmap filled pure red and saved as lossless PNG, so an avatar drawn from it can
        // be compared with Color.RED exactly.
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The supplier builds a new stream on every call, so each open of the photo reads the PNG
        // from its first byte.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(Uri.parse(PHOTO),
                () -> new ByteArrayInputStream(png.toByteArray()));
        // Storage was granted at an earlier start (the main screen asks for it on every start).
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = AppHost.start();
        main.findViewById(R.id.mBtnContact).performClick();
        // The tile tap must have asked for READ_CONTACTS, and it must be first in the request.
        String[] perms = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_CONTACTS, perms[0]);
        shadowOf(app).grantPermissions(perms);
        // The result is delivered with the request code of that same request and a granted result
        // for the one permission, as the system would.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, perms,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ContactSetupActivity setup = AppHost.follow(ContactSetupActivity.class, 10000);
        // Fails the test if the loading dialog still shows after 10 s, including when no contact
        // could be loaded.
        assertTrue("loading dialog closes", AppHost.idleUntil(() -> !setup.loadingDialog.isShowing(), 10000));
        return setup;
    }

    /** Adds the widget and returns the pixel at the centre top of avatar slot i of the drawn bitmap. */
    private static int avatarTop(Bitmap bm, int size, int i) {
        // Size 1 has a single avatar; this reads (256, 101).
        if (size == 1) return bm.getPixel(256, 71 + 30);
        // Size 3 has three avatars per row, 252 px apart, in two rows; i = 4 gives x = 44 + 252 +
        // 104 = 400 and y = 436 + 30 = 466, i = 0 gives (148, 110).
        return bm.getPixel(44 + (i % 3) * 252 + 104, (i > 2 ? 436 : 80) + 30);
    }

    /** Taps the placed widget (its RemoteViews as the launcher shows them). */
    private static ActivityShowContact tapWidget(ContactSetupActivity setup) {
        // The RemoteViews are inflated into a FrameLayout so that their click actions fire as they
        // would on a launcher.
        View widget = BaseProviderClass.mGetRemoveView(setup, setup.itemWidget).apply(setup, new FrameLayout(setup));
        widget.findViewById(R.id.im_photo).performClick();
        return AppHost.follow(ActivityShowContact.class, 10000);
    }

    @Test
    public void contactsAreChosenDrawnAndOpened() throws Exception {
        // Eight rows, one of them with an empty name, and only the first with a photo.
        rows = new Object[][]{{"1", "Anna Berg", PHOTO}, {"2", "Carl Dahl", null}, {"3", "", null},
                {"4", "Eva Falk", null}, {"5", "Gus Holm", null}, {"6", "Ida Jung", null},
                {"7", "Karl Lund", null}, {"8", "Mia Nord", null}};
        ContactSetupActivity setup = openSetup();
        // Seven contacts are expected, so the row with the empty name is not loaded.
        assertEquals(7, setup.allContacts.size());
        // The preview holds six contacts, the most that can be chosen.
        assertEquals(6, setup.previewContacts.size());

        setup.onAddContact(null);
        ActivityChooseContact choose = AppHost.follow(ActivityChooseContact.class, 10000);
        assertTrue(AppHost.idleUntil(() -> choose.allContacts.size() == 7, 10000));
        assertEquals(6, choose.selectedContacts.size());
        String left = null;
        // Finds the one loaded contact that is not among the six selected; opacity holds the
        // contact's display name here.
        for (ItemPaths c : choose.allContacts) {
            boolean in = false;
            for (ItemPaths s : choose.selectedContacts) in |= s.id.equals(c.id);
            if (!in) left = c.opacity;
        }
        ((EditText) choose.findViewById(R.id.edt_search)).setText(left.substring(0, 3).toUpperCase());
        RecyclerView list = choose.findViewById(R.id.rv_contact);
        // The condition never holds, so this only runs the main loop for 300 ms to let the
        // filtered list settle.
        AppHost.idleUntil(() -> false, 300);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        // With six already selected, tapping a seventh only shows the limit toast.
        assertEquals("You can choose up to six contacts", ShadowToast.getTextOfLatestToast());
        RecyclerView strip = choose.findViewById(R.id.rv_choose);
        // Removing the first chosen contact frees a slot, so the next tap appends the searched
        // contact at index 5.
        strip.getChildAt(0).findViewById(R.id.im_remove).performClick();
        AppHost.idleUntil(() -> false, 300);
        list.getChildAt(0).performClick();
        assertEquals(left, choose.selectedContacts.get(5).opacity);
        choose.findViewById(R.id.tv_done).performClick();
        // The choose screen's result is handed to the setup screen by hand, with the same intent,
        // code and data it set.
        shadowOf(setup).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals(left, setup.previewContacts.get(5).opacity);

        // Page 3 (size 3), dark theme, add: six avatars, the photo for Anna, initials for the others.
        ((RecyclerView) setup.findViewById(R.id.rv_preview)).smoothScrollToPosition(2);
        // Scrolling the previews to the third page changes the widget to size 3.
        assertTrue(AppHost.idleUntil(() -> setup.itemWidget.getSize() == 3, 5000));
        // The theme button switches to the dark theme, and the next button adds the widget.
        setup.findViewById(R.id.mMbtnTheme).performClick();
        setup.findViewById(R.id.mMbtnNext).performClick();
        ArrayList<ItemPaths> placed = setup.itemWidget.getContacts();
        assertEquals(6, placed.size());
        Bitmap bm = BaseProviderClass.getWidgetBitmap(setup, setup.itemWidget);
        // The size 3 bitmap is 800 px tall.
        assertEquals(800, bm.getHeight());
        // A low red value near the top shows the dark tile.
        assertTrue(Color.red(bm.getPixel(400, 40)) < 40);
        for (int i = 0; i < 6; i++) {
            int px = avatarTop(bm, 3, i);
            boolean photo = placed.get(i).opacity.equals("Anna Berg");
            // Only the avatar drawn from the photo is pure red; the assertion message names the
            // contact whose avatar failed.
            assertEquals(placed.get(i).opacity, photo, px == Color.RED);
            // Both the photo avatar and the initials avatars are expected to have a red channel
            // above 120 at this point.
            assertTrue(Color.red(px) > 120);
        }

        // A tap on the placed widget lists the six; a row opens that contact.
        ActivityShowContact show = tapWidget(setup);
        RecyclerView shown = show.findViewById(R.id.rv_show_contact);
        // Waits until more than one row is laid out, so the second child exists.
        AppHost.idleUntil(() -> shown.getChildCount() > 1, 3000);
        assertEquals(6, shown.getAdapter().getItemCount());
        shown.getChildAt(1).performClick();
        Intent view = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The view intent's last path segment is the id of the second placed contact.
        assertEquals(placed.get(1).id, view.getData().getLastPathSegment());
    }

    @Test
    public void noContactStillClosesTheLoadingDialog() throws Exception {
        // The only contact has an empty name, so nothing loads, yet openSetup still expects the
        // dialog to close.
        rows = new Object[][]{{"9", "", null}};
        ContactSetupActivity setup = openSetup();
        assertTrue(setup.previewContacts.isEmpty());
        setup.findViewById(R.id.mMbtnNext).performClick();
        // Size 1, light theme: the placeholder avatar on a light tile.
        Bitmap bm = BaseProviderClass.getWidgetBitmap(setup, setup.itemWidget);
        // Size 1 at the default light theme draws a 512 px wide bitmap.
        assertEquals(512, bm.getWidth());
        assertTrue(Color.red(bm.getPixel(256, 30)) > 200);
        int px = avatarTop(bm, 1, 0);
        // The placeholder avatar's red channel lies between 120 and 200, which is darker than the
        // light tile and not pure red.
        assertTrue(Color.red(px) > 120 && Color.red(px) < 200);
    }

    @Test
    public void oneContactWidgetOpensItDirectly() throws Exception {
        // With a single contact, the widget holds it and a tap skips the list.
        rows = new Object[][]{{"42", "Ola Pers", null}};
        ContactSetupActivity setup = openSetup();
        setup.findViewById(R.id.mMbtnNext).performClick();
        assertEquals("42", setup.itemWidget.getContacts().get(0).id);
        ActivityShowContact show = tapWidget(setup);
        // The show screen finishes itself and starts a view intent for the contacts uri with id
        // 42.
        assertTrue(show.isFinishing());
        Intent view = shadowOf(show).getNextStartedActivity();
        assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "42"), view.getData());
    }

    @Test
    public void contactWithoutANameIsDrawnAndItsPhotoStreamClosed() {
        Application app = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        boolean[] closed = {false};
        // The stream overrides close to record the call, so the test can check that the drawing
        // code closes the photo stream.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(Uri.parse(PHOTO),
                () -> new ByteArrayInputStream(png.toByteArray()) {
                    @Override public void close() { closed[0] = true; }
                });
        // Draws a contact with id "1", a null second argument and the registered photo uri; the
        // call must return a 512 px wide bitmap.
        Bitmap bm = UtilsContact.mGetContactFL(app, new ItemPaths("1", null, PHOTO), true);
        assertEquals(512, bm.getWidth());
        assertTrue(closed[0]);
    }
}
