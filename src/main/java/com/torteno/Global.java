/*
 * Static helpers shared across screens. One progress dialog at a time is kept in the static
 * alertDialog. displayProgress builds and shows it, and dismissProgress hides it and clears the
 * field. Other helpers check the network, show or hide the soft keyboard, test strings and
 * intents, hex-encode bytes, and debounce clicks through the shared lastClickTime. Several helpers
 * cast the Context to Activity, so callers must pass an Activity. Most helpers catch and print
 * exceptions instead of throwing.
 */
package com.torteno;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class Global {
    public static boolean flag = false;
    /**
     * Dismissed and cleared by dismissProgress when it is showing.
     */
    public static ProgressDialog dialog;
    /**
     * Static, so one progress dialog is shared by every caller. A dialog that is not showing stays
     * referenced until it is rebuilt.
     */
    public static AlertDialog alertDialog;
    /**
     * The whole string must match WEB_URL, so "see example.com" gives false. A null url throws.
     */
    public static boolean isValidURL(String url)
    {
        if (Patterns.WEB_URL.matcher(url).matches())
            return true;
        else
            return false;
    }

    public static void displayProgress(Context context) {
        try {
            // Returning early stops repeated calls from stacking a second dialog.
            if (alertDialog != null && alertDialog.isShowing()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // A Context that is not an Activity causes a ClassCastException. That is caught below,
            // so nothing is shown.
            builder.setView(((Activity) context).getLayoutInflater().inflate(R.layout.progressbar, null));
            // A dialog that is not showing is built again, so it belongs to this activity and not
            // to one it was first built for (which may be finishing or gone).
            alertDialog = builder.create();
            // A fully transparent background, so only the inflated progress view is visible.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Back and outside taps cannot close it; only dismissProgress does.
            alertDialog.setCancelable(false);
            WindowManager.LayoutParams wmlp = alertDialog.getWindow().getAttributes();
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
            // Plain assignment replaces every existing window flag with just the dim-behind flag.
            wmlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            wmlp.dimAmount = 0.5f;
            alertDialog.getWindow().setAttributes(wmlp);
            if (alertDialog != null && !alertDialog.isShowing()) {
                // Skips showing on a finishing activity, whose window may already be going away.
                if (!((Activity) context).isFinishing())
                    alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null intent gives false instead of throwing.
     */
    public static boolean isHasExtras(Intent intent, String key) {
        boolean flag = false;
        if (intent != null) {
            flag = intent.hasExtra(key);
        }
        return flag;
    }

    public static boolean isNetworkAvailable(final Context context) {
        if (context == null) {
            return false;
        }
        boolean flag = false;
        try {
            ConnectivityManager cmgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // No active network, or one that is not connected, gives false. Any exception, such as
            // a missing service, also leaves false.
            if (cmgr.getActiveNetworkInfo() == null || !cmgr.getActiveNetworkInfo().isConnected()) {
                flag = false;
            } else {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static void hideInputKeyboard(Context context) {
        try {
            InputMethodManager manager = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
            // When nothing has focus, a new View is used so the call still has a view to take a
            // window token from.
            View view = ((Activity) context).getCurrentFocus();
            if (null == view) {
                view = new View(context);
            }
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isNullIntent(final Intent intent) {
        boolean isNull = false;
        if (intent == null) {
            isNull = true;
        } else {
            isNull = false;
        }

        return isNull;
    }

    public static void printInfo(String tag, String message) {
    }

    public static void showKeyboard(Context ctx) {
        try {
            InputMethodManager inputMgr = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMgr != null) {
                // toggleSoftInput flips the keyboard's state, so if it is already visible this
                // hides it.
                inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void dismissProgress() {
        try {
            // Each dialog is checked separately, and a field is cleared only after its dialog is
            // dismissed.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void printLog(String tag, String str) {
    }

    public static void printLog(String str) {
        printLog("==", " ===>  " + str);
    }


    public static void printLog(String str, int str1) {
        printLog(str + "==", ">" + str1);
    }

    public static boolean isEmptyStr(String string) {

        // The literal "null" in any case also counts as empty, so "NULL" gives true, while " "
        // gives false.
        return (string == null || string.isEmpty()
                || string.equalsIgnoreCase("null"));
    }

    public static void showToast(Context ctx, String message) {
        Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Gives two lowercase hex digits per byte. For example, -1 masks to 255 and becomes "ff", and
     * 10 becomes "a", which is padded to "0a". An empty array gives "" and null throws.
     */
    public static String bytesToHexString(byte[] bArrary) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bArrary.length; i++) {
            String sTemp = Integer.toHexString(0xFF & bArrary[i]);
            // pad single-digit values with a leading zero
            if (sTemp.length() < 2)

                sb.append(0);

            sb.append(sTemp);

        }
        return sb.toString();
    }

    /**
     * Shared by all callers. It is updated only when a click is let through.
     */
    public static long lastClickTime;

    public static boolean isFastClick() {
        return isFastClick(1000);
    }

    public static boolean isFastClick(long DURATION) {
        long curClickTime = System.currentTimeMillis();
        // With lastClickTime 5000 and a click at 5600 with DURATION 1000, 600 < 1000 gives true
        // and 5000 is kept, so a click at 6100 passes. The first call sees lastClickTime 0 and
        // passes.
        if ((curClickTime - lastClickTime) < DURATION) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }

}
