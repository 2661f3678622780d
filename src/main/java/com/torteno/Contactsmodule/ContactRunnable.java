/*
 * Packages one ContactUtils.loadContacts call as a Runnable; context, list, random flag and
 * handler are captured at construction and passed unchanged on every run.
 */
package com.torteno.Contactsmodule;

import android.content.Context;
import android.os.Handler;

import com.torteno.utils.ContactUtils;

import java.util.ArrayList;

public final class ContactRunnable implements Runnable {
    public final Context context;
    public final ArrayList contacts;
    public final boolean isRandom;
    public final Handler handler;

    public ContactRunnable(Context context, ArrayList contacts, boolean isRandom, Handler handler) {
        this.context = context;
        this.contacts = contacts;
        this.isRandom = isRandom;
        this.handler = handler;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Every run passes the same list object, so repeated runs share it.
        ContactUtils.loadContacts(this.context, this.contacts, this.isRandom, this.handler);
    }
}
