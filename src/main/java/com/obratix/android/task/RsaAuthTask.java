/*
 * Performs the RSA authentication request in the background and stores the returned ObraTixAuth
 * under "rsaauth" with code 1. An ObraTixExceptionCode keeps the server's code and message.
 * HttpException and IOException are logged and recorded as e_code 1 with an empty message. In each
 * failure case "code" becomes 0, so dispatchResult calls onFailed.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.SdkCore;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

public class RsaAuthTask extends BaseTask {

    public RsaAuthTask(Context context, TaskCallBackListener listener, Bundle bundle) {
        super(context, listener, bundle);
    }

    /**
     * RSA认证登录
     */
    protected Bundle runInBackground(String... args) {
        try {
            /* 请求认证 */
            ObraTixAuth rsaauth = SdkCore.accountApi.rsaAuth(context);
            bundle.putInt("code", 1); // 成功 标记
            bundle.putParcelable("rsaauth", rsaauth);
        } catch (ObraTixExceptionCode e) {
            setError(e.mCode, e.getErrorMessage());
        } catch (HttpException e) {
            LogUtils.printExceptionStackTrace(e);
            // Here 1 is the e_code value, separate from the "code" key, which setError sets to 0.
            setError(1, "");
        } catch (IOException e) {
            LogUtils.printExceptionStackTrace(e);
            setError(1, "");
        }
        return bundle;
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return runInBackground((String[]) args);
    }

}
