/*
 * Handles the outcome of a registration request for Login_RegActivity, reading and writing its
 * fields directly, so loginActivity must be set before the callback fires. On failure it shows the
 * server message, may send the user back to the login page, and reports the failure through an
 * InfocReporter and a custom event. On success it stores the returned auth, saves the user and
 * reports success. It then picks the next screen: the success panel, the bind-success page, the
 * real-name web page, the login page refilled with the new credentials, or finishing with success.
 */
package com.obratix.android.activity;

import android.os.Bundle;
import android.view.View;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.api.InfocReporter;
import com.obratix.android.api.SdkConfigManager;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.utils.ClickHandler;
import com.obratix.android.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

class AccountRegisterCallbackListener extends SimpleTaskCallBackListener {
    Login_RegActivity loginActivity;
    protected AccountRegisterCallbackListener() {
        super(null);
    }
    @Override
    public void onFailed(Bundle data) {
        super.onFailed(data);
        int code = data.getInt("e_code");
        String error = data.getString("message");
        // These three e_code values reset actionCode to -1 and return to the login page; every
        // failure, these included, still gets the toast and both reports below.
        if (code == 500064
                || code == 500062
                || code == 500063) {
            loginActivity.actionCode = -1;//清零code
            loginActivity.showLoginPage();
        }

        ToastUtils.show(loginActivity.context, error);
        // A new reporter replaces any earlier eventReporter on each failure; it gets an empty uid
        // argument, where the success path passes renewedAuth.mMid.
        loginActivity.eventReporter = new InfocReporter(loginActivity.context, SdkConfig.serverId,
                SdkConfig.merchantId, SdkConfig.appId, "",
                "1", SdkConfig.gameVersion, SdkConfig.channel,
                "3");
        loginActivity.eventReporter.reportRegister(1, loginActivity.accountName, code, error);

        // Event values are strings, so code is turned into text; result is "1" on this path.
        Map<String, String> map = new HashMap<>();
        map.put("code", "" + code);
        map.put("result", "1");
        map.put("account", loginActivity.accountName);
        map.put("message", error);
        map.put("actionname", "reg");
        map.put("postion", "doRegTel");
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_RegActivity",
                "reg", "", "1", map);
    }

    @Override
    public void onSuccess(Bundle data) {
        // Any error reading the parcelable is swallowed, and the null check below then ends the
        // callback with nothing shown.
        try {
            loginActivity.renewedAuth = data.getParcelable("auth");

        } catch (Throwable t) {
            // ignored
        }

        if (null == loginActivity.renewedAuth) {
            return;
        }

        if (ClickHandler.isH5PaidDownload(loginActivity.renewedAuth.h5_paid_download,
                loginActivity.renewedAuth.h5_paid_download_sameSign)) {
            loginActivity.showSuccessPanel();
        } else {
            UserParcelable userParcelable = new UserParcelable();
            // Long.parseLong throws NumberFormatException if mMid is not a decimal long, and
            // nothing here catches it.
            userParcelable.uid_long = Long.parseLong(loginActivity.renewedAuth.mMid);
            userParcelable.username = loginActivity.accountName;
            userParcelable.access_token = loginActivity.renewedAuth.mAccessKey;
            loginActivity.userStore.saveUser(userParcelable);

            loginActivity.eventReporter = new InfocReporter(loginActivity.context, SdkConfig.serverId,
                    SdkConfig.merchantId, SdkConfig.appId, loginActivity.renewedAuth.mMid,
                    "1", SdkConfig.gameVersion, SdkConfig.channel,
                    "3");
            loginActivity.eventReporter.reportRegister(0, loginActivity.accountName,
                    0, "");

            // actionCode 17 is used only once. It is cleared before the bind-success page is shown,
            // and its button logs in with the cached account.
            if (loginActivity.actionCode == 17) {
                loginActivity.actionCode = -1;//清零CODE

                loginActivity.showBindSuccess(new ClickHandler.DebouncedClickListener() {
                    @Override
                    public void click(View v) {
                        loginActivity.loginWithCache(false);
                    }
                });
            } else {
                // With real-name checks on, the new uid and token go to the real-name page opened
                // with RESULT_CODE_LOGIN_REG. Otherwise loginMode 0 refills the login form with
                // the registered name and password, and any other mode finishes with success.
                if (SdkConfigManager.getInstance().isRealNameEnabled()) {
                    RealNameWebActivity.goWebActivity(loginActivity, loginActivity.getIntent().getExtras(), RealNameWebActivity.RESULT_CODE_LOGIN_REG,
                            "type_login_reg", "" + userParcelable.uid_long, userParcelable.access_token);
                } else {
                    if (loginActivity.loginMode == 0) {
                        loginActivity.accountInput2.setText(loginActivity.accountName);
                        loginActivity.passwordInput.setText(loginActivity.accountPassword);
                        loginActivity.showLoginPage();
                    } else {
                        loginActivity.finishWithSuccess();
                    }
                }
            }
        }
    }
}
