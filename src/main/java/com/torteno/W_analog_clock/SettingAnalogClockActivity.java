/*
 * Settings screen for the analog clock widget, built on BaseSettingActivity. It adds five tabs, a
 * circle checkbox and a three-column style grid. A background pick is routed by the inherited key
 * to one of three targets: the "other" colour, the text colour, or the clock background. Each
 * change is written into itemWidget and followed by updateImg.
 */
package com.torteno.W_analog_clock;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torteno.R;
import com.torteno.adapters.SettAnalogClockAdapter;
import com.torteno.base.BaseSettingActivity;
import com.torteno.item.ItemBackground;

public class SettingAnalogClockActivity extends BaseSettingActivity {
    public SettAnalogClockAdapter settAnalogClockAdapter;

    @Override
    public void onBackgroundResult(int code, ItemBackground item) {
        if (item != null) {
            int key = this.key;
            if (key == R.string.other) {
                itemWidget.putColor(getString(key), item.getItemColorDefault().cS);
            } else if (key == R.string.color) {
                itemWidget.setColorText(item.getItemColorDefault().cS);
            } else {
                // With no image, the background image is cleared so the gradient shows, and cS, cC
                // and cE fill top, centre and bottom. With an image, only the image is set and the
                // earlier gradient colours stay in itemWidget.
                if (item.getImage() == null || item.getImage().isEmpty()) {
                    itemWidget.setBgImage(null);
                    itemWidget.setColorBgClockTop(item.getItemColorDefault().cS);
                    itemWidget.setColorBgClockCen(item.getItemColorDefault().cC);
                    itemWidget.setColorBgClockBot(item.getItemColorDefault().cE);
                } else {
                    itemWidget.setBgImage(item.getImage());
                }
            }

            updateImg();
        } else {
            super.onBackgroundResult(code, null);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // These string ids set the tab order and also act as the keys compared in
        // onBackgroundResult and onTapItemClick.
        this.initView(
                new int[]{
                        R.string.bg_color, R.string.setting_style_option,
                        R.string.font, R.string.color,
                        R.string.other
                },
                this.getResources().getString(R.string.analog_clock));

        CheckBox cbNoCircle = findViewById(R.id.cb_circle);
        cbNoCircle.setVisibility(View.VISIBLE);
        // Checked means watch UI id 1. Toggling writes 1 or 0 through onCircleChecked.
        cbNoCircle.setChecked(itemWidget.getWatchUiId() == 1);
        cbNoCircle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingAnalogClockActivity.this.onCircleChecked(buttonView, isChecked);
            }
        });
    }

    @Override
    public void onTapItemClick(int titleRes) {
        super.onTapItemClick(titleRes);
        // The grid is attached only for the style tab and only when it is not already attached, so
        // repeated taps keep the current adapter. The adapter is created once and reused, holding
        // the itemWidget passed at creation.
        if (titleRes == R.string.setting_style_option && this.rv.getAdapter() != this.settAnalogClockAdapter) {
            if (settAnalogClockAdapter == null) {
                settAnalogClockAdapter = new SettAnalogClockAdapter(this.itemWidget,
                        new SettAnalogClockAdapter.AnalogStyleListener() {
                            @Override
                            public void onItemSelected(int pos) {
                                setClockStyle(pos);
                            }
                        });
            }

            this.rv.setAdapter(this.settAnalogClockAdapter);
            this.rv.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
        }
    }

    public void onCircleChecked(CompoundButton buttonView, boolean isChecked) {
        itemWidget.setWatchUiId(isChecked ? 1 : 0);
        // The adapter exists only after the style tab has been opened once. Otherwise just the
        // preview is refreshed.
        if (settAnalogClockAdapter != null) {
            this.settAnalogClockAdapter.notifyDataSetChanged();
        }

        this.updateImg();
    }

    /**
     * The grid position is stored unchanged as the colour clock style.
     */
    public void setClockStyle(int style) {
        this.itemWidget.setColorClockStyle(style);
        this.updateImg();
    }
}
