/*
 * Calendar widget settings screen: it passes four tab labels (background colour, today, other,
 * font) and the calendar title to the inherited initView.
 */
package com.torteno.W_calendar;

import android.os.Bundle;

import com.torteno.R;
import com.torteno.base.BaseSettingActivity;

public class SettingCalendarActivity extends BaseSettingActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.initView(
                new int[]{R.string.bg_color, R.string.today,
                        R.string.other, R.string.font},
                this.getResources().getString(R.string.calendar));
    }
}
