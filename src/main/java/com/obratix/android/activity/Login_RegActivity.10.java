package com.obratix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import com.obratix.android.ErrorMessages;
import com.obratix.android.account.AuthManager;
import com.obratix.android.account.UserCache;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.SdkConfigManager;
import com.obratix.android.buvid.BuvidManager;
import com.obratix.android.helper.ActivityCallHelper;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.LicenseStore;
import com.obratix.android.model.UserStore;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ToastUtils;
import org.json.JSONObject;

/**
 * Login and registration screen. Each request code below maps to one sub-flow, and onBackPressed
 * moves between pages using pageState.
 */
public class Login_RegActivity extends BaseActivity {
    private static int captchaRequestCode2 = 1000;
    private static int bindRequestCode2 = 2000;
    private static int licenseRequestCode = 9001;
    String accountName;
    String accountPassword;
    private ObraTixAuth authInfo;
    EditText accountInput2;
    EditText passwordInput;
    EditText accountInput3;
    private EditText captchaCodeInput;
    private EditText idInput;
    private UserParcelable currentUser;
    private View mainContainer;
    private EditText altInput;
    private EditText altCodeInput;
    private EditText appleNameEdit;
    private EditText applePasswordEdit;
    private JSONObject loginResultJson;
    private int authType3;
    private int authMode;
    private ObraTixAuth pendingAuth;
    String lastAccount2;
    Context context;
    int loginMode;
    int pageState;
    int actionCode;
    private final int captchaRequestCode3;
    private final int renewRequestCode;
    private final int jumpRequestCode;
    private final int openRequestCode;
    private final int cancelCode;
    private final int nickNameCode;
    private final int regType;
    private final int codeRegister;
    private int authType2;
    boolean backEnabled;
    private boolean resultPending;
    boolean autoLogin;
    private int loginStep;
    String captchaToken;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only acts when both the request code and the result code equal APPLE_LOGIN_CODE and data
        // is present. Otherwise the Apple result is ignored.
        if (requestCode == BSGameAppleLoginActivity.APPLE_LOGIN_CODE && resultCode == BSGameAppleLoginActivity.APPLE_LOGIN_CODE && data != null) {
            appleLoginSubmit(data.getStringExtra("apple_code"));
        }
        // SSO authorization result. The loading dialog is shown first, so every early return below
        // must dismiss it. Result 0 is the user cancelling.
        if (requestCode == captchaRequestCode2) {
            LoadingDialog.show(this.context, null, "数据发送中，请稍候...", true, false);
            if (resultCode == 0) {
                showLoginPage();
                LoadingDialog.dismiss();
                ToastUtils.showMessage(this.context, "授权登录失败：用户取消授权");
                return;
            }
            String accessKey;
            // The key name depends on the SSO mode: the older flow returns "access_key" and the
            // newer one returns "code". Either value ends up in access_token.
            if (!SdkConfigManager.getInstance().isUseNewSsoLogin()) {
                accessKey = data.getExtras().getString("access_key");
            } else {
                accessKey = data.getExtras().getString("code");
            }
            // A missing key is handled the same way as a cancel.
            if (accessKey == null) {
                showLoginPage();
                LoadingDialog.dismiss();
                ToastUtils.showMessage(this.context, "授权登录失败:用户取消授权");
                return;
            }
            // 释放游客模式登录后获取到的相关信息
            AuthManager.loginoutTourist(this.context);
            this.currentUser.access_token = accessKey;
            // The first attempt carries no captcha. If the server asks for one, the result comes
            // back on 5564 and oneKeyLogin is called again with the model.
            this.oneKeyLogin(null);
        }

        // Results 2001 and 2002 re-run the auto-login check. Result 2003 closes this screen and
        // opens the login switch with the "keykey" type, which is 0 when the extra is absent.
        // Other results do nothing.
        if (requestCode == 1001) {
            if (resultCode == 2001 || resultCode == 2002) {
                checkAutoLogin();
            } else if (resultCode == 2003) {
                this.resultPending = false;
                this.finish();
                int loginTypeCode = data.getIntExtra("keykey", 0);
                ActivityCallHelper helper = new ActivityCallHelper((Activity) this.context);
                helper.openLoginSwitch(loginTypeCode, true);
            }
        }
        // Agreement result for all three launches that use licenseRequestCode. 1001 finishes a
        // normal login, 1005 a tourist login and 1007 an auto login. 1002, 1006 and 1008 log out
        // both user and tourist and return error 6002. Any other code does nothing.
        if (requestCode == licenseRequestCode) {
            if (resultCode == 1001) {
                returnLoginResult();
            } else if (resultCode == 1005) {
                finishTouristLogin();
            } else if (resultCode == 1007) {
                returnAutoLoginResult();
            } else if (resultCode == 1006 || resultCode == 1002 || resultCode == 1008) {
                AuthManager.loginoutUser(context);
                AuthManager.loginoutTourist(context);
                JSONObject result = new JSONObject();
                try {
                    result.put("result", -1);
                    result.put("error_msg", ErrorMessages.getMessage(6002));
                    result.put("error_code", 6002);
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
                setResultAndFinish(result);
            }
        }

        // The container is shown again for any result, but only 3002 is acted on. Type "0" clears
        // the fields of the page being shown, which is the Apple page when pageState is 17. An
        // unknown type reports the raw json as -8889.
        if (requestCode == 3001) {
            mainContainer.setVisibility(View.VISIBLE);
            if (resultCode == 3002) {
                if (data != null) {
                    String type = data.getStringExtra("type_js");
                    String code = data.getStringExtra("type_json");
                    if (TextUtils.equals("0", type)) {
                        if (pageState == 17) {
                            showAppleLogin();
                            appleNameEdit.setText("");
                            applePasswordEdit.setText("");
                        } else {
                            showLoginPage();
                            accountInput2.setText("");
                            passwordInput.setText("");
                        }
                    } else if (TextUtils.equals("1", type)) {
                        loginWithCaptcha(null);
                        showLoginPage();
                    } else if (TextUtils.equals("2", type)) {
                        showLoginPage();
                    } else {
                        reportLoginFailure(-8889, "json_exception", code);
                    }
                } else {
                    reportLoginFailure(-8889, "data is null", "");
                }
            }
        }

        // Captcha results for 5555, 5557, 5556, 5558, 5561 and 5562 carry a CaptchModel in
        // "capthc_model". type starts as "-1", so a result with neither a model nor a type is
        // silent. Any other type with no model is reported as -8888. An exception while reading
        // the extras is only logged, which leaves the model null.
        if (requestCode == 5555) {
            // The page is restored before the result code is checked, so a cancelled captcha also
            // lands on the login page.
            showLoginPage();
            if (resultCode == 3002) {
                CaptchModel pushCaptch = null;
                String type = "-1";
                if (data != null) {
                    try {
                        pushCaptch = (CaptchModel) data.getSerializableExtra("capthc_model");
                        type = data.getStringExtra("type_js");
                    } catch (Throwable e) {
                        LogUtils.printThrowableStackTrace(e, true);
                    }
                    if (pushCaptch != null) {
                        loginWithCaptcha(pushCaptch);
                    } else if (!TextUtils.equals("-1", type)) {
                        reportLoginError(-8888, "pushCaptch is null");
                    }
                } else {
                    reportLoginError(-8888, "data is null");
                }
            }
        }

        if (requestCode == 5557) {
            showAppleLogin();
            if (resultCode == 3002) {
                CaptchModel pushCaptch = null;
                String type = "-1";
                if (data != null) {
                    try {
                        pushCaptch = (CaptchModel) data.getSerializableExtra("capthc_model");
                        type = data.getStringExtra("type_js");
                    } catch (Throwable e) {
                        LogUtils.printThrowableStackTrace(e, true);
                    }
                    if (pushCaptch != null) {
                        bindThirdLoginWithCaptcha(pushCaptch, appleNameEdit.getText().toString(), applePasswordEdit.getText().toString(), captchaToken);
                    } else if (!TextUtils.equals("-1", type)) {
                        reportLoginError(-8888, "pushCaptch is null");
                    }
                } else {
                    reportLoginError(-8888, "data is null");
                }
            }
        }

        if (requestCode == 5556) {
            showLoginPage();
            if (resultCode == 3002) {
                CaptchModel pushCaptch = null;
                String type = "-1";
                if (data != null) {
                    try {
                        pushCaptch = (CaptchModel) data.getSerializableExtra("capthc_model");
                        type = data.getStringExtra("type_js");
                    } catch (Throwable e) {
                        LogUtils.printThrowableStackTrace(e, true);
                    }
                    if (pushCaptch != null) {
                        // The geetest type is set on the returned model before it is passed on;
                        // 5558 does the same.
                        pushCaptch.setCaptcha_type("geetest");
                        // This retries with lastAccount2, the account kept from the attempt that
                        // asked for the captcha.
                        startLogin(lastAccount2, pushCaptch);
                    } else if (!TextUtils.equals("-1", type)) {
                        reportLoginError(-8888, "pushCaptch is null");
                    }
                } else {
                    reportLoginError(-8888, "data is null");
                }
            }
        }

        if (requestCode == 5558) {
            mainContainer.setVisibility(View.VISIBLE);
            if (resultCode == 3002) {
                CaptchModel pushCaptch = null;
                String type = "-1";
                if (data != null) {
                    try {
                        pushCaptch = (CaptchModel) data.getSerializableExtra("capthc_model");
                        type = data.getStringExtra("type_js");
                    } catch (Throwable e) {
                        LogUtils.printThrowableStackTrace(e, true);
                    }
                    if (pushCaptch != null) {
                        pushCaptch.setCaptcha_type("geetest");
                        sendSmsCode(accountInput3, lastAccount2, pushCaptch);
                    } else if (!TextUtils.equals("-1", type)) {
                        reportLoginError(-8888, "pushCaptch is null");
                    }
                } else {
                    reportLoginError(-8888, "data is null");
                }
            }
        }

        // Same steps as the SSO result above, but it returns to the Apple page and continues with
        // renewSession instead of oneKeyLogin.
        if (requestCode == bindRequestCode2) {
            LoadingDialog.show(this.context, null, "数据发送中，请稍候...", true, false);
            if (resultCode == 0) {
                showAppleLogin();
                LoadingDialog.dismiss();
                ToastUtils.showMessage(this.context, "授权登录失败：用户取消授权");
                return;
            }
            String accessKey;
            if (!SdkConfigManager.getInstance().isUseNewSsoLogin()) {
                accessKey = data.getExtras().getString("access_key");
            } else {
                accessKey = data.getExtras().getString("code");
            }
            if (accessKey == null) {
                showAppleLogin();
                LoadingDialog.dismiss();
                ToastUtils.showMessage(this.context, "授权登录失败:用户取消授权");
                return;
            }
            // 释放游客模式登录后获取到的相关信息
            AuthManager.loginoutTourist(this.context);
            this.currentUser.access_token = accessKey;
            this.renewSession(accessKey);
        }

        // Agreement page result. State "0" exits the app. With state "1", types "0" and "2" save
        // the agreement version for authInfo.mMid and resume loginStep. Type "3" resumes without
        // saving, and type "1" leaves the screen as it is. Any other state or type, a thrown
        // exception, or null data still resumes loginStep but also reports -8889 with the raw
        // json.
        if (requestCode == 3002 && resultCode == 3002) {
            if (data != null) {
                try {
                    String type = data.getStringExtra("type_js");
                    String json = data.getStringExtra("type_json");
                    String state = data.getStringExtra("state");
                    if (TextUtils.equals(state, "0")) {
                        exitApp();
                    } else if (TextUtils.equals(state, "1")) {
                        if (TextUtils.equals(type, "0")) {
                            BuvidManager.saveAgreement(context, authInfo.mMid, SdkConfigManager.getInstance().getAgreementVersion());
                            handleStep(loginStep);
                        } else if (TextUtils.equals(type, "1")) {
                            // nothing to do
                        } else if (TextUtils.equals(type, "2")) {
                            BuvidManager.saveAgreement(context, authInfo.mMid, SdkConfigManager.getInstance().getAgreementVersion());
                            handleStep(loginStep);
                        } else if (TextUtils.equals(type, "3")) {
                            handleStep(loginStep);
                        } else {
                            handleStep(loginStep);
                            reportLoginFailure(-8889, "json error", json);
                        }
                    } else {
                        handleStep(loginStep);
                        reportLoginFailure(-8889, "json error", json);
                    }
                } catch (Throwable e) {
                    handleStep(loginStep);
                    reportLoginFailure(-8889, "data is null", "");
                }
            } else {
                handleStep(loginStep);
                reportLoginFailure(-8889, "data is null", "");
            }
        }

        // Request codes 5563 to 5566 share one pattern and run only on result 3002. A captcha
        // model retries the interrupted call. Otherwise the user is logged out and sent back to
        // the login page. If reading the extras throws, the model stays null, so the reset in the
        // else branch runs after the one in the catch.
        if (requestCode == 5563 && resultCode == 3002) {
            CaptchModel pushCaptch = null;
            String type = "-1";
            if (data != null) {
                try {
                    pushCaptch = (CaptchModel) data.getSerializableExtra("capthc_model");
                    type = data.getStringExtra("type_js");
                } catch (Throwable e) {
                    mainContainer.setVisibility(View.VISIBLE);
                    showLoginPage();
                    AuthManager.loginout(this.context);
                    LogUtils.printThrowableStackTrace(e, true);
                }
                if (pushCaptch != null) {
                    checkAuth(pushCaptch);
                } else {
                    mainContainer.setVisibility(View.VISIBLE);
                    showLoginPage();
                    AuthManager.loginout(this.context);
                    if (!TextUtils.equals("-1", type)) {
                        reportLoginError(-8888, "pushCaptch is null");
                    }
                }
            } else {
                mainContainer.setVisibility(View.VISIBLE);
                showLoginPage();
                AuthManager.loginout(this.context);
                reportLoginError(-8888, "data is null");
            }
        }

        if (requestCode == 5564 && resultCode == 3002) {
            CaptchModel pushCaptch = null;
            String type = "-1";
            if (data != null) {
                try {
                    pushCaptch = (CaptchModel) data.getSerializableExtra("capthc_model");
                    type = data.getStringExtra("type_js");
                } catch (Throwable e) {
                    mainContainer.setVisibility(View.VISIBLE);
                    showLoginPage();
                    AuthManager.loginout(this.context);
                    LogUtils.printThrowableStackTrace(e, true);
                }
                if (pushCaptch != null) {
                    oneKeyLogin(pushCaptch);
                } else {
                    mainContainer.setVisibility(View.VISIBLE);
                    showLoginPage();
                    AuthManager.loginout(this.context);
                    if (!TextUtils.equals("-1", type)) {
                        reportLoginError(-8888, "pushCaptch is null");
                    }

                }
            } else {
                mainContainer.setVisibility(View.VISIBLE);
                showLoginPage();
                AuthManager.loginout(this.context);
                reportLoginError(-8888, "data is null");
            }
        }

        if (requestCode == 5565 && resultCode == 3002) {
            CaptchModel pushCaptch = null;
            String type = "-1";
            if (data != null) {
                try {
                    pushCaptch = (CaptchModel) data.getSerializableExtra("capthc_model");
                    type = data.getStringExtra("type_js");
                } catch (Throwable e) {
                    mainContainer.setVisibility(View.VISIBLE);
                    showLoginPage();
                    AuthManager.loginout(this.context);
                    LogUtils.printThrowableStackTrace(e, true);
                }
                if (pushCaptch != null) {
                    // Reuses pendingAuth, stored by the attempt that triggered the captcha.
                    loginByAccessKey(this.pendingAuth, pushCaptch);
                } else {
                    mainContainer.setVisibility(View.VISIBLE);
                    showLoginPage();
                    AuthManager.loginout(this.context);
                    if (!TextUtils.equals("-1", type)) {
                        reportLoginError(-8888, "pushCaptch is null");
                    }
                }
            } else {
                mainContainer.setVisibility(View.VISIBLE);
                showLoginPage();
                AuthManager.loginout(this.context);
                reportLoginError(-8888, "data is null");
            }
        }

        if (requestCode == 5566 && resultCode == 3002) {
            CaptchModel pushCaptch = null;
            String type = "-1";
            if (data != null) {
                try {
                    pushCaptch = (CaptchModel) data.getSerializableExtra("capthc_model");
                    type = data.getStringExtra("type_js");
                } catch (Throwable e) {
                    mainContainer.setVisibility(View.VISIBLE);
                    showLoginPage();
                    AuthManager.loginout(this.context);
                    LogUtils.printThrowableStackTrace(e, true);
                }
                if (pushCaptch != null) {
                    loginWithAuth(this.pendingAuth, pushCaptch);
                } else {
                    mainContainer.setVisibility(View.VISIBLE);
                    showLoginPage();
                    AuthManager.loginout(this.context);
                    if (!TextUtils.equals("-1", type)) {
                        reportLoginError(-8888, "pushCaptch is null");
                    }
                }
            } else {
                mainContainer.setVisibility(View.VISIBLE);
                showLoginPage();
                AuthManager.loginout(this.context);
                reportLoginError(-8888, "data is null");
            }

        }
        if (requestCode == 5562) {
            mainContainer.setVisibility(View.VISIBLE);
            if (resultCode == 3002) {
                CaptchModel pushCaptch = null;
                String type = "-1";
                if (data != null) {
                    try {
                        pushCaptch = (CaptchModel) data.getSerializableExtra("capthc_model");
                        type = data.getStringExtra("type_js");
                    } catch (Throwable e) {
                        LogUtils.printThrowableStackTrace(e, true);
                    }
                    if (pushCaptch != null) {
                        String name;
                        String idNumber;
                        // authMode 0 reads the first name and id pair, and any other mode reads
                        // the alternate pair. All spaces are removed, so "110 101" becomes
                        // "110101".
                        if (authMode == 0) {
                            name = captchaCodeInput.getText().toString().replaceAll(" ", "");
                            idNumber = idInput.getText().toString().replaceAll(" ", "");
                        } else {
                            name = altInput.getText().toString().replaceAll(" ", "");
                            idNumber = altCodeInput.getText().toString().replaceAll(" ", "");
                        }
                        verifyRealName(name, idNumber, authMode, pushCaptch);
                    } else if (!TextUtils.equals("-1", type)) {
                        reportLoginError(-8888, "pushCaptch is null");
                    }
                } else {
                    reportLoginError(-8888, "data is null");
                }
            }
        }

        if (requestCode == 5561) {
            mainContainer.setVisibility(View.VISIBLE);
            if (resultCode == 3002) {
                CaptchModel pushCaptch = null;
                String type = "-1";
                if (data != null) {
                    try {
                        pushCaptch = (CaptchModel) data.getSerializableExtra("capthc_model");
                        type = data.getStringExtra("type_js");
                    } catch (Throwable e) {
                        LogUtils.printThrowableStackTrace(e, true);
                    }
                    if (pushCaptch != null) {
                        loginByPassword(pushCaptch);
                    } else if (!TextUtils.equals("-1", type)) {
                        reportLoginError(-8888, "pushCaptch is null");
                    }
                } else {
                    reportLoginError(-8888, "data is null");
                }
            }
        }

        // Type "back_type_anti" goes to the login error handler. Type "back_type_limit" logs out
        // and returns to the login page. Any other type counts as a passed real-name check: the
        // stored user gets realname_verified 1 and is saved and cached before the login finishes.
        if (requestCode == 11001) {
            String type = data.getStringExtra("type");
            int code = data.getIntExtra("code", -1);
            String message = data.getStringExtra("message");
            if (TextUtils.equals(type, "back_type_anti")) {
                handleLoginError(code, message);
            } else if (TextUtils.equals(type, "back_type_limit")) {
                mainContainer.setVisibility(View.VISIBLE);
                showLoginPage();
                AuthManager.loginout(this.context);
            } else {
                UserParcelable user = new UserStore(this.context).getUser();
                user.realname_verified = 1;
                new UserStore(this.context).saveUser(user);
                UserCache.setUser(user);
                // authType2 selects how the interrupted login completes. -1 with loginMode 0
                // refills the credentials and returns to the login page, and -1 in other modes
                // finishes with success.
                switch (authType2) {
                    case -1:
                        if (loginMode == 0) {
                            accountInput2.setText(accountName);
                            passwordInput.setText(accountPassword);
                            showLoginPage();
                        } else {
                            finishWithSuccess();
                        }

                        break;
                    case 2:
                        UserParcelable user1 = new UserStore(this.context).getUser();
                        LicenseStore licenseStore = new LicenseStore(this.context);
                        // The auto-login agreement is keyed by uid_long as a string, while case 1
                        // uses authInfo.mMid. The container is hidden while the agreement page is
                        // open, and its answer arrives on licenseRequestCode.
                        if (SdkConfigManager.getInstance().isAgreementStatus() && !licenseStore.isAgreed(user1.uid_long + "")) {
                            mainContainer.setVisibility(View.INVISIBLE);
                            Intent intent = new Intent(this.context, LicenseAgreementActivity.class);
                            intent.putExtra("IN_TYPE", "IN_TYPE_USER_AUTO_LOGIN");
                            intent.putExtra("UID", user1.uid_long + "");
                            startActivityForResult(intent, licenseRequestCode);
                        } else {
                            returnAutoLoginResult();
                        }
                        break;
                    case 1:
                        LicenseStore licenseStore1 = new LicenseStore(this.context);
                        if (SdkConfigManager.getInstance().isAgreementStatus() && !licenseStore1.isAgreed(authInfo.mMid)) {
                            mainContainer.setVisibility(View.INVISIBLE);
                            Intent intent = new Intent(this.context, LicenseAgreementActivity.class);
                            intent.putExtra("IN_TYPE", "IN_TYPE_USER_LOGIN");
                            intent.putExtra("UID", authInfo.mMid);
                            startActivityForResult(intent, licenseRequestCode);
                        } else {
                            returnLoginResult();
                        }
                        break;
                    case 3:
                        finishTouristLogin();
                        break;
                    case 4:
                        closeAndFinish();
                        break;
                }
                // Reset after every completion, so a later 11001 result without a new type starts
                // from the default branch.
                authType2 = -1;
            }
        }

        // Any result here returns to a logged-out login page.
        if (requestCode == 10001) {
            mainContainer.setVisibility(View.VISIBLE);
            showLoginPage();
            AuthManager.loginout(this.context);
        }
    }

    /**
     * backEnabled is cleared on every press. States 19, 18, 14, 12 and 106 ignore back. State 10
     * blocks until real-name verification is done. State 16 goes back to the login page only
     * during auto login.
     */
    @Override
    public void onBackPressed() {
        backEnabled = false;
        if (pageState == 19) {
            return;
        }
        if (pageState == 18) {
            return;
        }
        if (pageState == 16) {
            if (this.autoLogin) {
                showLoginPage();
            }
            return;
        }
        if (pageState == 17) {
            setupTouristPage();
            return;
        }
        if (pageState == 14) {
            return;
        }
        if (pageState == 15) {
            showAuthView(authType3, authMode);
            return;
        }
        if (pageState == 12) {
            return;
        }
        if (pageState == 10) {
            ToastUtils.show(this.context, "请先完成实名认证!");
            return;
        }
        // State 11 clears the credentials and then continues down the chain. None of the later
        // page states match it, so it reaches the actionCode check or the cancel branch.
        if (pageState == 11) {
            accountInput2.setText("");
            passwordInput.setText("");
        }

        if (pageState == 106) {
            return;
        } else if (pageState == 5) {
            // Returns the result stored for this page rather than a cancel.
            setResultAndFinish(this.loginResultJson);
        } else if (pageState == 6) {
            showRegPage();
        } else if (pageState == 102) {
            showRegisterPage();
        } else if (pageState == 101) {
            showLoginPage();
        } else if (pageState == 103) {
            showResetPasswordPage();
        } else if (pageState == 7) {
            showLoginPage();
        } else if (pageState == 105) {
            showRegPage();
        } else if (pageState == 104) {
            showPasswordPage();
        } else if (pageState == 2) {
            showRegPage();
        } else if (actionCode == 17) {
            actionCode = -1;
            showAppleLogin();
        } else { // cancel
            JSONObject json;
            if (this.loginMode == 0) {
                if (pageState == 0 || pageState == 4) {
                    json = new JSONObject();
                    try {
                        json.put("result", -1);
                        json.put("error_msg", ErrorMessages.getMessage(6002));
                        json.put("error_code", 6002);
                    } catch (Exception e) {
                        LogUtils.printExceptionStackTrace(e);
                    }
                    setResultAndFinish(json);
                } else {
                    showLoginPage();
                }
            } else if (this.loginMode == 4) {
                if (pageState == 4) {
                    json = new JSONObject();
                    try {
                        json.put("result", -1);
                        json.put("error_msg", ErrorMessages.getMessage(6002));
                        json.put("error_code", 6002);
                    } catch (Exception e) {
                        LogUtils.printExceptionStackTrace(e);
                    }
                    setResultAndFinish(json);
                } else {
                    showPhoneBindPage();
                }
            } else {
                json = new JSONObject();
                try {
                    json.put("result", -1);
                    json.put("error_msg", ErrorMessages.getMessage(6001));
                    json.put("error_code", 6001);
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
                setResultAndFinish(json);
            }
        }
    }
}
