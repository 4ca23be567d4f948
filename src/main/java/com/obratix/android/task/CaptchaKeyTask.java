/*
 * Sends a verification code to a phone number in the background and stores the returned
 * "captcha_key" in the task Bundle with code 1. Inputs come from "tel", "captcha", "country_id"
 * and an optional serializable "captchModel". When that model is absent, the captcha type and
 * token are passed as empty strings, and the null model itself is still passed along. Errors
 * become code 0 through setError.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.SdkCore;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.model.CaptchModel;

public class CaptchaKeyTask extends BaseTask {
    public CaptchaKeyTask(Context context, TaskCallBackListener listener, Bundle bundle) {
        super(context, listener, bundle);
    }

    protected Bundle runInBackground(String... args) {
        String phone_num = bundle.getString("tel");
        String captcha = bundle.getString("captcha");
        String country_id = bundle.getString("country_id");
        CaptchModel captchModel = (CaptchModel) bundle.getSerializable("captchModel");
        String captcha_type = captchModel != null ? captchModel.getCaptcha_type() : "";
        String ctoken = captchModel != null ? captchModel.getCtoken() : "";
        try {
            String captcha_key = SdkCore.accountApi.sendPhoneCaptcha(context, phone_num, country_id, captcha, captcha_type, ctoken, captchModel);
            bundle.putInt("code", 1);
            bundle.putString("captcha_key", captcha_key);
        } catch (ObraTixExceptionCode e) {
            String message = e.getErrorMessage();
            int code = e.mCode;
            // Only the server code and message are kept; unlike CaptchaVerifyTask, no JSON is
            // attached.
            setError(code, message);
        }
        return bundle;
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return runInBackground((String[]) args);
    }
}
