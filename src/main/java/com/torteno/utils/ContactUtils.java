/*
 * Reads device contacts and contact photos through the ContentResolver. fetchContactsAsync creates
 * one list and shares it between a ContactRunnable on a new thread and a ContactHandler reached
 * through a Handler. loadContacts fills such a list, orders it, and then sends message 1 to the
 * handler.
 */
package com.torteno.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.ContactsContract;

import com.torteno.Contactsmodule.ContactHandler;
import com.torteno.Contactsmodule.ContactInterface;
import com.torteno.Contactsmodule.ContactRunnable;
import com.torteno.W_contact.ContactCompare;
import com.torteno.icon.item.ItemPaths;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public class ContactUtils {

    /**
     * Returns null for a null uri, or when opening or decoding throws; the stream is closed by
     * try-with-resources.
     */
    public static Bitmap loadContactPhoto(Context context, String uri) {
        if (uri == null) return null;
        Bitmap photo = null;
        try (InputStream photoDataStream = context.getContentResolver().openInputStream(Uri.parse(uri))) {
            if (photoDataStream != null) {
                photo = BitmapFactory.decodeStream(photoDataStream);
            }
        } catch (Exception e) {
            photo = null;
        }
        return photo;
    }

    /**
     * Keeps contacts whose name and id are both non-empty. A SecurityException leaves the list
     * empty. Message 1 is sent in every case, also for an empty result, so the caller can close
     * its loading dialog.
     */
    public static void loadContacts(Context context, ArrayList<ItemPaths> listContact, boolean isRandom, Handler handler) {
        try {
            ContentResolver cr = context.getContentResolver();
            // All columns and rows are queried unsorted; ordering is done in memory after the
            // loop.
            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

            // A null cursor or zero rows skips the loop, leaving the list unchanged.
            if ((cur != null ? cur.getCount() : 0) > 0) {
                while (cur.moveToNext()) {
                    String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME_PRIMARY));
                    String id = cur.getString(cur.getColumnIndex(BaseColumns._ID));
                    // photoUri may be null; it is stored as is, and loadContactPhoto returns null
                    // for it.
                    String photoUri = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));

                    if (name != null && id != null && !name.isEmpty() && !id.isEmpty()) {
                        listContact.add(new ItemPaths(id, name, photoUri));
                    }
                }
            }
            if (cur != null) {
                cur.close();
            }

        } catch (SecurityException ignored) {
        }
        if (listContact.size() > 0) {
            // isRandom chooses a shuffle; otherwise the list is sorted with ContactCompare. An
            // empty list skips both.
            if (isRandom) {
                Collections.shuffle(listContact);
            } else {
                Collections.sort(listContact, ContactCompare.INSTANCE);
            }
        }
        handler.sendEmptyMessage(1);
    }

    public static void fetchContactsAsync(Context context, boolean isRandom, ContactInterface listener) {
        final ArrayList<ItemPaths> list = new ArrayList<>();
        // Handler(Callback) binds to the calling thread's Looper, so this must be called on a
        // thread that has one. The ContactHandler callback then runs there, holding the same list
        // the worker fills.
        Thread thread = new Thread(new ContactRunnable(context, list, isRandom, new Handler(new ContactHandler(listener, list))));
        thread.start();
    }
}
