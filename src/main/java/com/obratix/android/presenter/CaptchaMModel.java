/*
 * Asks the account layer for a captcha challenge, routes the result by its type to a
 * PresenterCallback, and reports each outcome through InfocReporter. loadCaptcha starts the
 * request. Its listener looks for a parcelable "captchResult" in the returned Bundle and maps the
 * type string "geetest" or "img" to an Action. It then calls reportCaptchaResult with resultType 0
 * on success or 1 on failure. The reporter is built fresh from SdkConfig's static fields on every
 * call, and any Throwable it raises is only logged, so reporting never breaks the captcha flow.
 */
package com.obratix.android.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.obratix.android.api.InfocReporter;
import com.obratix.android.SdkCore;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.model.CaptchaResult;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ToastUtils;

/**
 * 验证码模型层
 */
public class CaptchaMModel {

    /**
     * The captcha kind the server chose; the callback receives one of these instead of the raw
     * type string.
     */
    public enum Action {GEETEST, IMG}

    public void reportCaptchaResult(Activity activity, int resultType, String data, int code, String message) {

        try {
            InfocReporter infocReporter = new InfocReporter(activity,
                    SdkConfig.serverId,
                    SdkConfig.merchantId,
                    SdkConfig.appId,
                    "", "1",
                    SdkConfig.sdkVersion,
                    SdkConfig.channelId,
                    "3");
            infocReporter.reportLogin(resultType, data, code, message);
        } catch (Throwable t) {
            LogUtils.printThrowableStackTrace(t, true);
        }
    }

    public void loadCaptcha(final Activity activity, final PresenterCallback callback) {
        SdkCore.accountRequest.runAgreementTask(new SimpleTaskCallBackListener(activity) {
            @Override
            public void onSuccess(Bundle data) {
                if (data == null) {
                    ToastUtils.show(activity, "");
                    // Both null checks show a toast, but only the missing-Bundle case also sends a
                    // failure report, with code -9999.
                    reportCaptchaResult(activity, 1, "", -9999, "bundle is null");
                    return;
                }
                CaptchaResult captchResult = data.getParcelable("captchResult");
                if (captchResult == null) {
                    ToastUtils.show(activity, "");
                    return;
                }
                // A type other than "geetest" or "img" calls no callback, yet the success report
                // below is still sent.
                if (TextUtils.equals("geetest", captchResult.getCaptchaType())) {
                    callback.onCaptchaResult(Action.GEETEST, captchResult);
                } else if (TextUtils.equals("img", captchResult.getCaptchaType())) {
                    callback.onCaptchaResult(Action.IMG, captchResult);
                }
                reportCaptchaResult(activity, 0, "", 0, "");
            }

            @Override
            public void onFailed(Bundle data) {
                ToastUtils.show(activity, "");
                // These are the same keys that BaseTask.setError writes, and the
                // "----start_captcha" suffix marks the report as coming from this step.
                int e_code = data.getInt("e_code");
                String msg = data.getString("message");
                reportCaptchaResult(activity, 1, "", e_code, msg + "----start_captcha");
            }
        });
    }
}
