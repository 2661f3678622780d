/*
 * Opens the quote widget's settings by passing background color, text color and font labels and
 * the quote widget title to the shared initView.
 */
package com.torteno.W_quote;

import android.os.Bundle;

import com.torteno.R;
import com.torteno.base.BaseSettingActivity;

public class SettingQuoteActivity extends BaseSettingActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int[] arrTxt = {R.string.bg_color, R.string.tv_color, R.string.font};
        initView(arrTxt, getResources().getString(R.string.quotes_widget));
    }
}
