/*
 * Offers update intervals of 1, 5, 10, 30 and 60 minutes as items, using each minute value as that
 * item's view id. The interval currently stored via Global is drawn in red and the others in blue.
 * A chosen value reaches the listener once the base dialog's close animation ends.
 */
package com.torteno.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.torteno.R;
import com.torteno.utils.Global;

public class EditPhotoDialog extends BaseDialog {
    public OnMinuteSelectListener listener;
    public int[] minuteOptions = new int[]{1, 5, 10, 30, 60};

    public interface OnMinuteSelectListener {
        void onMinuteSelected(int minutes);
    }

    @Override
    public void onItemSelected(int itemId) {
        // Only an id equal to one of the options reaches the listener; any other id reports
        // nothing.
        for (int option : minuteOptions) {
            if (itemId == option) {
                listener.onMinuteSelected(option);
            }
        }
    }

    public EditPhotoDialog(Context context, OnMinuteSelectListener callback) {
        super(context);
        listener = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For example, if the stored interval is 10, the "10 min" item is red and the other four
        // are blue.
        int currentMinutes = Global.getTimeUpdateInterval(getContext());

        for (int option : minuteOptions) {
            int textColor = getContext().getResources().getColor(R.color.c_blue);
            if (option == currentMinutes) {
                textColor = Color.parseColor("#ffff4444");
            }
            addTextItem(option, option + " " + getContext().getString(R.string.min), textColor);
            // Dividers go between items, with none after 60, the last option, so five items get
            // four dividers.
            if (option != 60) {
                addDivider();
            }
        }
    }
}
