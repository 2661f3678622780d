/*
 * Settings screen backed by Global's stored values. onCreate reads each value, shows it in a
 * switch or text view, and wires the controls. Each handler writes the new value through Global,
 * then refreshes the matching label or the switch's alpha. showDateLocation mirrors the stored
 * flag and must be loaded before initView, which seeds its switch from it.
 */
package com.torteno;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torteno.adshelper.utils.BannerNativeAdUtils;
import com.torteno.base.BaseActivity;
import com.torteno.dialogs.EditPhotoDialog;
import com.torteno.library.customswitch.SwitchButton;
import com.torteno.service.MyService;
import com.torteno.utils.Global;

public class SettingActivity extends BaseActivity {
    /**
     * Labels for the update interval, temperature unit and time format; timeText is only assigned
     * in onCreate, after initView.
     */
    public TextView timeText, tempText, timeFormatText;
    public boolean showDateLocation;

    private void initView() {
        tempText = findViewById(R.id.tv_temp);
        timeFormatText = findViewById(R.id.tv_time_format);
        SwitchButton showDateLocationSwitch = findViewById(R.id.sw_show_date_location);
        // The checked state is set before the listener is attached, so seeding it does not write
        // the flag back.
        showDateLocationSwitch.setChecked(showDateLocation);

        showDateLocationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> setShowDateLocation(buttonView, isChecked));

        updateViewAlpha(showDateLocationSwitch, showDateLocation);
        SwitchButton notificationSwitch = findViewById(R.id.sw_notification);
        // Same order here: setChecked runs before the listener exists, so opening the screen does
        // not start the service.
        notificationSwitch.setChecked(Global.isNotificationEnabled(this));
        notificationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onServiceSwitched(buttonView, isChecked));
        updateViewAlpha(notificationSwitch, Global.isNotificationEnabled(this));

        findViewById(R.id.ll_temp).setOnClickListener(v -> {
            // Each tap flips the stored unit; true shows C°, false shows F°.
            Global.setTempValue(SettingActivity.this, !Global.isTempValueEnabled(SettingActivity.this));
            refreshTempText();
        });

        findViewById(R.id.ll_time).setOnClickListener(v -> onTimeFormatClick(v));

    }



    private void updateViewAlpha(View view, boolean checked) {
        // Switches that are off are drawn at half opacity.
        view.setAlpha(checked ? 1.0f : 0.5f);
    }

    private void refreshTempText() {
        if (Global.isTempValueEnabled(this))
            tempText.setText("C°");
        else tempText.setText("F°");
    }

    private void refreshTimeFormatText() {
        if (Global.isTimeFormat24h(this))
            timeFormatText.setText("24h");
        else timeFormatText.setText("12h");
    }

    public void setShowDateLocation(CompoundButton v, boolean b) {
        showDateLocation = b;
        Global.setFlag(this, "key_show_date_loc", b);
        updateViewAlpha(v, b);
    }

    public void onServiceSwitched(CompoundButton v, boolean b) {
        Global.setNotificationEnabled(this, b);
        updateViewAlpha(v, b);
        Intent intent = new Intent(this, MyService.class);
        // The service is started whether the switch turns on or off, after the new setting has
        // been stored.
        startService(intent);
    }

    public void onBackClick(View view) {
        onBackPressed();
    }


    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // Only the change-photo row is handled; other ids fall through the switch with no effect.
        switch (v.getId()) {
            case R.id.ll_change_photo:

                EditPhotoDialog dialog = new EditPhotoDialog(this, new EditPhotoDialog.OnMinuteSelectListener() {
                    @Override
                    public void onMinuteSelected(int minute) {
                        // The dialog reports a minute count, which becomes the stored update
                        // interval.
                        setIntervalMinutes(minute);
                    }
                });
                dialog.show();
                break;


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        FrameLayout mFlBgNative = findViewById(R.id.mFlBgNative);
        BannerNativeAdUtils.loadBgNativeAd(this, mFlBgNative);

        showDateLocation = Global.isFlagSet(this, "key_show_date_loc");
        initView();
        timeText = findViewById(R.id.tv_time);
        // Shows the stored interval as the number followed by the localised minute word.
        timeText.setText(Global.getTimeUpdateInterval(this) + " " + getString(R.string.min));
        refreshTempText();
        refreshTimeFormatText();
    }

    @Override
    public void onResume() {
        super.onResume();
        Global.mSetBar(this);
    }

    public void onTimeFormatClick(View view) {
        Global.setTimeFormat24h(this, !Global.isTimeFormat24h(this));
        refreshTimeFormatText();
    }

    public void setIntervalMinutes(int i) {
        Global.setTimeUpdateInterval(this, i);
        // Stores the interval and refreshes its label; called from the photo dialog's callback.
        timeText.setText(i + " " + getString(R.string.min));
    }
}
