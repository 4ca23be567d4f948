package com.obratix.android.api;

import android.content.Context;

import com.obratix.android.SdkCore;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.TouristUserStore;

/**
 * Renews the stored guest's token once the network answers again.
 */
public class TouristLoginThread extends AccountSyncThread {
    private final Context context;
    private final TouristUserParceable guest;

    public TouristLoginThread(Context context, TouristUserParceable guest) {
        this.context = context;
        this.guest = guest;
    }

    @Override
    protected void sync() throws Exception {
        // Returning normally counts as success in run, so a missing guest ends the tries at once.
        if (guest == null || guest.uid_long < 1) {
            return;
        }
        ObraTixAuth auth = SdkCore.accountApi.refreshTokenLogin(context, guest.access_token, null);
        guest.access_token = auth.mAccessKey;
        // A non-numeric expiry throws here, counting as a failed try; nothing is saved because
        // saving comes last.
        guest.expire_in = Long.parseLong(auth.mExpires);
        guest.long_expire_in = Long.parseLong(auth.mLongExpires);
        guest.nickname = auth.mUName;
        new TouristUserStore(context).saveTouristUser(guest);
    }
}
