package com.obratix.android.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * ClickHandler.fail sends every input-check message through show.
 */
public class ToastUtils {

    /**
     * Shows a short toast; nothing without a context or a message.
     */
    public static void show(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
