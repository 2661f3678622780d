/*
 * Orders ItemPaths by their opacity field, using that field's own compareTo. A single shared
 * instance sorts allContacts in ContactSetupActivity.
 */
package com.torteno.W_contact;

import com.torteno.icon.item.ItemPaths;

import java.util.Comparator;

public final class ContactCompare implements Comparator {
    public static final ContactCompare INSTANCE = new ContactCompare();

    @Override
    public final int compare(Object obj, Object obj2) {
        return ((ItemPaths) obj).opacity.compareTo(((ItemPaths) obj2).opacity);
    }
}
