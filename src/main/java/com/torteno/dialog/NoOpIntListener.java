/*
 * An `IntListener` that drops every value it receives. It is shared through one static instance.
 */
package com.torteno.dialog;

import com.torteno.listener.IntListener;

public final class NoOpIntListener implements IntListener {

    public static final NoOpIntListener instance = new NoOpIntListener();

    @Override
    public final void onIntValue(int value) {
        handleValue(value);
    }

    public void handleValue(int value) {
        // Do nothing
    }
}
