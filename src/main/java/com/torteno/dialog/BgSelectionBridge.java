/*
 * Adapts the dialog's multi-select callback to a background item view holder. It forwards each
 * selection to `onColorPicked` with the same dialog, index and values.
 */
package com.torteno.dialog;

import android.content.DialogInterface;

import com.torteno.adapters.ItemBgAdapter;
import com.torteno.dialoglistener.DialogMultiSelectListener;

public final class BgSelectionBridge implements DialogMultiSelectListener {

    /**
     * Held for the bridge's whole life; a null holder fails only when `onSelected` fires.
     */
    public final ItemBgAdapter.ItemBgViewHolder selectionListener;

    public BgSelectionBridge(ItemBgAdapter.ItemBgViewHolder selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public final void onSelected(DialogInterface dialog, int which, Integer[] values) {
        selectionListener.onColorPicked(dialog, which, values);
    }

}
