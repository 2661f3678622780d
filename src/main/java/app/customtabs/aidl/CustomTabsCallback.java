package app.customtabs.aidl;

import android.os.IInterface;

/**
 * The callback binder handed to CustomTabsService.registerCallback.
 */
public interface CustomTabsCallback extends IInterface {
}
