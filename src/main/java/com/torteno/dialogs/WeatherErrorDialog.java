/*
 * Message dialog built on BaseDialog: it adds a bold gray message to the container and relabels
 * the base cancel view as OK. onItemSelected does nothing, so every click, whether on OK or on the
 * mask, only plays the close animation and cancels the dialog.
 */
package com.torteno.dialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torteno.R;

public class WeatherErrorDialog extends BaseDialog {
    /**
     * A string resource id, where 0 selects the default message.
     */
    public final int messageRes;

    public WeatherErrorDialog(Context context, int messageRes) {
        super(context);
        this.messageRes = messageRes;
    }

    /**
     * Nothing to report; the base class closes the dialog on its own.
     */
    @Override
    public void onItemSelected(int itemId) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView messageView = new TextView(getContext());
        messageView.setTypeface(messageView.getTypeface(), Typeface.BOLD);
        // For example, messageRes 0 shows R.string.content_update, while any other value is used
        // as the string id.
        messageView.setText(messageRes == 0 ? R.string.content_update : messageRes);
        messageView.setTextColor(getContext().getResources().getColor(R.color.c_gray));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);

        int padding = (int)getContext().getResources().getDimension(R.dimen._8dp);
        messageView.setPadding(padding, padding, padding, padding);
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);

        contentContainer.addView(messageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // This is the base layout's cancel view, so clicking it still runs the base onClick and
        // closes the dialog.
        TextView cancelButton = findViewById(R.id.tv_cancel_dialog);
        cancelButton.setText(R.string.ok);
    }
}
