/*
 * Logs a saved user in again by sending the access token from a serialized user object, plus an
 * optional captcha model, to the account API, and returns the results in the input bundle. API
 * exceptions keep their own code and message, and may also copy a limit alert text from the
 * exception's config. HTTP and I/O failures are first reported to two analytics channels, then
 * turned into an error with code 1 and an empty message.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.SdkCore;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.InfocReporter;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.UserParcelable;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpException;

public class AccountLoginTask extends BaseTask {
    public AccountLoginTask(Context context, TaskCallBackListener taskCallBackListener, Bundle paramsBundle) {
        super(context, taskCallBackListener, paramsBundle);
    }

    @Override
    protected Bundle doInBackground(Object... args) {
        UserParcelable user = (UserParcelable) bundle.getSerializable("user");
        // These empty defaults let a missing user still reach the API call, with an empty token,
        // and make failure reports carry an empty account name.
        String accessToken = "";
        String username = "";
        if (user != null) {
            accessToken = user.access_token;
            username = user.username;
        }
        CaptchModel captchModel = (CaptchModel) bundle
                .getSerializable("captchModel");
        try {
            ObraTixAuth auth = SdkCore.accountApi.loginWithUserToken(context, accessToken,
                    captchModel);
            bundle.putInt("code", 1);
            bundle.putParcelable("auth", auth);
        } catch (ObraTixExceptionCode bExp) {
            String msg = bExp.getErrorMessage();
            // Any failure while reading the alert text, including a null config, is swallowed so
            // that setError below still runs.
            try {
                final String title = bExp.newConfig.optString(
                        "limit_alert_message");
                bundle.putString("limit_alert_message", title);
            } catch (Throwable e) {
            }
            setError(bExp.mCode, msg);
        } catch (HttpException e) {
            // Reporting is wrapped in a catch-all so that a failing reporter cannot skip setError.
            // The same event goes first to InfocReporter and then out as a custom event with the
            // fixed code -1 and result 1.
            try {
                InfocReporter reporter = new InfocReporter(context, "");
                reporter.reportLogin(1, username, -1, e.getMessage());

                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("code", "-1");
                paramsMap.put("result", "1");
                paramsMap.put("account", username);
                paramsMap.put("message", e.getMessage());
                paramsMap.put("actionname","login");
                paramsMap.put("postion","loginFail");
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_RegActivity","login","","1",paramsMap);
            } catch (Throwable e1) {
            }

            setError(1, "");
        } catch (IOException e) {
            // This is identical to the HttpException path, so any change to one report should be
            // mirrored here.
            try {
                InfocReporter reporter = new InfocReporter(context, "");
                reporter.reportLogin(1, username, -1, e.getMessage());

                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("code", "-1");
                paramsMap.put("result", "1");
                paramsMap.put("account", username);
                paramsMap.put("message", e.getMessage());
                paramsMap.put("actionname","login");
                paramsMap.put("postion","loginFail");
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_RegActivity","login","","1",paramsMap);
            } catch (Throwable e1) {
            }
            setError(1, "");
        }
        return bundle;
    }
}
