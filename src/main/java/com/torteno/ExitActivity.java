package com.torteno;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened by MainActivity after the exit ad, as MainActivity finishes: ends the app's remaining
 * screens. It has no layout of its own.
 */
public class ExitActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAffinity();
    }
}
