/*
 * Sends a tourist bind request through runTelRegisterTask and passes a successful result Bundle
 * unchanged to PresenterCallback.onBundleReceived. On failure it shows the server message as a
 * toast and reports it through InfocReporter.reportRegister; the success path sends no report. The
 * reporter is built per call from SdkConfig's static fields, and any Throwable it raises is only
 * logged.
 */
package com.obratix.android.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.obratix.android.api.InfocReporter;
import com.obratix.android.SdkCore;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ToastUtils;

/**
 * 绑定游离账号模型层
 */
public class TouristBindMModel {

    public void reportTouristBindResult(Activity activity, int resultType, String data, int code, String message) {
        try {
            InfocReporter infocReporter = new InfocReporter(activity,
                    SdkConfig.serverId,
                    SdkConfig.merchantId,
                    SdkConfig.appId,
                    "", "1",
                    SdkConfig.sdkVersion,
                    SdkConfig.channelId,
                    "3");
            infocReporter.reportRegister(resultType, data, code, message);
        } catch (Throwable t) {
            LogUtils.printThrowableStackTrace(t, true);
        }
    }

    public void requestTouristBind(final Activity activity,
                                   String mid,
                                   String deviceid,
                                   String code,
                                   String phone_code,
                                   String idcard_name,
                                   String idcard_val,
                                   final PresenterCallback callback) {
        // The argument order differs from this method's parameters: code comes before deviceid
        // here.
        SdkCore.accountRequest.runTelRegisterTask(mid, code, deviceid, phone_code, idcard_name, idcard_val,
                new SimpleTaskCallBackListener(activity) {
                    @Override
                    public void onSuccess(Bundle data) {
                        callback.onBundleReceived(data);
                    }

                    @Override
                    public void onFailed(Bundle data) {
                        // The -1 default applies when the Bundle has no e_code entry.
                        int ecode = data.getInt("e_code", -1);
                        String msg = data.getString("message");
                        ToastUtils.show(activity, msg);
                        reportTouristBindResult(activity, 1, "", ecode, msg);
                    }
                });
    }
}
