/*
 * Logs in with a captcha answer in the background. The "captcha" string and optional "captchModel"
 * from the task Bundle go to captchaLogin, and the resulting ObraTixAuth is stored under "auth"
 * with code 1. On an ObraTixExceptionCode, setErrorWithJson writes the error code, the message
 * and, when present, the text of the exception's newConfig under "jsonStr" for the listener to
 * read.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.SdkCore;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.model.CaptchModel;

public class CaptchaVerifyTask extends BaseTask {

    public CaptchaVerifyTask(Context context, TaskCallBackListener listener, Bundle bundle) {
        super(context, listener, bundle);
    }

    protected Bundle runInBackground(String... args) {
        String captcha = bundle.getString("captcha");
        CaptchModel captchModel = (CaptchModel) bundle.getSerializable("captchModel");
        String captcha_type = captchModel != null ? captchModel.getCaptcha_type() : "";
        String ctoken = captchModel != null ? captchModel.getCtoken() : "";
        try {
            ObraTixAuth auth = SdkCore.accountApi.captchaLogin(context, captcha, captcha_type, ctoken, captchModel);
            bundle.putInt("code", 1);
            bundle.putParcelable("auth", auth);
        } catch (ObraTixExceptionCode e) {
            String message = e.getErrorMessage();
            int code = e.mCode;
            String jsonStr = "";
            // The conversion is isolated so that any Throwable there leaves jsonStr empty while
            // the error is still recorded.
            try {
                if (e.newConfig != null) {
                    jsonStr = e.newConfig.toString();
                }
            } catch (Throwable tt) {
            }

            setErrorWithJson(code, message, jsonStr);
        }
        return bundle;
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return runInBackground((String[]) args);
    }
}
