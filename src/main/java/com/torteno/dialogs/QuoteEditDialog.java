package com.torteno.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.torteno.R;
import com.torteno.item.ItemWidget;

/**
 * Fragment dialog for editing a quote's title and content. The context argument is not used.
 */
public class QuoteEditDialog extends DialogFragment {
    public AlertDialog alertDialog;
    public final OnQuoteSaveListener listener;
    public final ItemWidget item;
    public EditText titleInput;
    public EditText contentInput;

    /**
     * Used by the fragment manager when it recreates the dialog (rotation, process restore). Item
     * and listener are not kept, so such a dialog closes itself in onCreateDialog.
     */
    public QuoteEditDialog() {
        this(null, null, null);
    }

    public QuoteEditDialog(Context context, ItemWidget currentItem, OnQuoteSaveListener saveListener) {
        item = currentItem;
        listener = saveListener;
    }

    public interface OnQuoteSaveListener {
        void onSave(String title, String content);
    }

    /**
     * Only the done button saves. Close just dismisses. Fields are passed unchecked and may be
     * empty.
     */
    public void onClickDone(View v) {
        if (v.getId() == R.id.mIVDone) {
            String title = titleInput.getText().toString();
            String content = contentInput.getText().toString();
            listener.onSave(title, content);
        }
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (item == null) {
            setShowsDialog(false);
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_quote, null);
        builder.setView(dialogView);

        // Reuses the cached dialog, which onDismiss resets to null.
        if (alertDialog == null) {
            alertDialog = builder.create();
        }

        // A transparent window, so only the inflated layout is visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside taps do nothing. The buttons are the only way out.
        alertDialog.setCancelable(false);

        dialogView.findViewById(R.id.mIVClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDone(v);
            }
        });

        dialogView.findViewById(R.id.mIVDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDone(v);
            }
        });

        titleInput = dialogView.findViewById(R.id.edt_title);
        contentInput = dialogView.findViewById(R.id.edt_content);
        // Prefilled from the item each time the dialog is created: the title field holds the
        // author, the content field the quote (as onSave hands them back).
        titleInput.setText(item.getAuthor());
        contentInput.setText(item.getQuote());
        return alertDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Forces a fresh dialog on the next onCreateDialog.
        alertDialog = null;
    }
}
