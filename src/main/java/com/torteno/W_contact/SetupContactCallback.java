/*
 * Receives loaded contacts for ContactSetupActivity and forwards each batch to onContactsLoaded,
 * which closes the loading dialog and fills the preview. It always returns false.
 */
package com.torteno.W_contact;

import com.torteno.Contactsmodule.ContactInterface;
import com.torteno.icon.item.ItemPaths;

import java.util.ArrayList;

public final class SetupContactCallback implements ContactInterface {
    public final ContactSetupActivity activity;

    public SetupContactCallback(ContactSetupActivity contactSetupActivity) {
        this.activity = contactSetupActivity;
    }

    @Override
    public final boolean onContactsReady(ArrayList<ItemPaths> arrayList) {
        this.activity.onContactsLoaded(arrayList);
        return false;
    }
}
