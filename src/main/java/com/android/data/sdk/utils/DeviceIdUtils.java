package com.android.data.sdk.utils;

import android.text.TextUtils;

/**
 * The SDK's device id (getDeviceId), with the checks that the buvid takes it and the Android id by.
 */
public class DeviceIdUtils extends com.obratix.android.utils.DeviceIdUtils {

    /** Not empty and not one character repeated (getDeviceId gives "|||" where it finds no part). */
    public static boolean isValidDeviceId(String deviceId) {
        return !TextUtils.isEmpty(deviceId) && !deviceId.matches("(.)\\1*");
    }

    /** Not empty and not only zeros and dashes. */
    public static boolean isValidOaid(String oaid) {
        return !TextUtils.isEmpty(oaid) && !oaid.matches("[0-]*");
    }
}
