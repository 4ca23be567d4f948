package com.android.data.sdk.utils;

import android.content.Context;

import com.obratix.android.dc.buvid.BuvidPrefs;

/**
 * The data SDK's settings. They live in the one "config_data" store that the rest of the SDK
 * reads (the dc_* and onExit markers are shared with the login screens).
 */
public class SharedPrefUtils {

    public static void put(Context context, String key, Object value) {
        BuvidPrefs.putConfig(context, key, value);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        return BuvidPrefs.getConfig(context, key, defaultValue);
    }

    public static void remove(Context context, String key) {
        BuvidPrefs.removeConfig(context, key);
    }
}
