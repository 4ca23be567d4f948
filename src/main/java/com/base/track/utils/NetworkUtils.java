package com.base.track.utils;

import android.content.Context;

import com.base.deviceutils.helper.DeviceUtilIm;

/**
 * The current network type as the device collector names it ("WIFI", "4G", ...).
 */
public class NetworkUtils {
    public static String networkType(Context context) {
        // Builds a new DeviceUtilIm on every call; nothing is cached here.
        return new DeviceUtilIm(context).getNetworkType();
    }
}
