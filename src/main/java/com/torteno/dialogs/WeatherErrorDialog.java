package com.torteno.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torteno.R;

/**
 * Dialog that only shows a message and reports no choice. The bottom cancel button is relabeled
 * OK.
 */
public class WeatherErrorDialog extends BaseDialog {
    public final int messageRes;

    public WeatherErrorDialog(Context context, int messageRes) {
        super(context);
        this.messageRes = messageRes;
    }

    /**
     * Every dismissal only closes the dialog.
     */
    @Override
    public void onItemSelected(int itemId) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView messageView = new TextView(getContext());
        messageView.setTypeface(messageView.getTypeface(), 1);
        // 0 means no resource was given, so the default update message is used.
        messageView.setText(messageRes == 0 ? R.string.content_update : messageRes);
        messageView.setTextColor(getContext().getResources().getColor(R.color.c_gray));
        messageView.setTextSize(2, 14.0f);

        int padding = (int)getContext().getResources().getDimension(R.dimen._8dp);
        messageView.setPadding(padding, padding, padding, padding);
        messageView.setGravity(1);

        contentContainer.addView(messageView, new LinearLayout.LayoutParams(-1, -2));

        // The relabeled button still dismisses through the base onClick.
        TextView cancelButton = (TextView) findViewById(R.id.tv_cancel_dialog);
        cancelButton.setText(R.string.ok);
    }
}
