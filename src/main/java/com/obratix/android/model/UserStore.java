package com.obratix.android.model;

import android.content.Context;

import com.obratix.android.utils.SecureKeyStore;
import com.obratix.android.utils.SecurePreferences;

/**
 * The logged-in account, one encrypted entry per field in the prefs file "login" (SdkUtils reads
 * single fields by these keys).
 */
public class UserStore {
    private final SecurePreferences prefs;

    public UserStore(Context context) {
        prefs = new SecurePreferences(context, "login", SecureKeyStore.getInstance(context).getSecureKey(), false);
    }

    /**
     * The stored value, or null when the key holds none.
     */
    public String readString(String key) {
        return prefs.get(key);
    }

    /**
     * The stored account; with nothing stored an empty one (uid 0, no token).
     */
    public UserParcelable load() {
        UserParcelable user = new UserParcelable();
        // Key names differ from field names (expire_in is stored as "expire_times") and SdkUtils
        // shares them, so renaming a key orphans what is stored.
        user.uid_long = readLong("uid", 0);
        user.username = readString("username");
        user.nickname = readString("nickname");
        user.password = readString("password");
        user.original_password = readString("original_password");
        user.remember_passwrod = readString("remember_password");
        user.access_token = readString("access_token");
        user.refresh_token = readString("refresh_token");
        user.avatar = readString("avatar");
        user.s_avatar = readString("s_avatar");
        user.expire_in = readLong("expire_times", 0);
        user.long_expire_in = readLong("long_expire_times", 0);
        user.last_login_time = readLong("last_login_time", 0);
        // These are saved from int fields, so the stored values fit and the cast keeps them.
        user.realname_verified = (int) readLong("realname_verified", 0);
        user.h5_paid_download = (int) readLong("h5_paid_download", -1);
        user.h5_paid_download_sameSign = (int) readLong("h5_paid_download_sameSign", -1);
        user.activation = readString("activation");
        return user;
    }

    /**
     * Replaces the stored account; a null or empty field removes its entry.
     */
    public void saveUser(UserParcelable user) {
        // Numbers are always written, 0 and -1 included; only text fields can lose their entry.
        prefs.put("uid", String.valueOf(user.uid_long));
        putText("username", user.username);
        putText("nickname", user.nickname);
        putText("password", user.password);
        putText("original_password", user.original_password);
        putText("remember_password", user.remember_passwrod);
        putText("access_token", user.access_token);
        putText("refresh_token", user.refresh_token);
        putText("avatar", user.avatar);
        putText("s_avatar", user.s_avatar);
        prefs.put("expire_times", String.valueOf(user.expire_in));
        prefs.put("long_expire_times", String.valueOf(user.long_expire_in));
        prefs.put("last_login_time", String.valueOf(user.last_login_time));
        prefs.put("realname_verified", String.valueOf(user.realname_verified));
        prefs.put("h5_paid_download", String.valueOf(user.h5_paid_download));
        prefs.put("h5_paid_download_sameSign", String.valueOf(user.h5_paid_download_sameSign));
        putText("activation", user.activation);
    }

    /**
     * SecurePreferences reads an empty value as a failed decryption, so an empty text is stored
     * as null, which removes the entry.
     */
    private void putText(String key, String value) {
        prefs.put(key, value == null || value.isEmpty() ? null : value);
    }

    private long readLong(String key, long defaultValue) {
        try {
            // Long.parseLong(null) also throws NumberFormatException, so a missing key gives the
            // default just as "abc" would.
            return Long.parseLong(readString(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
