/*
 * Settings screen for the note widget that passes color, font and avatar option titles plus the
 * note title to the base initView.
 */
package com.torteno.W_note;

import android.os.Bundle;

import com.torteno.R;
import com.torteno.base.BaseSettingActivity;

public class SettingNoteActivity extends BaseSettingActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(new int[]{R.string.color, R.string.font, R.string.avatar}, getResources().getString(R.string.note));
    }
}
