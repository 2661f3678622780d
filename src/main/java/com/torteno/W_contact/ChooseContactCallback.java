/*
 * Receives loaded contacts for ActivityChooseContact and forwards each batch to addLoadedContacts,
 * which drops the batch if the activity is destroyed. It always returns false.
 */
package com.torteno.W_contact;

import com.torteno.Contactsmodule.ContactInterface;
import com.torteno.icon.item.ItemPaths;

import java.util.ArrayList;

public final class ChooseContactCallback implements ContactInterface {
    public final ActivityChooseContact activity;

    public ChooseContactCallback(ActivityChooseContact activityChooseContact) {
        this.activity = activityChooseContact;
    }

    @Override
    public final boolean onContactsReady(ArrayList<ItemPaths> arrayList) {
        this.activity.addLoadedContacts(arrayList);
        return false;
    }
}
