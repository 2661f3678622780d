/*
 * Bridges a Handler message to a ContactInterface: whatever message arrives, the contacts list
 * fixed at construction is handed to the callback.
 */
package com.torteno.Contactsmodule;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public final class ContactHandler implements Handler.Callback {
    public final ContactInterface callback;
    public final ArrayList contacts;

    public ContactHandler(ContactInterface callback, ArrayList contacts) {
        this.callback = callback;
        this.contacts = contacts;
    }

    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message message) {
        // Returning true stops the Handler from also running its own handleMessage.
        return this.callback.onContactsReady(this.contacts);
    }
}
