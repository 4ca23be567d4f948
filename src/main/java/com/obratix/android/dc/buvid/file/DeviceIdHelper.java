/*
 * Reads the IMEI from TelephonyManager and the Android ID from system settings, and caches both in
 * static fields. Empty results are not cached, so the next call queries again.
 */
package com.obratix.android.dc.buvid.file;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceIdHelper {
    private static String imei;
    private static String androidId;

    public static String getImei(Context context) {
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        } else {
            String imeiStr = "";

            try {
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    imeiStr = telephonyManager.getDeviceId();
                }
            } catch (Throwable e) {
                imeiStr = "";
            }

            // Any lookup error gives the empty string. The two all-zero values that isValidImei
            // rejects, 15 and 14 characters long, are also turned into the empty string.
            if (!TextUtils.isEmpty(imeiStr) && !isValidImei(imeiStr)) {
                imeiStr = "";
            }

            imei = imeiStr;
            return imeiStr;
        }
    }

    public static boolean isValidImei(String imei) {
        return !"000000000000000".equals(imei) && !"00000000000000".equals(imei);
    }

    public static String getAndroidId(Context context) {
        return !TextUtils.isEmpty(androidId) ? androidId : (androidId = Settings.System.getString(context.getContentResolver(), "android_id"));
    }
}
