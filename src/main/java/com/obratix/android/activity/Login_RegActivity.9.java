package com.obratix.android.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.AccountManager;
import com.obratix.android.api.InfocReporter;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.helper.ActivityCallHelper;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.CaptchaResult;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.utils.ClickHandler;
import com.obratix.android.utils.CountryCodes;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.MaskTransformation;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ToastUtils;
import com.obratix.android.widget.CheckBoxAgreeLayout;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import org.json.JSONObject;

public class Login_RegActivity extends BaseActivity {
    String accountName;
    String accountPassword;
    Button confirmCodeButton;
    ImageView captchaImage;
    EditText captchaInput;
    private Button captchaConfirmButton;
    private int authType;
    EditText accountInput3;
    private TextView hintTextView;
    private CheckBox checkBox;
    private Button actionButton;
    private ImageButton backButton;
    private ImageButton closeButton;
    private TextView titleView;
    private Animation enterAnimation;
    private Animation exitAnimation;
    InfocReporter eventReporter;
    private EditText accountInput4;
    private EditText passwordInput2;
    private CheckBoxAgreeLayout agreementLayout;
    EditText mobileInput;
    private EditText newPasswordInput;
    private EditText phoneCodeInput;
    private ImageButton clearCodeButton;
    private ImageButton clearPasswordButton;
    private Button submitButton;
    private Button sendCaptchaButton;
    CountDownTimer codeCountDownTimer;
    Button obtainCodeButton;
    ClickHandler.SmsCountdown countdownHelper;
    private View mainContainer;
    private View loginPanel;
    private View loginContainerView;
    private View phonePanel;
    private View bindPanel;
    private View captchaFormPanel;
    private View captchaPanel;
    private View bindCodePanel;
    private View authLayout;
    private ImageView successIcon;
    private ImageView failIcon;
    UserParcelable user;
    Context context;
    /**
     * Page state that drives the panel animations. Transitions set in this file: 0 goes to 7
     * (reset) or 101 (captcha over login), 1 goes to 105 and 2 goes to 104 (captcha before an SMS
     * send), 1 or 102 goes to 6 (register), and 103 goes to 7.
     */
    int pageState;
    private final int loginMode;
    private final int registerMode;
    private boolean agreedToTerms;
    private boolean resultPending;
    boolean started;
    Handler handler;
    String lastAccount;
    Map<String, String> extraParams;
    boolean handled;

    protected void showResetPasswordPage() {
        BaseSDKConnectManager.getInstance().reportPageViewEvent(
                true,
                "", "forget_pwd",
                "", "1", null
        );
        authLayout.setVisibility(View.VISIBLE);
        captchaPanel.setVisibility(View.VISIBLE);
        // Only states 0 and 103 animate and retitle the screen. From any other state the reset
        // panels are just made visible.
        if (pageState == 0) {
            enterAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.toLeft);
            exitAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.fromRight);
            authLayout.setAnimation(exitAnimation);
            loginPanel.setAnimation(enterAnimation);
            enterAnimation.start();
            exitAnimation.start();
            titleView.setText("找回密码");
            backButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            successIcon.setVisibility(View.VISIBLE);
            failIcon.setVisibility(View.GONE);
            loginPanel.setVisibility(View.GONE);
            pageState = 7;

        } else if (pageState == 103) {
            enterAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.fromLeft);
            exitAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.toRight);
            authLayout.setAnimation(enterAnimation);
            captchaFormPanel.setAnimation(exitAnimation);
            enterAnimation.start();
            exitAnimation.start();

            titleView.setText("找回密码");
            backButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            successIcon.setVisibility(View.VISIBLE);
            failIcon.setVisibility(View.GONE);
            captchaFormPanel.setVisibility(View.GONE);
            pageState = 7;
        }
        // Runs once. mobileInput stays null until this block binds the views, so listeners are
        // never added twice.
        if (mobileInput == null) {
            mobileInput = findViewById(ResourceIds.IdRes.editUsernameResetPassword);
            // The view with id editCaptchaResetPassword is what changePassword sends as the new
            // password. The one with id editPasswordResetPassword is sent as the code.
            newPasswordInput = findViewById(ResourceIds.IdRes.editCaptchaResetPassword);
            phoneCodeInput = findViewById(ResourceIds.IdRes.editPasswordResetPassword);
            clearCodeButton = findViewById(ResourceIds.IdRes.resetPasswordUsernameDelete);
            clearPasswordButton = findViewById(ResourceIds.IdRes.resetPasswordCaptchaDelete);
            sendCaptchaButton = findViewById(ResourceIds.IdRes.resetPasswordObtain);
            submitButton = findViewById(ResourceIds.IdRes.determineResetPassword);

            mobileInput.addTextChangedListener(new ClickHandler.ClearIconTextWatcher(clearCodeButton));
            mobileInput.setOnFocusChangeListener(new ClickHandler.ClearIconFocusListener(clearCodeButton));
            mobileInput.setOnTouchListener(new ClickHandler.ClearIconTouchListener(mobileInput, clearCodeButton));

            newPasswordInput.addTextChangedListener(new ClickHandler.ClearIconTextWatcher(clearPasswordButton));
            newPasswordInput.setOnFocusChangeListener(new ClickHandler.ClearIconFocusListener(clearPasswordButton));
            newPasswordInput.setOnTouchListener(new ClickHandler.ClearIconTouchListener(newPasswordInput, clearPasswordButton));

            // Leaving the last field hides both clear icons, since that field has no clear icon of
            // its own.
            phoneCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        clearCodeButton.setVisibility(View.GONE);
                        clearPasswordButton.setVisibility(View.GONE);
                    }
                }
            });

            clearCodeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mobileInput.setText("");
                }
            });

            clearPasswordButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    newPasswordInput.setText("");
                }
            });

            codeCountDownTimer = new ClickHandler.ButtonCountdown(sendCaptchaButton);
            sendCaptchaButton.setOnClickListener(new Login_RegActivity.LogRegBtnObtionOnClickListener(0, mobileInput, "", "1", codeCountDownTimer));

            submitButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (ClickHandler.validateInputs(Login_RegActivity.this.context, mobileInput, newPasswordInput, phoneCodeInput, true)) {
                        Login_RegActivity.this.changePassword();
                    }
                }
            });

            // These go on the register fields, not the reset fields, and are only applied the
            // first time this page is shown.
            MaskTransformation maskTransformation = new MaskTransformation();
            accountInput4.setTransformationMethod(maskTransformation);
            passwordInput2.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        // The code and password are wiped on every visit, but the phone number entered earlier is
        // kept.
        newPasswordInput.setText("");
        phoneCodeInput.setText("");
    }

    // Send SMS code
    protected void sendSmsCode(final TextView target, String captcha, final CaptchModel captchModel) {
        BaseSDKConnectManager.getInstance().reportClickEvent(
                false, "reg",
                "get_code_btn", "", "1", null
        );
        String phone = target.getText().toString().trim();
        // This uses getCountryId, while changePassword sends getCountryCode. countryIndex must be
        // a valid index into countryList.
        String countryCode = String.valueOf(CountryCodes.countryList.get(CountryCodes.countryIndex).getCountryId());
        AccountManager.api.sendCode(phone, captcha, countryCode, captchModel, new SimpleTaskCallBackListener(this.context) {
            @Override
            public void onFinish() {
                super.onFinish();
                // If handler is null the re-enable never runs, and both send buttons stay
                // unclickable.
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            obtainCodeButton.setClickable(true);
                            confirmCodeButton.setClickable(true);
                        }
                    });
                }
            }

            public void onSuccess(Bundle stateResult) {
                String sendPUserName = stateResult.getString("captcha_key");
                // The returned captcha_key is kept in lastAccount for the following step.
                lastAccount = sendPUserName;
                ToastUtils.show(context, "已发送验证码");
                // Only the SMS flows (1, 104, 105) get message 1004. This path calls handler
                // without a null check.
                if (pageState == 1 || pageState == 104 || pageState == 105) {
                    Message msg = new Message();
                    msg.what = 1004;
                    handler.sendMessage(msg);
                }
                // The countdown is chosen by which field sent the code. mobileInput is the reset
                // page and accountInput3 is the other flow. Any other target starts no countdown.
                if (target == mobileInput) {
                    codeCountDownTimer.start();
                } else if (target == accountInput3) {
                    countdownHelper.start();
                }
            }

            public void onFailed(Bundle stateResult) {
                int eCode = stateResult.getInt("e_code");
                String msg = stateResult.getString("message");
                // A non-null captchModel means the send came from the captcha overlay, so a
                // failure leaves the overlay as well as showing the message.
                if (captchModel != null) {
                    ToastUtils.show(context, msg + "");
                    onBackPressed();
                } else if (eCode == -105) {
                    requestCaptcha(5558);
                } else {
                    ToastUtils.show(context, msg + "");
                }
                // Reporting is wrapped so that a reporter failure cannot break the failure
                // handling.
                try {
                    eventReporter = new InfocReporter(Login_RegActivity.this.context, SdkConfig.appId, SdkConfig.merchantId, SdkConfig.serverId, "", "1", SdkConfig.channelId, SdkConfig.sdkVersion, "3");
                    eventReporter.reportLogin(1, accountName, eCode, msg);
                } catch (Throwable th) {
                    LogUtils.printThrowableStackTrace(th, true);
                }
            }
        });
    }

    // Captcha overlay
    protected void showCaptcha(CaptchModel captchModel) {
        // setActivePanel runs before the captcha views are looked up and shown.
        setActivePanel();
        captchaInput = findViewById(ResourceIds.IdRes.captchaEdit);
        captchaImage = findViewById(ResourceIds.IdRes.captchaImg);
        captchaConfirmButton = findViewById(ResourceIds.IdRes.captchaLogin);
        captchaInput.setText("");

        // A null ctoken is sent as an empty string.
        captchaImage.setOnClickListener(new ClickHandler.DebouncedClickListener() {
            public void click(View v) {
                doGetCaptcha(captchaImage, captchModel.getCtoken() != null ? captchModel.getCtoken() : "");
            }
        });

        captchaFormPanel.setVisibility(View.VISIBLE);
        // A white placeholder shows until the first image arrives. performClick fetches that first
        // image through the same listener a user tap uses.
        captchaImage.setImageDrawable(new ColorDrawable(Color.WHITE));
        captchaImage.performClick();
        captchaConfirmButton.setText("确定");

        if (pageState == 2) {
            enterAnimation = AnimationUtils.loadAnimation(Login_RegActivity.this, ResourceIds.AnimRes.toLeft);
            exitAnimation = AnimationUtils.loadAnimation(Login_RegActivity.this, ResourceIds.AnimRes.fromRight);
            loginContainerView.setAnimation(enterAnimation);
            captchaFormPanel.setAnimation(exitAnimation);
            pageState = 104;
            // Each call replaces the confirm listener, so only the captchModel from the latest
            // call is submitted.
            captchaConfirmButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String captchaText = captchaInput.getText().toString();
                    if (TextUtils.isEmpty(captchaText)) {
                        ToastUtils.show(context, "请输入验证码");
                    } else {
                        // The captcha is upper-cased before sending, so entry is case-insensitive.
                        String upperCaptcha = captchaText.toUpperCase(Locale.getDefault());
                        sendSmsCode(accountInput3, upperCaptcha, captchModel);
                    }
                }
            });
        } else if (pageState == 1) {
            enterAnimation = AnimationUtils.loadAnimation(Login_RegActivity.this, ResourceIds.AnimRes.toLeft);
            exitAnimation = AnimationUtils.loadAnimation(Login_RegActivity.this, ResourceIds.AnimRes.fromRight);
            loginContainerView.setAnimation(enterAnimation);
            captchaFormPanel.setAnimation(exitAnimation);
            pageState = 105;
            captchaConfirmButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String captchaText = captchaInput.getText().toString();
                    if (TextUtils.isEmpty(captchaText)) {
                        ToastUtils.show(context, "请输入验证码");
                    } else {
                        String upperCaptcha = captchaText.toUpperCase(Locale.getDefault());
                        sendSmsCode(accountInput3, upperCaptcha, captchModel);
                    }
                }
            });
        } else if (pageState == 0) {
            enterAnimation = AnimationUtils.loadAnimation(Login_RegActivity.this, ResourceIds.AnimRes.toLeft);
            exitAnimation = AnimationUtils.loadAnimation(Login_RegActivity.this, ResourceIds.AnimRes.fromRight);
            loginPanel.setAnimation(enterAnimation);
            captchaFormPanel.setAnimation(exitAnimation);
            pageState = 101;
            // Only state 0 submits a login. States 1 and 2 send an SMS code to accountInput3.
            captchaConfirmButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String captchaText = captchaInput.getText().toString();
                    if (TextUtils.isEmpty(captchaText)) {
                        ToastUtils.show(context, "请输入验证码");
                    } else {
                        String upperCaptcha = captchaText.toUpperCase(Locale.getDefault());
                        submitCaptchaLogin(upperCaptcha, captchModel);
                    }
                }
            });
        }
        enterAnimation.start();
        exitAnimation.start();
        titleView.setText("验证");
        backButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        successIcon.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);
    }

    // Stores the result for the waiting caller, wakes it up and closes the screen
    protected void setResultAndFinish(JSONObject result) {
        if (result != null) {
            ActivityCallHelper.pidResultMap.put(authType, result.toString());
        }
        // If no lock is registered for authType, synchronizing on null throws. The catch logs it
        // so that finish() still runs.
        Integer lock = ActivityCallHelper.pidLockMap.get(authType);
        try {
            synchronized (lock) {
                lock.notifyAll();
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        // Cleared before finish() so the screen no longer counts as owing its caller a result.
        resultPending = false;
        try {
            finish();
        } catch (Throwable th) {
        }
    }

    /**
     * The pageState parameter shadows the field. It is passed on to CaptchaWebActivity and is not
     * stored here.
     */
    protected void requestSecurityCaptcha(final boolean isFinderPassword, final int pageState) {
        LoadingDialog.show(context, null, "数据发送中，请稍候...", true, false);
        final int type = 1;
        AccountManager.api.updateSecurityCaptchaState(type, new SimpleTaskCallBackListener(Login_RegActivity.this.context) {
            public void onFailed(Bundle stateResult) {
                // The loading dialog is dismissed on both failure and success. In onSuccess this
                // happens after either branch.
                LoadingDialog.dismiss();
                ToastUtils.show(context, "获取安全验证失败，请重试");
                try {
                    int eCode = stateResult.getInt("e_code");
                    String msg = stateResult.getString("message");
                    eventReporter = new InfocReporter(Login_RegActivity.this.context, SdkConfig.appId, SdkConfig.merchantId, SdkConfig.serverId, "", "1", SdkConfig.channelId, SdkConfig.sdkVersion, "3");
                    eventReporter.reportLogin(1, accountName, eCode, msg + "----start_captcha");
                } catch (Throwable th) {
                    LogUtils.printThrowableStackTrace(th, true);
                }
            }

            public void onSuccess(Bundle stateResult) {
                if (stateResult != null) {
                    // INVISIBLE rather than GONE keeps the layout in place while the web captcha
                    // is on top.
                    mainContainer.setVisibility(View.INVISIBLE);
                    CaptchaResult captchaResult = stateResult.getParcelable("captchResult");
                    CaptchaWebActivity.goWebActivity(Login_RegActivity.this, captchaResult, isFinderPassword, type, pageState);
                    try {
                        eventReporter = new InfocReporter(Login_RegActivity.this.context, SdkConfig.appId, SdkConfig.merchantId, SdkConfig.serverId, "", "1", SdkConfig.channelId, SdkConfig.sdkVersion, "3");
                        eventReporter.reportLogin(0, accountName, 0, "");
                        Map<String, String> map = new HashMap<>();
                        map.put("code", "0");
                        map.put("result", "0");
                        map.put("account", accountName);
                        map.put("message", "");
                        map.put("actionname", "login");
                        map.put("position", "fast_verify");
                        BaseSDKConnectManager.getInstance().reportCustomEvent(
                                true, "Login_RegActivity",
                                "login", "", "1", map
                        );
                    } catch (Throwable th) {
                        LogUtils.printThrowableStackTrace(th, true);
                    }

                } else {
                    ToastUtils.show(context, "获取安全验证失败，请重试");
                    try {
                        eventReporter = new InfocReporter(Login_RegActivity.this.context, SdkConfig.appId, SdkConfig.merchantId, SdkConfig.serverId, "", "1", SdkConfig.channelId, SdkConfig.sdkVersion, "3");
                        // A null bundle is reported as a failure with code -8888.
                        eventReporter.reportLogin(1, accountName, -8888, "bundle is null");
                    } catch (Throwable th) {
                        LogUtils.printThrowableStackTrace(th, true);
                    }
                }
                LoadingDialog.dismiss();
            }
        });
    }

    // Register overlay
    protected void showRegisterPage() {
        bindCodePanel.setVisibility(View.VISIBLE);
        // State 1 slides out the login container and state 102 slides the captcha form back. Any
        // other state restarts whatever animations are already held.
        if (this.pageState == 1) {
            enterAnimation = AnimationUtils.loadAnimation(Login_RegActivity.this, ResourceIds.AnimRes.toLeft);
            exitAnimation = AnimationUtils.loadAnimation(Login_RegActivity.this, ResourceIds.AnimRes.fromRight);
            loginContainerView.setAnimation(enterAnimation);
            bindCodePanel.setAnimation(exitAnimation);
        } else if (this.pageState == 102) {
            enterAnimation = AnimationUtils.loadAnimation(Login_RegActivity.this, ResourceIds.AnimRes.fromLeft);
            exitAnimation = AnimationUtils.loadAnimation(Login_RegActivity.this, ResourceIds.AnimRes.toRight);
            captchaFormPanel.setAnimation(exitAnimation);
            bindCodePanel.setAnimation(enterAnimation);
        }
        enterAnimation.start();
        exitAnimation.start();
        titleView.setText("账号注册");
        loginContainerView.setVisibility(View.GONE);
        captchaPanel.setVisibility(View.GONE);
        captchaFormPanel.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        successIcon.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);
        pageState = 6;
        // The account is kept and only the password is cleared.
        passwordInput2.setText("");
    }

    protected boolean validateLoginInput() {
        // Newlines are removed before trimming, so pasted multi-line text is checked as a single
        // line.
        accountName = accountInput4.getText().toString().replace("\n", "").trim();
        accountPassword = passwordInput2.getText().toString().replace("\n", "").trim();
        // Checks run in order and the first failure wins. Each failure shows a message, moves
        // focus and returns false. Username rules come before any password check.
        if (accountName.length() == 0) {
            ToastUtils.show(context, "请输入用户名");
            focusBindPassword();
            return false;
        }
        if (!AccountManager.authManager.checkAccount4Bili(accountName)) {
            ToastUtils.show(context, "用户名格式不正确，请输入正确的用户名");
            focusBindPassword();
            return false;
        }
        if (AccountManager.authManager.checkAccountQQ(accountName)) {
            ToastUtils.show(context, "请不要使用9-11位纯数字用户名");
            focusBindPassword();
            return false;
        }
        if (AccountManager.authManager.checkPhone(accountName)) {
            ToastUtils.show(context, "请不要使用电话作为用户名");
            focusBindPassword();
            return false;
        }
        if (accountPassword.length() == 0) {
            ToastUtils.show(context, "请输入密码");
            focusBindAccount();
            return false;
        }
        if (!AccountManager.authManager.checkPassword(accountPassword)) {
            ToastUtils.show(context, "密码格式不正确，请输入正确的密码");
            focusBindAccount();
            return false;
        }
        // agreedToTerms is only refreshed once the account and password checks pass.
        this.agreedToTerms = agreementLayout.isChecked();
        if (!this.agreedToTerms) {
            ToastUtils.show(context, "您没有同意我们的服务条款");
            focusPasswordField();
            return false;
        }
        return true;
    }

    protected void changePassword() {
        final String username = mobileInput.getText().toString().trim();
        String code = phoneCodeInput.getText().toString().trim();
        final String password = newPasswordInput.getText().toString().trim();
        // The country code here comes from getCountryCode, unlike sendSmsCode.
        String countryCode = String.valueOf(CountryCodes.countryList.get(CountryCodes.countryIndex).getCountryCode());
        AccountManager.api.changePassword(username, countryCode, password, code, new SimpleTaskCallBackListener(Login_RegActivity.this.context) {
            public void onSuccess(Bundle resultBundle) {
                // Only a true result returns to the login page. A false result shows nothing here.
                boolean result = resultBundle.getBoolean("result");
                if (Boolean.valueOf(result)) {
                    showLoginPage();
                    ToastUtils.show(context, "修改成功");
                }
            }
        });
    }
}
