/*
 * Looks for a device serial, first in a USB serial file and then in a fixed list of system
 * properties checked in order. It returns the first value that passes isValidSerial. A found value
 * is cached for the process, but a null result is not, so later calls search again. The method is
 * synchronized on the class.
 */
package com.obratix.android.utils;

import java.io.File;

public class DeviceSerialUtils {
    private static String cachedSerial = null;

    public static synchronized String getDeviceSerial() {
        if (cachedSerial != null) {
            return cachedSerial;
        }
        String serial = SystemInfoUtils.readFirstLine(new File("/sys/class/android_usb/android0/iSerial"));
        if (isValidSerial(serial)) {
            cachedSerial = serial;
            return cachedSerial;
        }

        String[] properties = {"ro.serialno", "ro.boot.serialno", "gsm.device.sn", "gsm.baseband.imei", "gsm.sim.imei",
                "persist.radio.device.imei", "ro.aliyun.clouduuid", "ril.barcode"};
        for (String p : properties) {
            String prop = SystemInfoUtils.getSystemProperty(p);
            if (prop != null && prop.length() != 0) {
                prop = prop.trim();
                if (isValidSerial(prop)) {
                    cachedSerial = prop;
                    return cachedSerial;
                }
            }
        }
        return null;
    }

    /**
     * Returns false for null, empty, single-character or all-same-character strings. For example,
     * "0000" is rejected and "0001" is accepted.
     */
    private static boolean isValidSerial(String id) {
        if (id == null || id.length() == 0) {
            return false;
        }
        char firstChar = id.charAt(0);
        for (int i = 1; i < id.length(); i++) {
            if (firstChar != id.charAt(i)) {
                return true;
            }
        }
        return false;
    }
}
