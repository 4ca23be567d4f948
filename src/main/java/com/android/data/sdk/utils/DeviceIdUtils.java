package com.android.data.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class DeviceIdUtils {

    /** The hardware serial number, or "" where the app may not read it. */
    public static String getDeviceId(Context context) {
        try {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
        } catch (Throwable e) {
            return "";
        }
    }

    /** Not empty, not "unknown", and not one character repeated. */
    public static boolean isValidDeviceId(String deviceId) {
        return !TextUtils.isEmpty(deviceId) && !Build.UNKNOWN.equalsIgnoreCase(deviceId)
                && !deviceId.matches("(.)\\1*");
    }

    /** Not empty and not only zeros and dashes. */
    public static boolean isValidOaid(String oaid) {
        return !TextUtils.isEmpty(oaid) && !oaid.matches("[0-]*");
    }
}
