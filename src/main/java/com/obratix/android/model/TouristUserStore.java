package com.obratix.android.model;

import android.content.Context;

import com.obratix.android.utils.SecureKeyStore;
import com.obratix.android.utils.SecurePreferences;
import com.obratix.android.utils.SerializeUtils;

/**
 * The tourist account, kept encrypted in the prefs file "TouristLogin".
 */
public class TouristUserStore {
    /**
     * The only entry of the TouristLogin file: the whole tourist is serialized into it.
     */
    private static final String KEY = "tourist";
    private final SecurePreferences prefs;

    public TouristUserStore(Context context) {
        prefs = new SecurePreferences(context, "TouristLogin", SecureKeyStore.getInstance(context).getSecureKey(), false);
    }

    /**
     * The stored tourist; with none stored an empty one (uid 0, not logged in).
     */
    public TouristUserParceable load() {
        TouristUserParceable user = SerializeUtils.deserialize(prefs.get(KEY));
        // Whatever deserialize turns into null gives a fresh tourist, so callers never get null.
        return user != null ? user : new TouristUserParceable();
    }

    public void saveTouristUser(TouristUserParceable user) {
        prefs.put(KEY, SerializeUtils.serialize(user));
    }

    public void clearTouristUser() {
        prefs.remove2(KEY);
    }
}
