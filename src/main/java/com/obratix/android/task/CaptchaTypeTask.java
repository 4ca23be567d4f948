/*
 * Fetches a captcha of the kind given by the bundle's "type" int and stores it under
 * "captchResult" with code 1, the same key CaptchaFetchTask uses. When "type" is absent, getInt
 * yields 0 and that value is sent. API exceptions pass their code and message to setError.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.SdkCore;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.model.CaptchaResult;

public class CaptchaTypeTask extends BaseTask {

    public CaptchaTypeTask(Context context, TaskCallBackListener taskCallBackListener, Bundle paramsBundle) {
        super(context, taskCallBackListener, paramsBundle);
    }

    @Override
    protected Bundle doInBackground(Object... params) {
        try {
            int type = bundle.getInt("type");
            CaptchaResult captchaResult = SdkCore.accountApi.fetchCaptchaByType(context, type);
            bundle.putInt("code", 1);
            bundle.putParcelable("captchResult", captchaResult);
        } catch (ObraTixExceptionCode bExp) {
            String msg = bExp.getErrorMessage();
            setError(bExp.mCode, msg);
        }
        return bundle;
    }
}
