/*
 * Loads the region list through accountApi.loadRegions in the background. The Bundle receives only
 * code 1 or the error fields, so the listener learns whether loading succeeded. Failure messages
 * get a fixed prefix in front of the server text.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.SdkCore;
import com.obratix.android.callbacklistener.TaskCallBackListener;

public class RegionTask extends BaseTask {

    public RegionTask(Context context, TaskCallBackListener listener,
                      Bundle bundle) {
        super(context, listener, bundle);
    }

    protected Bundle runInBackground(String... args) {
        try {
            SdkCore.accountApi.loadRegions(context);
            bundle.putInt("code", 1);
        } catch (ObraTixExceptionCode e) {
            int code = e.mCode;
            String message = e.getErrorMessage();
            setError(code, "获取地区失败:" + message);
        }
        return bundle;
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return runInBackground((String[]) args);
    }
}
