/*
 * Replacement for the QuadFlask colorpicker: the positive button's listener, given the picked
 * colour and all colours of the selection. Written from the app's calls, not from the library.
 */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
