/*
 * Replacement for the QuadFlask colorpicker: the dialog builder the app calls. It builds an
 * AppCompat AlertDialog holding a ColorPickerView (skydoves' hue/saturation wheel); the positive
 * button hands the colour under the selector to ColorPickerClickListener. That wheel is
 * continuous, so wheelType and density (the rings of a flower wheel) leave it as it is. Written
 * from the app's calls, not from the library.
 */
package com.flask.colorpicker.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.flask.colorpicker.ColorPickerView;

public class ColorPickerDialogBuilder {
    private final AlertDialog.Builder builder;
    private final ColorPickerView colorPickerView;

    private ColorPickerDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
        float d = context.getResources().getDisplayMetrics().density;
        int size = (int) (260 * d), pad = (int) (16 * d);
        colorPickerView = new ColorPickerView(context);
        FrameLayout holder = new FrameLayout(context);
        holder.setPadding(pad, pad, pad, 0);
        holder.addView(colorPickerView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        builder.setView(holder);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, final ColorPickerClickListener onClickListener) {
        builder.setPositiveButton(text, (dialog, which) -> {
            int color = colorPickerView.getColor();
            onClickListener.onClick(dialog, color, new Integer[]{color});
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
        builder.setNegativeButton(text, onClickListener);
        return this;
    }

    public AlertDialog build() {
        return builder.create();
    }
}
