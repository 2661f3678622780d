/*
 * Battery widget settings screen: it passes initView four option labels (background color, text
 * color, font, avatar) and the battery widget title string.
 */
package com.torteno.W_pin;

import android.os.Bundle;

import com.torteno.R;
import com.torteno.base.BaseSettingActivity;

public class SettingPinActivity extends BaseSettingActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(new int[]{R.string.bg_color, R.string.tv_color, R.string.font, R.string.avatar}, getResources().getString(R.string.battery_widget));
    }

}
