/*
 * Callback that receives a dialog, an int and an array of Integer values.
 */
package com.torteno.dialoglistener;

import android.content.DialogInterface;

public interface DialogMultiSelectListener {
  void onSelected(DialogInterface dialog, int which, Integer[] values);
}
