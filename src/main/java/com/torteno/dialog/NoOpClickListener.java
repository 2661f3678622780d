/*
 * A dialog click listener that ignores every click. It is shared through a single static instance.
 */
package com.torteno.dialog;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {

    /**
     * One shared instance; the listener keeps no state.
     */
    public static final NoOpClickListener instance = new NoOpClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        handleClick(dialog, which);
    }

    public static void handleClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}
