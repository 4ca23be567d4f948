package com.obratix.android.api;

import android.content.Context;

import com.obratix.android.SdkCore;
import com.obratix.android.model.UserParcelable;

/**
 * Renews the stored account's token and profile once the network answers again.
 */
public class UserinfoRefreshThread extends AccountSyncThread {
    private final Context context;
    private final UserParcelable user;

    public UserinfoRefreshThread(Context context, UserParcelable user) {
        this.context = context;
        this.user = user;
    }

    @Override
    protected void sync() throws Exception {
        // Returning normally counts as success in run, so a missing user ends the tries at once.
        if (user == null || user.uid_long < 1) {
            return;
        }
        ObraTixAuth auth = SdkCore.accountApi.refreshTokenLogin(context, user.access_token, null);
        user.access_token = auth.mAccessKey;
        // A non-numeric expiry throws here and counts as a failed try, before updateUser stores
        // anything.
        user.expire_in = Long.parseLong(auth.mExpires);
        user.long_expire_in = Long.parseLong(auth.mLongExpires);
        SdkCore.userCache.updateUser(user, auth);
    }
}
