package com.base.deviceutils.utils;

import android.content.Context;

import com.obratix.android.dc.buvid.BuvidPrefs;

/**
 * Values kept in the app's prefs file "config_data", the store that the SDK's other config helpers
 * share (a key such as "agreement_message" is written here and read there): BuvidPrefs keeps it.
 */
public class SPUtils {

    /**
     * Any type may be stored. get returns whatever was put under the key, so a caller's cast must
     * match the put.
     */
    public static void put(Context context, String key, Object value) {
        BuvidPrefs.putConfig(context, key, value);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        return BuvidPrefs.getConfig(context, key, defaultValue);
    }
}
