/*
 * Receives the contacts list; the boolean becomes ContactHandler's handleMessage result.
 */
package com.torteno.Contactsmodule;

import com.torteno.icon.item.ItemPaths;

import java.util.ArrayList;

public interface ContactInterface {
    boolean onContactsReady(ArrayList<ItemPaths> contacts);
}
