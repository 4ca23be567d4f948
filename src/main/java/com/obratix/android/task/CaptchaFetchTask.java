/*
 * Fetches a captcha from the account API in the background and writes it into the task's bundle
 * under "captchResult" with code 1. An API exception instead passes its code and message to
 * setError and leaves no captcha result in the bundle. The caller reads either outcome from the
 * returned bundle.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.SdkCore;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.model.CaptchaResult;

/**
 * 获取验证码信息
 */
public class CaptchaFetchTask extends BaseTask {
    public CaptchaFetchTask(Context context, TaskCallBackListener taskCallBackListener, Bundle paramsBundle) {
        super(context, taskCallBackListener, paramsBundle);
    }

    @Override
    protected Bundle doInBackground(Object... params) {
        try {
            CaptchaResult captchaResult = SdkCore.accountApi.fetchCaptcha(context);
            bundle.putInt("code", 1);
            bundle.putParcelable("captchResult", captchaResult);
        } catch (ObraTixExceptionCode bExp) {
            String msg = bExp.getErrorMessage();
            setError(bExp.mCode, msg);
        }
        return bundle;
    }
}
