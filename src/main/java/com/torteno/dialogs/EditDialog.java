/*
 * Dialog with one text field, prefilled with the current title. Both the cancel and the OK views
 * route through OnDoneClick into onClick. On OK, non-empty text is handed to the listener, and in
 * every case the dialog closes.
 */
package com.torteno.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.torteno.R;

public class EditDialog extends Dialog {
    public final OnTextConfirmListener callback;
    public final String initialTitle;
    public EditText titleInput;

    public EditDialog(Context context, String currentTitle, OnTextConfirmListener listener) {
        super(context, R.style.Theme_Dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initialTitle = currentTitle;
        callback = listener;
    }

    /**
     * Empty text on OK is not reported, but the dialog still closes. For example, "" gives no
     * callback, while "A" calls onTextConfirmed("A").
     */
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            String newTitle = titleInput.getText().toString();
            if (!newTitle.isEmpty()) {
                callback.onTextConfirmed(newTitle);
            }
        }
        cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit);

        titleInput = findViewById(R.id.edt_title);
        // A null or empty title leaves whatever text the layout defines.
        if (initialTitle != null && !initialTitle.isEmpty()) {
            titleInput.setText(initialTitle);
        }

        // Each button gets its own wrapper; both forward to onClick, which checks the id.
        findViewById(R.id.tv_cancel).setOnClickListener(new OnDoneClick(this));
        findViewById(R.id.tv_ok).setOnClickListener(new OnDoneClick(this));
    }

    public interface OnTextConfirmListener {
        void onTextConfirmed(String text);
    }

    /**
     * Forwards a click to the given dialog's onClick.
     */
    public final class OnDoneClick implements View.OnClickListener {
        public final EditDialog dialog;

        public OnDoneClick(EditDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View view) {
            dialog.onClick(view);
        }
    }
}
