package com.obratix.android.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog shown while a request runs. Showing a new one closes the previous.
 */
public class LoadingDialog {
    private static ProgressDialog dialog;

    public static synchronized void show(Context context, String title, String message,
                                         boolean indeterminate, boolean cancelable) {
        // This comes before the null check, so a null context still closes the previous dialog.
        dismiss();
        if (context == null) {
            return;
        }
        try {
            dialog = ProgressDialog.show(context, title, message, indeterminate, cancelable);
        } catch (RuntimeException e) {
            // no window for this context (not an Activity, or one already finished)
            dialog = null;
        }
    }

    /**
     * May be called from any thread; the dialog closes on its own thread.
     */
    public static synchronized void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // its Activity is already gone
            }
            // Cleared even when dismiss threw, so a gone Activity's dialog is not tried again.
            dialog = null;
        }
    }
}
