package com.torteno.W_contact;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Casts the launcher result to ActivityResult for onChooseResult. Any other object type throws
 * ClassCastException.
 */
public final class SetupResultCallback implements ActivityResultCallback {
    public final ContactSetupActivity activity;

    public SetupResultCallback(ContactSetupActivity contactSetupActivity) {
        this.activity = contactSetupActivity;
    }

    @Override
    public void onActivityResult(Object obj) {
        this.activity.onChooseResult((ActivityResult) obj);
    }
}
