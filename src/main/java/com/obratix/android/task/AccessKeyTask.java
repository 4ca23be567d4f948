/*
 * Checks an access key in the background. It reads "access_key" from the task Bundle and passes it
 * to checkAccessKey. The same Bundle gets code 1 if no ObraTixExceptionCode is thrown, or the
 * error fields otherwise, and BaseTask then routes it to onSuccess or onFailed.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.SdkCore;
import com.obratix.android.callbacklistener.TaskCallBackListener;

public class AccessKeyTask extends BaseTask {

    public AccessKeyTask(Context context,
                         TaskCallBackListener listener, Bundle bundle) {
        super(context, listener, bundle);
    }

    protected Bundle runInBackground(String... args) {
        try {
            String access_key = bundle.getString("access_key");
            SdkCore.accountApi.checkAccessKey(context, access_key);
            bundle.putInt("code", 1); // 成功 标记
        } catch (ObraTixExceptionCode e) {
            setError(e.mCode, e.getErrorMessage());
        }
        return bundle;
    }

    @Override
    protected Object doInBackground(Object[] args) {
        // The varargs are cast to String[] even though runInBackground reads only the Bundle.
        return runInBackground((String[]) args);
    }
}
