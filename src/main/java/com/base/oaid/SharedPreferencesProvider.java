package com.base.oaid;

import android.content.Context;

import com.base.deviceutils.utils.SPUtils;

/**
 * Keeps the OAID found once, so later lookups need not ask the vendor service again.
 */
public class SharedPreferencesProvider {
    private final Context context;

    public SharedPreferencesProvider(Context context) {
        this.context = context;
    }

    /**
     * This cast throws ClassCastException if anything in the shared "config_data" store put a
     * non-string under this key.
     */
    public String getString(String key, String defValue) {
        return (String) SPUtils.get(context, key, defValue);
    }

    public void putString(String key, String value) {
        SPUtils.put(context, key, value);
    }
}
