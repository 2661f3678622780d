/*
 * Asks to turn on location: a bold gray message, a divider, then a blue "turn on" item with id
 * 2323. Clicking that item reports onTurnOnClicked. Any other close, through the cancel view or
 * the mask, reports onCancelled.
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

public class LoactionMsgDialog extends BaseDialog {
    public final OnLocationActionListener listener;

    public interface OnLocationActionListener {
        void onCancelled();

        void onTurnOnClicked();
    }

    @Override
    public void onItemSelected(int itemId) {
        // 2323 must match the id given to the turn-on item in onCreate.
        if (itemId == 2323) {
            listener.onTurnOnClicked();
        } else {
            listener.onCancelled();
        }
    }

    public LoactionMsgDialog(Context context, OnLocationActionListener callback) {
        super(context);
        listener = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The message is added directly to the container rather than through addTextItem, so it
        // gets no click listener and cannot close the dialog.
        TextView messageView = new TextView(getContext());
        messageView.setTypeface(messageView.getTypeface(), Typeface.BOLD);
        messageView.setText(R.string.loc_content);
        messageView.setTextColor(getContext().getResources().getColor(R.color.c_gray));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);

        int padding = (int)getContext().getResources().getDimension(R.dimen._8dp);
        messageView.setPadding(padding, padding, padding, padding);
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);

        // This works only because super.onCreate has already bound contentContainer.
        contentContainer.addView(messageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addDivider();
        addTextItem(2323, getContext().getString(R.string.turn_on),
                getContext().getResources().getColor(R.color.c_blue));
    }
}
