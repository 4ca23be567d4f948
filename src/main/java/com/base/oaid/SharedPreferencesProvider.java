package com.base.oaid;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the OAID found once, so later lookups need not ask the vendor service again.
 */
public class SharedPreferencesProvider {
    private final SharedPreferences preferences;

    public SharedPreferencesProvider(Context context) {
        preferences = context.getSharedPreferences("base_oaid", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
