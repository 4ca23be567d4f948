/*
 * Downloads a captcha image for the "ctoken" in the task Bundle. On success it stores the Bitmap
 * in the same Bundle under "bitmap" with code 1. On failure it logs the ObraTixExceptionCode and
 * records its code and message through setError, and the listener then receives the Bundle via
 * BaseTask.dispatchResult.
 */
package com.obratix.android.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.SdkCore;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.utils.LogUtils;

public class CaptchaImageTask extends BaseTask {
    public CaptchaImageTask(Context context, TaskCallBackListener listener, Bundle bundle) {
        super(context, listener, bundle);
    }

    protected Bundle runInBackground(String... args) {
        String ctoken = bundle.getString("ctoken");
        try {
            Bitmap bitmap = SdkCore.accountApi.getCaptchaImage(context, ctoken);
            // Both the success code and the bitmap are written only if getCaptchaImage returned
            // without throwing.
            bundle.putInt("code", 1);
            bundle.putParcelable("bitmap", bitmap);
        } catch (ObraTixExceptionCode e) {
            LogUtils.printExceptionStackTrace(e);
            setError(e.mCode, e.getErrorMessage());
        }
        return bundle;
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return runInBackground((String[]) args);
    }
}
