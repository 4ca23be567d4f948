/*
 * Binds an account using the username, password, openId and optional captcha model from the
 * bundle, and writes the outcome back into that bundle. Success stores code 1, the auth object and
 * its need_captch flag. An SDK error stores any RSA config, captcha flag and limit message found
 * in the error's config, then reports the error's code and message through setError. HTTP and I/O
 * failures report code 1 with a fixed network message.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.SdkCore;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.RsaConfig;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;
import org.json.JSONObject;

public class PasswordLoginTask extends BaseTask {
    /**
     * Starts as "0" and keeps that value when neither the auth result nor the error config
     * supplies one.
     */
    String needCaptch = "0";
    String limitAlertMessage = "";

    public PasswordLoginTask(Context context, TaskCallBackListener listener, Bundle bundle) {
        super(context, listener, bundle);
    }

    protected Bundle loginByPassword(String... args) {
        String username = bundle.getString("username");
        String password = bundle.getString("pwd");
        String openId = bundle.getString("open_id");
        CaptchModel captchModel = (CaptchModel) bundle.getSerializable("captchModel");
        try {
            ObraTixAuth auth = SdkCore.accountApi.bindAccount(context, username, password, openId, null, captchModel);
            bundle.putInt("code", 1);
            bundle.putParcelable("auth", auth);
            needCaptch = auth.need_captch;
            bundle.putString("need_captch", needCaptch);
        } catch (ObraTixExceptionCode e) {
            LogUtils.printExceptionStackTrace(e);
            int code = e.mCode;
            JSONObject result = e.newConfig;
            if (result != null) {
                try {
                    // Stored only when the config holds an RsaConfig object under this key. A
                    // missing key or a different type throws, is ignored, and no rsaAuthMRsa entry
                    // is written.
                    RsaConfig rsaConfig = (RsaConfig) e.newConfig.get("rsaAuthMRsa");
                    bundle.putParcelable("rsaAuthMRsa", rsaConfig);
                } catch (Throwable t) {
                    // ignore
                }
                try {
                    needCaptch = result.getString("need_captch");
                } catch (Throwable t) {
                    // ignore
                }
                try {
                    limitAlertMessage = result.getString("limit_alert_message");
                } catch (Throwable t) {
                    // ignore
                }
            }
            // Written even when the config is null, so both keys are present in the bundle after
            // any SDK error.
            bundle.putString("need_captch", needCaptch);
            bundle.putString("limit_alert_message", limitAlertMessage);

            setError(code, e.getErrorMessage());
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
        // The cast needs a String[] at runtime; the login reads its inputs from the bundle
        // instead.
        return loginByPassword((String[]) params);
    }
}
