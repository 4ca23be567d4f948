package com.obratix.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.account.AccountRequest;
import com.obratix.android.account.UserCache;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.InfocReporter;
import com.obratix.android.api.SdkConfigManager;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.model.UserinfoCache;
import com.obratix.android.utils.ClickHandler;
import com.obratix.android.utils.CountryCodes;
import com.obratix.android.utils.ToastUtils;
import java.util.HashMap;
import java.util.Map;

public class Login_RegActivity extends BaseActivity {

    // 登录页账号、密码输入框
    EditText accountInput2;
    EditText passwordInput;
    // 注册页账号输入框
    EditText accountInput3;

    String accountName;
    String accountPassword;

    private EditText accountInput;
    private EditText confirmInput;
    private EditText accountInputText;
    private EditText activationCodeInput;

    private final int pageLogin;
    private final int pageRegister;
    private final int pageQuickLogin;
    private final int pageActivate;
    private final int pageBind;
    private final int pageRealName;
    private final int pageResetPassword;
    private final int pageAgreement;
    private final int pageAccountList;

    private int loginStep;
    private View mainContainer;

    Handler handler;

    Context context;

    int pageState;

    int loginMode;

    boolean autoLogin;
    boolean autoLogin2;

    private UserinfoCache userInfoCache;
    String lastAccount;
    private TouristUserParceable touristUser;

    boolean isTouristLogin;
    private UserParcelable currentUser;
    UserParcelable userInfo;

    Map<String, String> extraParams;
    UserStore userStore;
    private ObraTixAuth authInfo;
    ObraTixAuth renewedAuth;

    InfocReporter eventReporter;

    int actionCode;

    /**
     * 根据登录步骤处理登录结果
     */
    private void handleStep(int loginStep) {

        Message message;

        switch (loginStep) {
            case 1:
                if (ClickHandler.isH5PaidDownload(authInfo.h5_paid_download, authInfo.h5_paid_download_sameSign)) {
                    showSuccessPanel();
                } else if (authInfo.mActivate) {
                    // 保存用户缓存并通知登录成功
                    UserCache.saveUserWithAccount(currentUser, authInfo);
                    onLoginSuccess(authInfo, true, loginStep);
                } else {
                    // 账号未激活
                    message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);
                }
                break;
            case 2:
            case 5:
                if (ClickHandler.isH5PaidDownload(authInfo.h5_paid_download, authInfo.h5_paid_download_sameSign)) {
                    showSuccessPanel();
                } else if (authInfo.mActivate) {
                    accountName = "";
                    accountPassword = "";
                    currentUser.username = accountName;
                    UserCache.saveUser(currentUser, authInfo);
                    onLoginSuccess(authInfo, false, loginStep);
                } else {
                    // 账号未激活
                    message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);
                }
                break;
            case 3:
                if (authInfo.mActivate) {
                    onLoginSuccessWithUser(currentUser, authInfo);
                    UserCache.saveUser(currentUser, authInfo);
                    if (autoLogin2) {
                        openHelperView();
                    } else {
                        checkAutoLogin();
                    }
                } else {
                    // 账号未激活
                    message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);
                }
                break;
            case 4:
                if (authInfo.mActivate) {
                    onLoginSuccessWithUser(currentUser, authInfo);
                    UserCache.saveUser(currentUser, authInfo);
                    if (autoLogin2) {
                        openHelperView();
                    } else {
                        checkAutoLogin();
                    }
                } else {
                    // 账号未激活
                    message = new Message();
                    message.what = 3;
                    authInfo.mExpires = String.valueOf(currentUser.expire_in);
                    handler.sendMessage(message);
                }
                break;
        }
    }

    private static void reportEvent(String actionName) {
        try {
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", actionName, "", "1", new HashMap());
        } catch (Throwable th) {
        }
    }

    /**
     * 账号密码登录
     */
    private void loginWithCaptcha(CaptchModel captchaModel) {
        // 获取输入的用户名和密码
        accountName = accountInput2.getText().toString();
        accountPassword = passwordInput.getText().toString();

        String token = currentUser.access_token;
        String mid = String.valueOf(currentUser.uid_long);
        currentUser.username = accountName;
        currentUser.password = accountPassword;

        // 如果有该用户名的缓存用户信息，使用缓存的token信息
        if (!TextUtils.isEmpty(accountName)) {
            UserParcelable cachedUser = userInfoCache.mUserinfoList.get(accountName);
            if (cachedUser != null && cachedUser.uid_long > 0) {
                token = cachedUser.access_token;
                mid = String.valueOf(cachedUser.uid_long);
            }
        }

        // 发起登录请求
        AccountRequest.login(accountName, accountPassword, mid, token, captchaModel, new SimpleTaskCallBackListener(context) {

            @Override
            public void onSuccess(Bundle data) {
                // 保存验证码信息到额外参数
                try {
                    extraParams.put(accountName, data.getString("need_captch"));
                } catch (Throwable ignored) {
                }

                // 获取认证信息
                ObraTixAuth authData = null;
                try {
                    authData = data.getParcelable("auth");
                } catch (Throwable ignored) {
                }

                if (authData == null) {
                    return;
                }

                // 登录成功，更新状态
                authInfo = authData;
                setLoginStep(1);
            }

            @Override
            public void onFailed(Bundle errorData) {
                // 解析错误信息
                int errorCode = errorData.getInt("e_code", -1);
                String errorMessage = errorData.getString("message");

                // 保存验证码信息
                try {
                    extraParams.put(accountName, errorData.getString("need_captch"));
                } catch (Throwable ignored) {
                }

                // 获取限制提示信息
                String limitMessage = "";
                try {
                    limitMessage = errorData.getString("limit_alert_message");
                } catch (Throwable ignored) {
                }

                // 根据错误码处理不同的错误情况
                if (errorCode == 500001) {
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);
                    return;
                }

                if (errorCode == 500031) {
                    Message msg1 = new Message();
                    msg1.what = 11;
                    handler.sendMessage(msg1);
                } else {
                    if (errorCode == 200000) {
                        // 需要进行人机验证
                        requestSecurityCaptcha(false, 5555);
                        return;
                    }

                    if (errorCode == 200001) {
                        requestSecurityCaptcha(true, 5555);
                        return;
                    }

                    if (errorCode == 500034) {
                        String tipMessage;
                        try {
                            tipMessage = SdkConfigManager.minorGuardianTips.get(errorCode);
                        } catch (Throwable ignored) {
                            tipMessage = SdkConfigManager.minorBlockedTip;
                        }

                        if (TextUtils.isEmpty(tipMessage)) {
                            tipMessage = SdkConfigManager.minorBlockedTip;
                        }

                        Message msg2 = new Message();
                        msg2.what = 12;
                        try {
                            msg2.obj = tipMessage.replaceAll("%1%", limitMessage);
                        } catch (Throwable ignored) {
                        }
                        handler.sendMessage(msg2);

                        reportJuvenileResult(errorCode + "", limitMessage);
                        return;
                    }

                    if (errorCode == 500035) {
                        String tipMessage;
                        try {
                            tipMessage = SdkConfigManager.minorGuardianTips.get(errorCode);
                        } catch (Throwable ignored) {
                            tipMessage = SdkConfigManager.minorDailyLimitTip;
                        }

                        if (TextUtils.isEmpty(tipMessage)) {
                            tipMessage = SdkConfigManager.minorDailyLimitTip;
                        }

                        Message msg3 = new Message();
                        msg3.what = 12;
                        try {
                            msg3.obj = tipMessage.replaceAll("%1%", limitMessage);
                        } catch (Throwable ignored) {
                        }
                        handler.sendMessage(msg3);

                        reportJuvenileResult(errorCode + "", limitMessage);
                        return;
                    }

                    if (errorCode == 500037) {
                        String tipMessage;
                        try {
                            tipMessage = SdkConfigManager.minorGuardianTips.get(errorCode);
                        } catch (Throwable ignored) {
                            tipMessage = SdkConfigManager.minorTimeSlotTip;
                        }

                        if (TextUtils.isEmpty(tipMessage)) {
                            tipMessage = SdkConfigManager.minorTimeSlotTip;
                        }

                        Message msg4 = new Message();
                        msg4.what = 12;
                        msg4.obj = tipMessage;
                        msg4.arg1 = 1;
                        handler.sendMessage(msg4);

                        reportJuvenileResult(errorCode + "", "");
                        return;
                    }

                    if (errorCode == 500038) {
                        String tipMessage;
                        try {
                            tipMessage = SdkConfigManager.minorGuardianTips.get(errorCode);
                        } catch (Throwable ignored) {
                            tipMessage = SdkConfigManager.minorDurationTip;
                        }

                        if (TextUtils.isEmpty(tipMessage)) {
                            tipMessage = SdkConfigManager.minorDurationTip;
                        }

                        Message msg5 = new Message();
                        msg5.what = 12;
                        msg5.obj = tipMessage;
                        msg5.arg1 = 1;
                        handler.sendMessage(msg5);

                        reportJuvenileResult(errorCode + "", "");
                        return;
                    }
                }

                // 显示错误信息并上报
                ToastUtils.show(context, errorMessage);

                eventReporter = new InfocReporter(context, SdkConfig.merchantId, SdkConfig.appId, SdkConfig.serverId, "", "1",
                        SdkConfig.channelId, SdkConfig.sdkVersion, "3");
                eventReporter.reportLoginWithMethod(1, accountName, errorCode, errorMessage,
                        InfocReporter.accountLoginMethod);

                // 上报错误统计
                Map<String, String> errorStats = new HashMap<>();
                errorStats.put("code", "" + errorCode);
                errorStats.put("result", "1");
                errorStats.put("account", accountName);
                errorStats.put("message", errorMessage);
                errorStats.put("actionname", "login");
                errorStats.put("postion", "loginFail");
                errorStats.put(InfocReporter.loginMethodKey, InfocReporter.accountLoginMethod);

                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_RegActivity",
                        "login", "", "1", errorStats);
            }
        });
    }

    private void renewSession(String openId) {
        AccountRequest.renewThirdSession(openId, new SimpleTaskCallBackListener(context) {
            @Override
            public void onSuccess(Bundle resultBundle) {
                try {
                    renewedAuth = (ObraTixAuth) resultBundle.getParcelable("auth");
                } catch (Throwable th) {
                    // 异常处理
                    ToastUtils.show(context, "绑定失败，请重试");
                    showAppleLogin();
                    return;
                }

                if (renewedAuth != null) {
                    // H5跳转判断
                    if (ClickHandler.isH5PaidDownload(renewedAuth.h5_paid_download,
                            renewedAuth.h5_paid_download_sameSign)) {
                        showSuccessPanel();
                    } else {
                        // 使用封装方法处理绑定
                        bindThirdAccount(renewedAuth, authInfo.open_id);
                    }
                } else {
                    ToastUtils.show(context, "绑定失败，请重试");
                    showAppleLogin();
                }
            }

            @Override
            public void onFailed(Bundle errBundle) {
                showAppleLogin();
                int code = errBundle.getInt("e_code", -1);
                String msg = errBundle.getString("message");
                ToastUtils.show(context, msg);

                eventReporter = new InfocReporter(context, SdkConfig.merchantId, SdkConfig.appId, SdkConfig.serverId,
                        "", "1", SdkConfig.channelId, SdkConfig.sdkVersion, "3");
                eventReporter.reportLogin(1, accountName, code, msg);
                Map<String, String> eventMap = new HashMap<>();
                eventMap.put("code", "" + code);
                eventMap.put("result", "1");
                eventMap.put("account", accountName);
                eventMap.put("message", msg);
                eventMap.put("actionname", "login"); // 操作名称：登录
                eventMap.put("postion", "doThridSessionRenew");
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_RegActivity",
                        "login", "", "1", eventMap);
            }
        });
    }

    private void setLoginStep(int loginStep) {
        this.loginStep = loginStep;
        handleStep(loginStep);
    }

    /**
     * 使用已保存的 token 校验登录
     *
     * @param captchaData 验证码验证所需数据
     */
    private void checkAuth(CaptchModel captchaData) {
        // 根据登录类型获取token
        String token;

        if (getLoginType() == 1) {
            token = currentUser.access_token;
            isTouristLogin = false;
        } else if (getLoginType() == 2) {
            token = touristUser.access_token;
            isTouristLogin = true;
        } else {
            token = "";
        }

        // 发起验证请求
        AccountRequest.checkAccessToken(token, captchaData, new SimpleTaskCallBackListener(context) {
            private ObraTixAuth authResult = isTouristLogin ?
                    ObraTixAuth.mergeTouristUserinfoCacheWithUser(touristUser) :
                    ObraTixAuth.mergeMyUserinfoCache(currentUser);

            @Override
            public void onSuccess(Bundle successBundle) {
                // 验证成功，获取认证信息
                authResult = successBundle.getParcelable("auth");

                // 根据登录类型执行不同的登录流程
                if (isTouristLogin) {
                    loginWithAuth(authResult, null);
                } else {
                    loginByAccessKey(authResult, null);
                }
            }

            @Override
            public void onFailed(Bundle errBundle) {
                int errorCode = errBundle.getInt("e_code", -1);

                if (errorCode == 200000) {
                    // 需要进行人机验证
                    requestSecurityCaptcha(false, 5563);
                } else if (errorCode == 200001) {
                    requestSecurityCaptcha(true, 5563);
                } else {
                    // 其他错误，直接使用缓存信息进行登录流程
                    if (isTouristLogin) {
                        loginWithAuth(authResult, null);
                    } else {
                        loginByAccessKey(authResult, null);
                    }
                }
            }
        });
    }

    /**
     * 用户注册
     */
    private void register(String verifyCode) {
        String account = accountInput3.getText().toString();
        String countryCode = String.valueOf(CountryCodes.countryList.get(CountryCodes.countryIndex).getCode());
        String nickname = accountInput.getText().toString();
        String refCode = accountInputText.getText().toString();

        // 昵称非空校验
        if (nickname.trim().length() == 0) {
            ToastUtils.show(context, "请输入昵称");
            return;
        }

        // 更新账号和密码信息
        accountName = accountInput3.getText().toString();
        accountPassword = confirmInput.getText().toString();
        currentUser.username = accountName;
        currentUser.password = accountPassword;

        String thirdBindHeader = "", thirdToken = "", thirdBindFlag = "";

        // 第三方账号信息
        if (actionCode == 17) {
            thirdBindHeader = "1";
            thirdBindFlag = "2";
            if (authInfo != null) {
                thirdToken = authInfo.open_id;
            }
        }

        // 发起注册请求
        AccountRequest.register(account, countryCode, nickname,
                refCode, accountPassword, thirdBindHeader, thirdToken, thirdBindFlag,
                verifyCode, new SimpleTaskCallBackListener(context) {
                    @Override
                    public void onSuccess(Bundle successBundle) {
                        resetLoginState();

                        try {
                            renewedAuth = successBundle.getParcelable("auth");
                        } catch (Throwable ignored) {
                        }

                        if (renewedAuth == null) {
                            return;
                        }

                        // 检查H5跳转
                        if (ClickHandler.isH5PaidDownload(renewedAuth.h5_paid_download, renewedAuth.h5_paid_download_sameSign)) {
                            showSuccessPanel();
                            return;
                        }

                        // 保存用户信息
                        UserParcelable userInfo = new UserParcelable();
                        userInfo.uid_long = Long.parseLong(renewedAuth.mMid);
                        userInfo.username = accountName;
                        userInfo.access_token = renewedAuth.mAccessKey;

                        userStore.addUser(userInfo);
                        eventReporter = new InfocReporter(context, SdkConfig.merchantId, SdkConfig.appId,
                                SdkConfig.serverId, renewedAuth.mMid, "1", SdkConfig.channelId, SdkConfig.sdkVersion, "3");
                        eventReporter.reportRegister(0, accountName, 0, "");

                        // 根据标识显示不同的成功界面
                        if (actionCode == 17) {
                            actionCode = -1;
                            showBindSuccess(new ClickHandler.DebouncedClickListener() {
                                @Override
                                public void click(View view) {
                                    loginWithCache(false);
                                }
                            });
                        } else {
                            // 判断是否需要实名认证
                            if (SdkConfigManager.getInstance().isRealNameEnabled()) {
                                RealNameWebActivity.goWebActivity(Login_RegActivity.this,
                                        getIntent().getExtras(), 11001,
                                        "type_login_reg", userInfo.uid_long + "", userInfo.access_token);
                            } else {
                                if (loginMode == 0) {
                                    accountInput2.setText(accountName);
                                    passwordInput.setText(accountPassword);
                                    showLoginPage();
                                } else {
                                    finishWithSuccess();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed(Bundle errBundle) {
                        super.onFailed(errBundle);
                        int errorCode = errBundle.getInt("e_code");
                        String errorMessage = errBundle.getString("message");

                        if (errorCode == 500064 ||
                                errorCode == 500062 ||
                                errorCode == 500063) {
                            actionCode = -1;
                            showLoginPage();
                        }

                        ToastUtils.showLong(context, errorMessage);
                        eventReporter = new InfocReporter(context, SdkConfig.merchantId, SdkConfig.appId,
                                SdkConfig.serverId, "", "1", SdkConfig.channelId, SdkConfig.sdkVersion, "3");
                        eventReporter.reportRegister(1, accountName, errorCode, errorMessage);
                    }
                });
    }

    // 使用激活码激活账号
    private void handleActivation(int requestCode) {
        String accessToken = authInfo.mAccessKey;
        String activationCode = activationCodeInput.getText().toString();

        AccountRequest.activate(accessToken, activationCode, new SimpleTaskCallBackListener(context) {
            @Override
            public void onSuccess(Bundle successBundle) {
                ObraTixAuth result = successBundle.getParcelable("auth");
                if (result == null) {
                    return;
                }

                authInfo.mActivate = result.mActivate;

                if (requestCode == 2001) {
                    onLoginSuccess(authInfo, true, -1);
                    UserCache.saveUserWithAccount(currentUser, authInfo);
                } else if (requestCode == 2002) {
                    loginTourist(authInfo);
                } else if (requestCode == 2003) {
                    onTouristLoginSuccess(touristUser, authInfo);
                }
            }
        });
    }

    /**
     * 一键登录
     *
     * @param captchaData 需要的验证数据
     */
    private void oneKeyLogin(CaptchModel captchaData) {
        AccountRequest.oneKeyLogin(currentUser, captchaData, new SimpleTaskCallBackListener(context) {
            @Override
            public void onSuccess(Bundle successBundle) {
                ObraTixAuth result = successBundle.getParcelable("auth");
                authInfo = result;
                setLoginStep(2);
            }

            @Override
            public void onFailed(Bundle errBundle) {
                int errorCode = errBundle.getInt("e_code", -1);
                String errorMessage = errBundle.getString("message");
                String alertMessage = errBundle.getString("limit_alert_message", "");

                if (errorCode == 500031) {
                    ToastUtils.show(context, "登录失败: " + errorMessage);
                    showLoginPage();

                } else if (errorCode == 500034 ||
                        errorCode == 500035 ||
                        errorCode == 500037 ||
                        errorCode == 500038) {
                    handleLoginError(errorCode, alertMessage);

                    // 处理需要人机验证的情况
                } else if (errorCode == 200000) {
                    requestSecurityCaptcha(false, 5564);

                } else if (errorCode == 200001) {
                    requestSecurityCaptcha(true, 5564);

                } else {
                    // 其他错误
                    mainContainer.setVisibility(View.VISIBLE);
                    ToastUtils.show(context, "登录失败: " + errorMessage);

                    eventReporter = new InfocReporter(context, "");
                    eventReporter.reportLoginWithMethod(1, currentUser.access_token, errorCode, errorMessage, InfocReporter.ssoLoginMethod);

                    Map<String, String> eventInfo = new HashMap<>();
                    eventInfo.put("code", "" + errorCode);
                    eventInfo.put("result", "1");
                    eventInfo.put("account", currentUser.access_token);
                    eventInfo.put("message", errorMessage);
                    eventInfo.put("actionname", "login");
                    eventInfo.put("postion", "one_key");
                    eventInfo.put(InfocReporter.loginMethodKey, InfocReporter.ssoLoginMethod);

                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_RegActivity",
                            "login", "", "1", eventInfo);
                }
            }
        });
    }
}
