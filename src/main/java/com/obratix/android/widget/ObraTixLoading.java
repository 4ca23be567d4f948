/*
 * Wraps a non-cancelable ProgressDialog for one Activity so it can be shown, relabeled or
 * dismissed from any thread. Every change is posted with runOnUiThread, and at most one dialog is
 * held in progressDialog at a time.
 */
package com.obratix.android.widget;

import android.app.Activity;
import android.app.ProgressDialog;

public class ObraTixLoading {

    private Activity activity;
    private ProgressDialog progressDialog;

    public ObraTixLoading(Activity activity) {
        this.activity = activity;
    }

    /**
     * If a dialog is already showing, only its message changes. Otherwise the stale dialog is
     * dismissed and a new one is created. The task runs on the UI thread, so the nested dismiss
     * runs at once, before the field is replaced.
     */
    private void showMessage(final CharSequence message) {
        Runnable messageTask = new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setMessage(message);
                } else {
                    dismiss();
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage(message);
                    progressDialog.show();
                }
            }
        };

        activity.runOnUiThread(messageTask);
    }

    /**
     * Reads the field on the calling thread, so right after show() from a background thread this
     * can still be false until the posted task runs.
     */
    public boolean isShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void show() {
        showMessage("加载中");
    }

    public void show(int id) {
        // id is a string resource of the activity.
        showMessage(activity.getText(id));
    }

    public void dismiss() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Any exception from dismiss is swallowed, and in that case the field keeps the
                // old dialog.
                try {
                    if (isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                } catch (Exception e) {

                }
            }
        };

        activity.runOnUiThread(task);
    }
}
