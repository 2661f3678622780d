package com.torteno.Contactsmodule;

import com.torteno.icon.item.ItemPaths;

import java.util.Comparator;

/**
 * Sorts ItemPaths by the natural order of their opacity values. The shared instance holds no
 * state.
 */
public final class ContactCompare implements Comparator {
    public static final ContactCompare INSTANCE = new ContactCompare();

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        return ((ItemPaths) obj).opacity.compareTo(((ItemPaths) obj2).opacity);
    }
}
