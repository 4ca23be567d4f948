/*
 * Wraps android.util.Log so that the d, e and i methods write only after setDebug(true); debug
 * starts false, so they stay silent by default.
 */
package com.base.deviceutils;

import android.text.TextUtils;
import android.util.Log;

public class DeviceLog {
    private static boolean debug;

    public static void d(String tag, String msg) {
        if (debug) {
            info(tag, msg, null);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (debug) {
            info(tag, msg, tr);
        }
    }

    /**
     * Also skips an empty or null tag or message, which the other methods do not check.
     */
    public static void e(String tag, String msg) {
        if (debug && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            info(tag, msg, null);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (debug) {
            info(tag, msg, tr);
        }
    }

    /**
     * Logs the throwable with an empty message.
     */
    public static void i(String tag, Throwable tr) {
        if (debug) {
            info(tag, "", tr);
        }
    }

    /**
     * Not gated by debug, so a direct caller logs even when debugging is off; d and i both route
     * here and so log at info level.
     */
    public static void info(String tag, String msg, Throwable tr) {
        try {
            Log.i(tag, msg, tr);
        } catch (Exception e) {
            printStackTrace(e);
        }
    }

    public static void printStackTrace(Exception ex) {
        if (debug) {
        }
    }

    /**
     * Package-private, so only classes in this package can switch logging on.
     */
    static void setDebug(boolean isDebug) {
        debug = isDebug;
    }
}
