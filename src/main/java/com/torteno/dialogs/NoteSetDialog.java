/*
 * DialogFragment that edits a note item's title and content inside an AlertDialog built from a
 * custom layout. The close and done views both call onClickDone, which passes both texts to the
 * listener only for done and then dismisses. onDismiss clears the cached AlertDialog so that the
 * next onCreateDialog builds a new one.
 */
package com.torteno.dialogs;

import android.annotation.SuppressLint;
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

@SuppressLint("ValidFragment")
public class NoteSetDialog extends DialogFragment {
    /**
     * Cached between creations and set back to null in onDismiss.
     */
    public AlertDialog alertDialog;
    public final OnNoteSaveListener listener;
    public final ItemWidget item;
    public EditText titleInput;
    public EditText contentInput;

    /**
     * Used by the fragment manager when it recreates the dialog (rotation, process restore). Item
     * and listener are not kept, so such a dialog closes itself in onCreateDialog.
     */
    public NoteSetDialog() {
        this(null, null, null);
    }

    /**
     * Item and listener live only in fields and are not saved to arguments, so a recreated
     * fragment has neither.
     */
    public NoteSetDialog(Context context, ItemWidget currentItem, OnNoteSaveListener saveListener) {
        item = currentItem;
        listener = saveListener;
    }

    public interface OnNoteSaveListener {
        void onSave(String title, String content);
    }

    /**
     * Close dismisses without saving. Done hands over both texts, which may be empty, before
     * dismissing.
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
        // A fragment recreated without an item stops showing a dialog, dismisses itself and
        // returns the default dialog.
        if (item == null) {
            setShowsDialog(false);
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_note, null);
        builder.setView(dialogView);

        // The cached dialog is reused when one exists; onDismiss clears it.
        if (alertDialog == null) {
            alertDialog = builder.create();
        }

        // The window background is transparent, so the layout's own background is what
        // shows.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key and outside touches do not close it; only the two buttons do.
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

        // The fields come from this inflated view and are prefilled from the item on each
        // creation.
        titleInput = dialogView.findViewById(R.id.edt_title);
        contentInput = dialogView.findViewById(R.id.edt_content);
        titleInput.setText(item.getTitle());
        contentInput.setText(item.getContent());
        return alertDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cleared so that the next onCreateDialog creates a fresh AlertDialog.
        alertDialog = null;
    }
}
