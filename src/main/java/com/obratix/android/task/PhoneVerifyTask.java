/*
 * Sends the phone number, country, captcha, access key, password and captcha key from the bundle
 * to the account API's phone verification. The boolean result is stored with code 1 in the same
 * bundle. Only the SDK's own error type is caught and reported through setError.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.SdkCore;
import com.obratix.android.callbacklistener.TaskCallBackListener;

public class PhoneVerifyTask extends BaseTask {

    public PhoneVerifyTask(Context context, TaskCallBackListener listener, Bundle bundle) {
        super(context, listener, bundle);
    }

    protected Bundle verifyPhone(String... params) {
        String tel = bundle.getString("tel");
        String countryId = bundle.getString("country_id");
        String captcha = bundle.getString("captcha");
        String accesssKey = bundle.getString("access_key");
        String pwd = bundle.getString("pwd");
        String cpatchaKey = bundle.getString("captcha_key");
        try {
            boolean result = SdkCore.accountApi.verifyPhone(context, tel, countryId, captcha, accesssKey, pwd, cpatchaKey);
            bundle.putInt("code", 1);
            bundle.putBoolean("result", result);
        } catch (ObraTixExceptionCode e) {
            // Unlike the login tasks, this error path does not log the stack trace, and it writes
            // no extra keys to the bundle.
            setError(e.mCode, e.getErrorMessage());
        }
        return bundle;
    }

    @Override
    protected Bundle doInBackground(Object... params) {
        return verifyPhone((String[]) params);
    }
}
