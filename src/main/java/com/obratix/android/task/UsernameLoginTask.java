/*
 * Logs in with a username and password, and falls back to a cached account when the server refuses
 * the session or the network fails. On success it returns the auth and its need_captch flag. On an
 * API error it copies an RSA config, need_captch and a limit alert text from the exception's
 * config into the bundle. For codes 60005 and 60006 it then tries the cached user list before
 * reporting the error. On an HTTP or I/O failure it uses the same cache check and, on a match,
 * also starts a background cache login thread after cancelling every registered sync thread.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.obratix.android.SdkCore;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.CacheLoginThread;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.RsaConfig;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserinfoCache;
import com.obratix.android.model.UserinfoCacheStore;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;
import org.json.JSONObject;

public class UsernameLoginTask extends BaseTask {
    /**
     * These defaults are kept on the instance so that the bundle gets "0" and an empty alert text
     * when the exception config lacks those keys.
     */
    String needCaptch = "0";
    String limitAlertMessage = "";

    public UsernameLoginTask(Context context, TaskCallBackListener taskCallBackListener, Bundle paramsBundle) {
        super(context, taskCallBackListener, paramsBundle);
    }

    @Override
    protected Bundle doInBackground(Object... args) {
        String username = bundle.getString("username");
        String password = bundle.getString("pwd");
        // The "uid" bundle key holds the device id sent to the API, while "access_key" is passed
        // on as aid.
        String deviceId = bundle.getString("uid");
        String aid = bundle.getString("access_key");

        CaptchModel captchModel = (CaptchModel) bundle.getSerializable("captchModel");
        try {
            ObraTixAuth auth = SdkCore.accountApi.loginByPassword(context, username, password, deviceId, aid, captchModel);
            bundle.putInt("code", 1);
            bundle.putParcelable("auth", auth);
            needCaptch = auth.need_captch;
            bundle.putString("need_captch", needCaptch);
        } catch (ObraTixExceptionCode bExp) {
            LogUtils.printExceptionStackTrace(bExp);
            int errorCode = bExp.mCode;
            JSONObject object = bExp.newConfig;
            if (object != null) {
                RsaConfig rsaConfig = null;

                try {
                    // The config value must itself be an RsaConfig. A missing key or any other
                    // type throws, the exception is swallowed, and the key is left out of the
                    // bundle.
                    rsaConfig = (RsaConfig) bExp.newConfig.get("rsaAuthMRsa");
                    bundle.putParcelable("rsaAuthMRsa", rsaConfig);
                } catch (Throwable e2) {
                }

                try {
                    needCaptch = object.getString("need_captch");
                } catch (Throwable e2) {
                }

                try {
                    limitAlertMessage = object.getString("limit_alert_message");
                } catch (Throwable e) {
                }
            }

            // Both keys are written on every API error, even when no config was present.
            bundle.putString("need_captch", needCaptch);
            bundle.putString("limit_alert_message", limitAlertMessage);
            // 错误码为 60006 或 60005 时，尝试使用用户信息缓存登录
            if (errorCode == 60006 || errorCode == 60005) {
                UserinfoCacheStore userinfoCacheStore = new UserinfoCacheStore(context);
                UserinfoCache userinfoCache = userinfoCacheStore.load();
                // A cached entry counts only if it is stored under this exact username, has
                // uid_long above 0, and its saved password equals the one typed. TextUtils.equals
                // also treats two nulls as equal.
                if (userinfoCache.mUserinfoList.size() > 0) {
                    UserParcelable userinfo = userinfoCache.mUserinfoList.get(username);
                    if (userinfo != null && userinfo.uid_long > 0
                            && TextUtils.equals(userinfo.password, password)) {
                        ObraTixAuth auth = ObraTixAuth.mergeMyUserinfoCacheWithUser(userinfo);
                        bundle.putInt("code", 1);
                        bundle.putParcelable("auth", auth);
                        // Returning here skips setError, so the caller sees code 1 as if the login
                        // had succeeded.
                        return bundle;
                    }
                }
            }
            String errorMsg = bExp.getErrorMessage();
            setError(errorCode, errorMsg);
        } catch (HttpException e) {
            UserinfoCacheStore userinfoCacheStore = new UserinfoCacheStore(context);
            UserinfoCache userinfoCache = userinfoCacheStore.load();
            // Example: for a cached entry under this username with uid_long 7 and a matching
            // password, the task returns code 1 at once and retries the login in CacheLoginThread.
            // With uid_long 0 it falls through to error code 1.
            if (userinfoCache != null && userinfoCache.mUserinfoList.size() > 0) {
                UserParcelable userinfo = userinfoCache.mUserinfoList.get(username);
                if (userinfo != null && userinfo.uid_long > 0
                        && TextUtils.equals(userinfo.password, password)) {
                    ThreadRegistry.stopAll();
                    ThreadRegistry.loginSyncThread = new CacheLoginThread(context, userinfo, deviceId, aid, captchModel);
                    ThreadRegistry.loginSyncThread.start();
                    ObraTixAuth auth = ObraTixAuth.mergeMyUserinfoCacheWithUser(userinfo);
                    bundle.putInt("code", 1);
                    bundle.putParcelable("auth", auth);
                    return bundle;
                }
            }
            LogUtils.printExceptionStackTrace(e);
            setError(1, "");
        } catch (IOException e) {
            // This is the same cache fallback as for HttpException; only the exception type
            // differs.
            UserinfoCacheStore userinfoCacheStore = new UserinfoCacheStore(context);
            UserinfoCache userinfoCache = userinfoCacheStore.load();
            if (userinfoCache != null && userinfoCache.mUserinfoList.size() > 0) {
                UserParcelable userinfo = userinfoCache.mUserinfoList.get(username);
                if (userinfo != null && userinfo.uid_long > 0
                        && TextUtils.equals(userinfo.password, password)) {
                    ThreadRegistry.stopAll();
                    ThreadRegistry.loginSyncThread = new CacheLoginThread(context, userinfo, deviceId, aid, captchModel);
                    ThreadRegistry.loginSyncThread.start();
                    ObraTixAuth auth = ObraTixAuth.mergeMyUserinfoCacheWithUser(userinfo);
                    bundle.putInt("code", 1);
                    bundle.putParcelable("auth", auth);
                    return bundle;
                }
            }
            LogUtils.printExceptionStackTrace(e);
            setError(1, "");
        }
        return bundle;
    }
}
