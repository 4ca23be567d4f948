/*
 * Requests a phone verification code and turns the outcome into PresenterCallback calls, also
 * reporting failures through InfocReporter. requestPhoneCode passes the country, number, type and
 * optional CaptchModel to the account layer. On success, the "captcha_key" from the result goes to
 * onCaptchaKey. On failure, an Action chosen from whether a CaptchModel was sent and from the
 * error code goes to onPhoneGetResult. onComplete is forwarded from the listener's onFinish, after
 * the success or failure handling.
 */
package com.obratix.android.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.obratix.android.api.InfocReporter;
import com.obratix.android.SdkCore;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ToastUtils;

/**
 * 发送验证码层
 */
public class PhoneGetMModel {

    /**
     * This model sends ONE and TWO itself; PhoneGetPresenter uses THREE for a received key and
     * FOUR for completion.
     */
    public enum Action {ONE, TWO, THREE, FOUR}

    public void reportPhoneGetResult(Activity activity, int resultType, String data, int code, String message) {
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

    public void requestPhoneCode(final Activity activity, String country_id, String phone, String type, final CaptchModel captchModel, final PresenterCallback callback) {
        SdkCore.accountRequest.runTelCaptchaTask(country_id, phone, type, captchModel, new SimpleTaskCallBackListener(activity) {
            @Override
            public void onSuccess(Bundle data) {
                String obraTixCaptchaKey = data.getString("captcha_key");
                ToastUtils.show(activity, "已发送验证码");
                callback.onCaptchaKey(obraTixCaptchaKey);
            }

            @Override
            public void onFailed(Bundle data) {
                int e_code = data.getInt("e_code");
                String msg = data.getString("message");
                // When a CaptchModel was sent, the server message is shown and ONE is signalled.
                // Without one, only code -105 signals TWO, and any other code reaches only the
                // report below.
                if (captchModel != null) {
                    ToastUtils.show(activity, msg);
                    callback.onPhoneGetResult(Action.ONE);
                } else {
                    if (e_code == -105) {
                        callback.onPhoneGetResult(Action.TWO);
                    }
                }
                reportPhoneGetResult(activity, 1, "", e_code, msg);
            }

            @Override
            public void onFinish() {
                // The superclass onFinish runs first, then completion is forwarded to the
                // presenter.
                super.onFinish();
                callback.onComplete();
            }
        });
    }
}
