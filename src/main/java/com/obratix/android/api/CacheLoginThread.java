package com.obratix.android.api;

import android.content.Context;

import com.obratix.android.SdkCore;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.UserParcelable;

/**
 * Logs the cached account in with its stored password once the network answers again, and
 * stores the new session.
 */
public class CacheLoginThread extends AccountSyncThread {
    private final Context context;
    private final UserParcelable user;
    private final String uid;
    private final String accessKey;
    private final CaptchModel captchModel;

    public CacheLoginThread(Context context, UserParcelable user, String uid, String accessKey, CaptchModel captchModel) {
        this.context = context;
        this.user = user;
        this.uid = uid;
        this.accessKey = accessKey;
        this.captchModel = captchModel;
    }

    @Override
    protected void sync() throws Exception {
        // The cached password is sent again with the uid and access key of the cached session.
        ObraTixAuth auth = SdkCore.accountApi.loginByPassword(context, user.username, user.password, uid, accessKey,
                captchModel);
        // Nothing is stored unless the login returned; an exception here counts as a failed try
        // and the next one starts over.
        SdkCore.userCache.saveAuthUser(auth, user.username, user.password);
        SdkCore.userCache.updateAccount(user, auth);
    }
}
