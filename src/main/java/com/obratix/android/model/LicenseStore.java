package com.obratix.android.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether each account (by uid) agreed to the licence shown on its first login.
 */
public class LicenseStore {
    private final SharedPreferences prefs;

    public LicenseStore(Context context) {
        prefs = context.getSharedPreferences("license_agreement", Context.MODE_PRIVATE);
    }

    /**
     * Use contains to spot a first login. isAgreed alone gives false both when there is no answer
     * and when the licence was refused.
     */
    public boolean contains(String uid) {
        return prefs.contains(uid);
    }

    public boolean isAgreed(String uid) {
        return prefs.getBoolean(uid, false);
    }

    public void saveAgreement(String uid, boolean agreed) {
        prefs.edit().putBoolean(uid, agreed).apply();
    }
}
