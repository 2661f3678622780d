/*
 * Callback that receives a single int value.
 */
package com.torteno.listener;

public interface IntListener {
  void onIntValue(int value);
}
