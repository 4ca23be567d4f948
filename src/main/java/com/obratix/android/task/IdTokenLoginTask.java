/*
 * Logs in with an ID token taken from the task's bundle and writes the outcome back into that same
 * bundle, which is always returned. On success it stores code 1 and the auth object. On an SDK
 * error it copies the limit message and openId from the error's config into the bundle and passes
 * the error's code and message to setError.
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
import org.json.JSONObject;

public class IdTokenLoginTask extends BaseTask {
    String limitAlertMessage = "";
    String openId = "";

    public IdTokenLoginTask(Context context, TaskCallBackListener listener, Bundle bundle) {
        super(context, listener, bundle);
    }

    protected Bundle loginByIdToken(String... args) {
        String idToken = bundle.getString("id_token");
        // These defaults stay as they are after an HttpException or IOException, so a network
        // failure reports code 1 with this message.
        String errorMessage = "请检查网络";
        int errorCode = 1;
        try {
            ObraTixAuth auth = SdkCore.accountApi.loginByIdToken(context, idToken);
            bundle.putInt("code", 1);
            bundle.putParcelable("auth", auth);
            return bundle;
        } catch (ObraTixExceptionCode e) {
            LogUtils.printExceptionStackTrace(e);
            errorCode = e.mCode;
            JSONObject result = e.newConfig;
            // Each optional key is read in its own try, so a missing key leaves its field
            // unchanged without skipping the other. Both values are then written, possibly as
            // empty strings.
            if (result != null) {
                try {
                    limitAlertMessage = result.getString("limit_alert_message");
                } catch (Throwable t) {
                    // ignore
                }
                try {
                    openId = result.getString("openId");
                } catch (Throwable t) {
                    // ignore
                }
            }
            bundle.putString("limit_alert_message", limitAlertMessage);
            bundle.putString("openId", openId);
            errorMessage = e.getErrorMessage();
        } catch (HttpException e) {
            LogUtils.printExceptionStackTrace(e);
        } catch (IOException e) {
            LogUtils.printExceptionStackTrace(e);
        }

        setError(errorCode, errorMessage);

        return bundle;
    }

    @Override
    protected Bundle doInBackground(Object... params) {
        // The varargs array must be a String[] at runtime or the cast throws ClassCastException.
        // The inputs themselves come from the bundle.
        return loginByIdToken((String[]) params);
    }
}
