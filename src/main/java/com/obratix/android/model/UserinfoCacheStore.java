package com.obratix.android.model;

import android.content.Context;
import android.text.TextUtils;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.utils.SecureKeyStore;
import com.obratix.android.utils.SecurePreferences;
import com.obratix.android.utils.SerializeUtils;

/**
 * The accounts that logged in on this device (UserinfoCache), kept encrypted in the prefs file
 * "userinfoCache". An account without a user name is not kept.
 */
public class UserinfoCacheStore {
    private static final String KEY = "userinfo_cache";
    private final SecurePreferences prefs;

    public UserinfoCacheStore(Context context) {
        prefs = new SecurePreferences(context, "userinfoCache", SecureKeyStore.getInstance(context).getSecureKey(), false);
    }

    /**
     * The cache; an empty one when nothing is stored.
     */
    public UserinfoCache load() {
        UserinfoCache cache = SerializeUtils.deserialize(prefs.get(KEY));
        return cache != null ? cache : new UserinfoCache();
    }

    public void cacheUser(UserParcelable user) {
        if (user == null || TextUtils.isEmpty(user.username)) {
            return;
        }
        // The whole map is read and written back on every call; an entry with the same name is
        // replaced.
        UserinfoCache cache = load();
        cache.mUserinfoList.put(user.username, user);
        prefs.put(KEY, SerializeUtils.serialize(cache));
    }

    /**
     * Keeps the account with the login's uid, token, expiry and profile.
     */
    public void addAccount(UserParcelable user, ObraTixAuth auth) {
        if (user == null || auth == null) {
            return;
        }
        // mMid, mExpires and mLongExpires must be decimal longs when present; an empty one keeps
        // the field's old value.
        if (!TextUtils.isEmpty(auth.mMid)) {
            user.uid_long = Long.parseLong(auth.mMid);
        }
        user.access_token = auth.mAccessKey;
        user.refresh_token = auth.mAccessKey;
        if (!TextUtils.isEmpty(auth.mExpires)) {
            user.expire_in = Long.parseLong(auth.mExpires);
        }
        if (!TextUtils.isEmpty(auth.mLongExpires)) {
            user.long_expire_in = Long.parseLong(auth.mLongExpires);
        }
        user.nickname = auth.mUName;
        user.avatar = auth.mAvatar;
        user.s_avatar = auth.mBig_Avatar;
        user.realname_verified = auth.realname_verified;
        user.h5_paid_download = auth.h5_paid_download;
        user.h5_paid_download_sameSign = auth.h5_paid_download_sameSign;
        cacheUser(user);
    }

    /**
     * Like addAccount, for an account already kept; does nothing for another.
     */
    public void refreshAccount(UserParcelable user, ObraTixAuth auth) {
        // A null user name is never a key because cacheUser refuses it, so such a user is skipped.
        if (user != null && load().mUserinfoList.containsKey(user.username)) {
            addAccount(user, auth);
        }
    }
}
