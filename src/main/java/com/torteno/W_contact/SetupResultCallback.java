/*
 * Links chooseLauncher in ContactSetupActivity back to that activity. Built during the activity's
 * field initialization, it holds the activity and receives the outcome when ActivityChooseContact
 * finishes.
 */
package com.torteno.W_contact;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Hands the launcher result to onChooseResult.
 */
public final class SetupResultCallback implements ActivityResultCallback<ActivityResult> {
    public final ContactSetupActivity activity;

    public SetupResultCallback(ContactSetupActivity contactSetupActivity) {
        this.activity = contactSetupActivity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        this.activity.onChooseResult(result);
    }
}
