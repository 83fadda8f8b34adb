/*
 * Shows a message or an error as a toast on the given context.
 */
package com.dalterix.speedmonitoring.util;

import android.content.Context;
import android.widget.Toast;

/** Short toasts: a message, or an error. */
public class ToastUtil {

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * An error stays on screen for the long duration, a plain message for the short one.
     */
    public static void toastError(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
