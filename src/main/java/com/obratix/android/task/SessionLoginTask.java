/*
 * Logs in using the session already held by the account API, so it reads no inputs from the
 * bundle. Success writes code 1 and the auth object. An SDK error reports its own code and message
 * through setError, while HTTP or I/O failures report code 1 with a fixed network message. The
 * same bundle is returned in every case.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.SdkCore;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

public class SessionLoginTask extends BaseTask {

    public SessionLoginTask(Context context, TaskCallBackListener listener, Bundle bundle) {
        super(context, listener, bundle);
    }

    protected Bundle loginBySession(String... args) {
        try {
            ObraTixAuth auth = SdkCore.accountApi.loginBySession(context);
            bundle.putInt("code", 1);
            bundle.putParcelable("auth", auth);
        } catch (ObraTixExceptionCode e) {
            LogUtils.printExceptionStackTrace(e);
            setError(e.mCode, e.getErrorMessage());
        } catch (HttpException e) {
            LogUtils.printExceptionStackTrace(e);
            setError(1, "请检查网络");
        } catch (IOException e) {
            LogUtils.printExceptionStackTrace(e);
            setError(1, "请检查网络");
        }
        return bundle;
    }

    @Override
    protected Bundle doInBackground(Object... params) {
        return loginBySession((String[]) params);
    }
}
