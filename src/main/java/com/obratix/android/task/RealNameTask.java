/*
 * Submits a real-name check using the "uid", "real_name" and "id_card" values and the optional
 * "captchModel" from the task Bundle. Success puts code 1 in the Bundle. On failure, the task
 * writes "limit_alert_message", taken from the exception's newConfig when it has one, and then
 * sets the error fields through setError.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.SdkCore;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.utils.LogUtils;

public class RealNameTask  extends BaseTask {

    /**
     * Defaults to empty, so "limit_alert_message" is written as an empty string when newConfig is
     * null or reading it throws.
     */
    String limitAlertMessage = "";

    public RealNameTask(Context context, TaskCallBackListener listener, Bundle bundle) {
        super(context, listener, bundle);
    }

    protected Bundle runInBackground(String... args) {
        String mid = bundle.getString("uid");
        String name = bundle.getString("real_name");
        String idcard_val = bundle.getString("id_card");
        CaptchModel captchModel = (CaptchModel) bundle.getSerializable("captchModel");
        try {
            SdkCore.accountApi.realNameVerify(context, mid, name, idcard_val, captchModel);
            bundle.putInt("code", 1);
        } catch (ObraTixExceptionCode e) {

            if (e.newConfig != null){
                try {
                    // Any Throwable from the lookup is dropped and the previous value of the field
                    // stays.
                    limitAlertMessage = e.newConfig.getString("limit_alert_message");
                }catch (Throwable e1){
                }
            }
            // Written alongside the error fields, so a failed Bundle always carries this key.
            bundle.putString("limit_alert_message", limitAlertMessage);

            LogUtils.printExceptionStackTrace(e);
            setError(e.mCode, e.getErrorMessage() + "");
        }
        return bundle;
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return runInBackground((String[]) args);
    }
}
