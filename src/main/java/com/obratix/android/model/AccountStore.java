package com.obratix.android.model;

import android.content.Context;

import com.obratix.android.utils.SecureKeyStore;
import com.obratix.android.utils.SecurePreferences;
import com.obratix.android.utils.SerializeUtils;

/**
 * Remembered account names and passwords, kept encrypted in the prefs file "usernamelist".
 */
public class AccountStore {
    private static final String KEY = "accounts";
    private final SecurePreferences prefs;

    public AccountStore(Context context) {
        prefs = new SecurePreferences(context, "usernamelist", SecureKeyStore.getInstance(context).getSecureKey(), false);
    }

    public UNamePwdMap getAccounts() {
        // When nothing can be read back, an empty map takes its place, so callers never get null.
        UNamePwdMap map = SerializeUtils.deserialize(prefs.get(KEY));
        return map != null ? map : new UNamePwdMap();
    }

    public void saveAccounts(UNamePwdMap map) {
        // The whole map is written under one key and replaces the previous list.
        prefs.put(KEY, SerializeUtils.serialize(map));
    }
}
