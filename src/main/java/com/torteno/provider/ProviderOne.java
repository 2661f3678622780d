/*
 * Widget provider that adds nothing to `BaseProviderClass`; `onEnabled` only calls the parent.
 */
package com.torteno.provider;

import android.content.Context;

import com.torteno.base.baseprovider.BaseProviderClass;

public class ProviderOne extends BaseProviderClass {
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }
}
