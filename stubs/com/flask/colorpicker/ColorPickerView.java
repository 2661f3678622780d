/*
 * Replacement for the QuadFlask colorpicker: its colour wheel view, here the served skydoves
 * ColorPickerView (a continuous hue/saturation wheel with a selector), plus the wheel type enum
 * the app names. Written from the app's calls, not from the library.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.util.AttributeSet;

public class ColorPickerView extends com.skydoves.colorpickerview.ColorPickerView {

    /** The wheel layout the app asks for. */
    public enum WHEEL_TYPE {
        FLOWER
    }

    /** Goes through the attribute constructor, the one where skydoves sets up its palette. */
    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
