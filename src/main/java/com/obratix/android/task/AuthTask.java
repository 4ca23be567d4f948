/*
 * Redeems a coupon for an authenticated user. The "auth" parcelable in the task Bundle supplies
 * the mid and the coupon code for useCoupon. Success, or the thrown error code and message, is
 * written back into the same Bundle for BaseTask to dispatch.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.SdkCore;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.utils.LogUtils;

public class AuthTask extends BaseTask {

    public AuthTask(Context context, TaskCallBackListener listener, Bundle bundle) {
        super(context, listener, bundle);
    }

    protected Bundle runInBackground(String... args) {
        String mid;
        String code;

        ObraTixAuth auth = bundle.getParcelable("auth");
        // Without an auth entry no code is written here, so unless the caller put one in, getInt
        // reads 0 and dispatchResult treats the Bundle as a failure with no e_code or message.
        if (auth == null) {
            return bundle;
        }
        mid = auth.mMid;
        code = auth.mCoupon.getCode();

        try {
            SdkCore.accountApi.useCoupon(context, mid, code);
            bundle.putInt("code", 1);
        } catch (ObraTixExceptionCode e) {
            LogUtils.printExceptionStackTrace(e);
            // Appending "" turns a null message into the text "null".
            setError(e.mCode, e.getErrorMessage() + "");
        }
        return bundle;
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return runInBackground((String[]) args);
    }
}
