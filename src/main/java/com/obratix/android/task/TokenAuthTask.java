/*
 * Logs in with a stored token: "access_token" and "activation" from the task Bundle go to
 * tokenLogin, and the resulting ObraTixAuth is stored under "auth" with code 1. Any
 * ObraTixExceptionCode is logged and turned into the error fields. A null message becomes the text
 * "null" because it is appended to "".
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.SdkCore;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.utils.LogUtils;

public class TokenAuthTask extends BaseTask {

    public TokenAuthTask(Context context, TaskCallBackListener listener, Bundle bundle) {
        super(context, listener, bundle);
    }

    /**
     * Token认证登录
     */
    protected Bundle runInBackground(String... args) {
        String access_token = bundle.getString("access_token");
        String activation = bundle.getString("activation");
        try {
            ObraTixAuth auth = SdkCore.accountApi.tokenLogin(context, access_token, activation);
            bundle.putInt("code", 1); // 成功 标记
            bundle.putParcelable("auth", auth);
        } catch (ObraTixExceptionCode e) {
            LogUtils.printExceptionStackTrace(e);
            setError(e.mCode, e.getErrorMessage() + "");
        }
        return bundle;
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return runInBackground((String[]) args);
    }
}
