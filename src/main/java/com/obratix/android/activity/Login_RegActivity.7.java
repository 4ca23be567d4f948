package com.obratix.android.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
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
import com.obratix.android.ErrorMessages;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.InfocReporter;
import com.obratix.android.api.SdkConfigManager;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.CaptchaResult;
import com.obratix.android.model.LicenseStore;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.utils.ClickHandler;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.MaskTransformation;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ResourceUtils;
import com.obratix.android.utils.ToastUtils;
import com.obratix.android.widget.APScrollView;
import java.util.Map;
import org.json.JSONObject;

public class Login_RegActivity extends BaseActivity {
    private static int licenseRequestCode = 9001;
    private TextView quickRegisterView;
    private ImageButton clearAccountButton;
    String accountName;
    String accountPassword;
    private TextView touristLoginView;
    private TextView forgetPasswordView;
    private APScrollView loginScrollView;
    private ObraTixAuth authInfo;
    EditText accountInput2;
    private ImageView moreUserArrow;
    EditText passwordInput;
    private EditText accountInput;
    private EditText confirmInput;
    private CheckBox agreeCheckBox;
    private Button loginButton;
    private Button registerButton;
    private View spaceView;
    private View appleBindPanel;
    private View appleBindSuccessView;
    private View antiIndulgenceRemindView;
    private ImageButton closeButton;
    private ImageButton backButton;
    private TextView titleView;
    private Animation enterAnimation;
    private Animation exitAnimation;
    // 事件收集上报
    InfocReporter eventReporter;
    private UserParcelable currentUser;
    private TouristUserParceable touristUser;
    private View mainContainer;
    private View loginPanel;
    private View loginContainerView;
    private View registerPanel;
    private View accountPanelView;
    private View emailPanel;
    private View captchaFormPanel;
    private View captchaPanel;
    private View bindCodePanel;
    private View authLayout;
    private View agreePanelView;
    private View loginHintPanelView;
    private View agreementPanel;
    private View securityBindPanel;
    private View antiIndulgenceLayout;
    private View antiFirstLayout;
    private View appleLoginPanel;
    private ImageView successIcon;
    private ImageView failIcon;
    private Button bindMailButton;
    private Button bindPhoneButton;
    private EditText appleNameEdit;
    private ImageView appleDropdownArrow;
    private ImageButton appleClearButton;
    private EditText applePasswordEdit;
    private TextView appleRegView;
    private TextView appleFindPwdView;
    private Button appleBindButton;
    private JSONObject loginResultJson;
    LicenseStore licenseStore;
    UserParcelable userInfo;
    Context context;
    int loginMode;
    int pageState;
    int actionCode;
    private final int jumpRequestCode;
    private final int loadRequestCode;
    private final int tokenRequestCode;
    private final int cancelRequestCode;
    private final int openRequestCode;
    private final int unbindRequestCode;
    private final int credentialRequestCode;
    private final int captchaRequestCode;
    private final int captchaType;
    private final int bindType;
    private boolean autoLoginEnabled;
    private final int captchaDelayMs;
    private final int cancelCode;
    boolean autoLogin;
    Handler handler;
    String lastAccount;
    Map<String, String> extraParams;
    boolean autoLogin2;

    /**
     * Starts the external single sign-on screen for the given request code. If no activity answers
     * the intent, the error is logged and the in-app login page is shown instead.
     */
    private void launchSsoAuthorize(final int requestCode) {
        ActivityNotFoundException exception;
        final SdkConfigManager configManager = SdkConfigManager.getInstance();
        // The config picks the route: the new flow resolves by action alone, the old one names an
        // explicit component and sends this package name.
        if (configManager.isUseNewSsoLogin()) {
            Intent intent = new Intent();
            intent.setAction("tv.danmaku.bili.action.sso.authorize");
            intent.putExtra("target_subid", SdkConfig.serverId);
            intent.putExtra("target_appkey", "YOUR_APP_KEY");
            try {
                startActivityForResult(intent, requestCode);
                return;
            } catch (ActivityNotFoundException e) {
                exception = e;
            }
        } else {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("tv.danmaku.bili", "tv.danmaku.bili.activities.login.SSOActivity"));
            intent.putExtra("package_name", this.getPackageName());
            intent.setAction("tv.danmaku.bili.action.AUTHORIZE");
            try {
                startActivityForResult(intent, requestCode);
                return;
            } catch (ActivityNotFoundException e) {
                exception = e;
            }
        }
        // Reached only when startActivityForResult threw, because both branches return on success,
        // so exception is always assigned here.
        LogUtils.printExceptionStackTrace(exception);
        showLoginPage();
    }

    /**
     * Checks authInfo on the server, then acts on the code passed in. 2001 returns loginResultJson
     * to the caller, 2002 closes, and any other code does nothing on success. Failure is left to
     * SimpleTaskCallBackListener.
     */
    private void handleAuthResult(final int code) {
        AccountManager.accountRequest.checkAuth(authInfo, new SimpleTaskCallBackListener(context) {
            @Override
            public void onSuccess(Bundle bundle) {
                int resultCode = code;
                if (resultCode == 2001) {
                    setResultAndFinish(loginResultJson);
                } else if (resultCode == 2002) {
                    closeAndFinish();
                }
            }
        });
    }

    /**
     * Returns 1 for an account user with a token, 2 for a tourist with a token, and -1 otherwise.
     * The account user is checked first, so it wins when both are set.
     */
    private int getLoginType() {
        UserParcelable user = this.currentUser;
        if (user != null && !TextUtils.isEmpty(user.access_token)) {
            return 1;
        }
        TouristUserParceable tourist = this.touristUser;
        if (tourist == null) {
            return -1;
        } else if (TextUtils.isEmpty(tourist.access_token) || TextUtils.isEmpty("" + this.touristUser.uid_long)) {
            return -1;
        } else {
            return 2;
        }
    }

    /**
     * Same precedence as getLoginType: account user first, then tourist. -1 means neither holds a
     * token and no status check is made.
     */
    private int getLoginedStatus() {
        UserParcelable user = this.currentUser;
        if (user != null && !TextUtils.isEmpty(user.access_token)) {
            return AccountManager.authManager.checkLoginedStatus(context);
        }
        TouristUserParceable tourist = this.touristUser;
        if (tourist == null) {
            return -1;
        } else if (TextUtils.isEmpty(tourist.access_token) || TextUtils.isEmpty("" + this.touristUser.uid_long)) {
            return -1;
        } else {
            return AccountManager.authManager.checkTouristLoginedStatus(context);
        }
    }

    /**
     * Hides every panel so the caller can show exactly one. A panel added to the layout must also
     * be hidden here, or it stays on screen under the next page.
     */
    private void hideAllPanels() {
        loginPanel.setVisibility(View.GONE);
        loginContainerView.setVisibility(View.GONE);
        registerPanel.setVisibility(View.GONE);
        accountPanelView.setVisibility(View.GONE);
        emailPanel.setVisibility(View.GONE);
        captchaFormPanel.setVisibility(View.GONE);
        captchaPanel.setVisibility(View.GONE);
        bindCodePanel.setVisibility(View.GONE);
        authLayout.setVisibility(View.GONE);
        agreePanelView.setVisibility(View.GONE);
        loginHintPanelView.setVisibility(View.GONE);
        agreementPanel.setVisibility(View.GONE);
        securityBindPanel.setVisibility(View.GONE);
        antiIndulgenceLayout.setVisibility(View.GONE);
        antiFirstLayout.setVisibility(View.GONE);
        appleLoginPanel.setVisibility(View.GONE);
        appleBindPanel.setVisibility(View.GONE);
        appleBindSuccessView.setVisibility(View.GONE);
        antiIndulgenceRemindView.setVisibility(View.GONE);
    }

    /**
     * Type 1 is a manual login keyed by authInfo.mMid, and type 2 an auto login keyed by the uid
     * of userInfo. Any other type does nothing.
     */
    private void checkLicenseThenLogin(int type) {
        Intent intent;
        String mid;
        if (1 == type) {
            // The agreement screen is skipped when there is no store, when the agreement switch is
            // off, or when this id has already agreed. In those cases the result goes back
            // straight away.
            if (licenseStore == null || !SdkConfigManager.getInstance().isAgreementStatus()
                    || licenseStore.hasAgreed(authInfo.mMid)) {
                returnLoginResult();
                ToastUtils.showLong(context, authInfo.mUName + "欢迎进入游戏");
                return;
            }
            // 4 is View.INVISIBLE. The dialog stays laid out but hidden while the agreement
            // activity is on top.
            mainContainer.setVisibility(4);
            intent = new Intent(context, LicenseAgreementActivity.class);
            intent.putExtra("IN_TYPE", "IN_TYPE_USER_LOGIN");
            mid = authInfo.mMid;
        } else if (2 != type) {
            return;
        } else {
            if (licenseStore == null || !SdkConfigManager.getInstance().isAgreementStatus()
                    || licenseStore.hasAgreed("" + userInfo.uid_long)) {
                returnAutoLoginResult();
                return;
            }
            mainContainer.setVisibility(4);
            intent = new Intent(context, LicenseAgreementActivity.class);
            intent.putExtra("IN_TYPE", "IN_TYPE_USER_AUTO_LOGIN");
            mid = "" + userInfo.uid_long;
        }
        intent.putExtra("UID", mid);
        // The answer comes back under licenseRequestCode (9001), the same code for both login
        // types. The IN_TYPE extra tells them apart.
        startActivityForResult(intent, licenseRequestCode);
    }

    /**
     * closeButton, mainContainer and the other shared views must already be bound before this
     * runs, because they are used here but not looked up.
     */
    private void initViewsAndListeners() {
        loginMode = 0;
        pageState = 0;
        accountInput2 = findViewById(ResourceIds.IdRes.editUsernameLogin);
        passwordInput = findViewById(ResourceIds.IdRes.editPasswordLogin);
        agreeCheckBox = findViewById(ResourceIds.IdRes.checkBoxRememberPassword);
        loginButton = findViewById(ResourceIds.IdRes.buttonLogin);
        registerButton = findViewById(ResourceIds.IdRes.buttonReg);
        spaceView = findViewById(ResourceUtils.getResourceIdAnyType(context, "obratix_space"));
        clearAccountButton = findViewById(ResourceIds.IdRes.loginUsernameDelete);
        loginScrollView = findViewById(ResourceIds.IdRes.loginScrollView);
        touristLoginView = findViewById(ResourceIds.IdRes.touristLoginText);
        forgetPasswordView = findViewById(ResourceIds.IdRes.forgetPasswordText);
        moreUserArrow = findViewById(ResourceIds.IdRes.moreUser);
        quickRegisterView = findViewById(ResourceIds.IdRes.quickRegisterText);

        moreUserArrow.setOnClickListener(new ClickHandler.DebouncedClickListener() {
            @Override
            public void click(View v) {
                moreUserArrow.setImageResource(ResourceUtils.getDrawableId(context, "obratix_arrow_up"));
                showAccountPopup(accountInput2, passwordInput, moreUserArrow);
            }
        });
        accountInput2.addTextChangedListener(new ClickHandler.ClearIconTextWatcher(clearAccountButton));
        accountInput2.setOnTouchListener(new ClickHandler.ClearIconTouchListener(accountInput2, clearAccountButton));
        accountInput2.setOnFocusChangeListener(new ClickHandler.ClearIconFocusListener(clearAccountButton));

        // Closing counts as a cancelled login: result -1 with error code 6002 goes back to the
        // caller.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseSDKConnectManager.getInstance().reportClickEvent(false, "Login_RegActivity", "close_login", "", "1", null);
                JSONObject json = new JSONObject();
                try {
                    json.put("result", -1);
                    json.put("error_msg", ErrorMessages.getMessage(6002));
                    json.put("error_code", 6002);
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
                setResultAndFinish(json);
            }
        });

        clearAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountInput2.setText("");
            }
        });

        // A single MaskTransformation instance is shared by the account and password fields.
        final MaskTransformation mask = new MaskTransformation();
        accountInput2.setTransformationMethod(mask);
        passwordInput.setTransformationMethod(mask);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseSDKConnectManager.getInstance().reportClickEvent(false, "Login_RegActivity", "login_btn", "", "1", null);

                // Newlines are stripped before trimming, so a pasted value with line breaks still
                // matches the saved account.
                accountName = accountInput2.getText().toString().replace("\n", "").trim();
                accountPassword = passwordInput.getText().toString().replace("\n", "").trim();

                if (validateCredentials(accountName, accountPassword)) {
                    // "1" marks an account that has to pass a security captcha first
                    String captchaFlag = extraParams.get(accountInput2.getText().toString().replace("\n", "").trim());
                    if (TextUtils.equals("1", captchaFlag)) {
                        requestSecurityCaptcha(false, 0x15b3);
                    } else {
                        loginWithCaptcha((CaptchModel) null);
                    }
                }
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseSDKConnectManager.getInstance().reportClickEvent(false, "", "reg_btn", "", "1", null);
                showRegPage();
            }
        });

        // The tourist entry is shown only when autoLoginEnabled is set, and startLogin gets an
        // empty name for it.
        if (autoLoginEnabled) {
            touristLoginView.setVisibility(View.VISIBLE);
            touristLoginView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLogin("", (CaptchModel) null);
                }
            });
        } else {
            touristLoginView.setVisibility(View.GONE);
        }

        forgetPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainContainer.setVisibility(4);
                WebActivity.goWebActivity(Login_RegActivity.this, SdkConfigManager.getInstance().getAccountSecurity(), "忘记密码", 0, 3001);
            }
        });

        quickRegisterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRegPage();
            }
        });

        // Runs after the tourist block on purpose: the text register link hides the tourist entry
        // and the register button even when autoLoginEnabled showed them.
        if (SdkConfig.useRegisterText) {
            spaceView.setVisibility(View.GONE);
            registerButton.setVisibility(View.GONE);
            quickRegisterView.setVisibility(View.VISIBLE);
            touristLoginView.setVisibility(View.GONE);
        }

        fillSavedAccount();

        bindMailButton = findViewById(ResourceIds.IdRes.bindingMail);
        bindPhoneButton = findViewById(ResourceIds.IdRes.bindingPhone);

        bindMailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSecurityBinding(1);
            }
        });

        bindPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSecurityBinding(2);
            }
        });
    }

    /**
     * Fetches a captcha for the given scene. Failure reports code 1 with the server code, success
     * reports 0, and a null bundle reports -8888.
     */
    private void requestCaptcha(final int scene) {
        AccountManager.accountRequest.startCaptcha(new SimpleTaskCallBackListener(context) {
            @Override
            public void onFailed(Bundle bundle) {
                ToastUtils.showShort(Login_RegActivity.this.context, "获取安全验证失败，请重试");
                try {
                    int errCode = bundle.getInt("e_code");
                    String msg = bundle.getString("message");
                    eventReporter = new InfocReporter(Login_RegActivity.this.context, SdkConfig.merchantId, SdkConfig.appId, SdkConfig.serverId, "", "1", SdkConfig.channelId, SdkConfig.sdkVersion, "3");
                    eventReporter.reportLogin(1, accountName, errCode, msg + "----start_captcha");
                } catch (Throwable t) {
                    LogUtils.printThrowableStackTrace(t, true);
                }
            }

            @Override
            public void onSuccess(Bundle bundle) {
                if (bundle != null) {
                    CaptchaResult result = bundle.getParcelable("captchResult");
                    // A missing result only shows the toast; no event is reported on this path.
                    if (result == null) {
                        ToastUtils.showShort(Login_RegActivity.this.context, "获取安全验证失败，请重试");
                        return;
                    }
                    // The "geetest" type opens a web page and hides the dialog while it runs.
                    // "img" is posted to the handler as message 1001 carrying the image URL. Any
                    // other type shows nothing but is still reported as success.
                    if (TextUtils.equals("geetest", result.getType())) {
                        mainContainer.setVisibility(4);
                        CaptchaWebActivity.goWebActivity(Login_RegActivity.this, result, scene);
                    } else if (TextUtils.equals("img", result.getType())) {
                        Message msg = new Message();
                        msg.what = 1001;
                        msg.obj = new CaptchModel(result.getImageUrl(), result.getType());
                        handler.sendMessage(msg);
                    }
                    try {
                        eventReporter = new InfocReporter(Login_RegActivity.this.context, SdkConfig.merchantId, SdkConfig.appId, SdkConfig.serverId, "", "1", SdkConfig.channelId, SdkConfig.sdkVersion, "3");
                        eventReporter.reportLogin(0, accountName, 0, "");
                    } catch (Throwable t) {
                        LogUtils.printThrowableStackTrace(t, true);
                    }
                } else {
                    ToastUtils.showShort(Login_RegActivity.this.context, "获取安全验证失败，请重试");
                    try {
                        eventReporter = new InfocReporter(Login_RegActivity.this.context, SdkConfig.merchantId, SdkConfig.appId, SdkConfig.serverId, "", "1", SdkConfig.channelId, SdkConfig.sdkVersion, "3");
                        eventReporter.reportLogin(1, accountName, -8888, "bundle is null");
                    } catch (Throwable t) {
                        LogUtils.printThrowableStackTrace(t, true);
                    }
                }
            }
        });
    }

    /**
     * Moves from the login panel to the binding panel and sets pageState to 11. closeButton is
     * swapped for backButton so the user can step back.
     */
    private void showSecurityBinding() {
        securityBindPanel.setVisibility(View.VISIBLE);
        enterAnimation = AnimationUtils.loadAnimation(Login_RegActivity.this, ResourceIds.AnimRes.toLeft);
        exitAnimation = AnimationUtils.loadAnimation(Login_RegActivity.this, ResourceIds.AnimRes.fromRight);
        // The binding panel gets the fromRight animation and the outgoing login panel gets toLeft,
        // so the two slide together.
        securityBindPanel.setAnimation(exitAnimation);
        loginPanel.setAnimation(enterAnimation);
        enterAnimation.start();
        exitAnimation.start();
        titleView.setText("安全绑定");
        closeButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        successIcon.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);
        loginPanel.setVisibility(View.GONE);
        pageState = 11;
    }

    /**
     * Shows the third-party bind page and sets pageState to 17. Coming back from pageState 1 plays
     * the slide in the reverse direction.
     */
    private void showAppleLogin() {
        hideAllPanels();
        appleBindPanel.setVisibility(View.VISIBLE);
        mainContainer.setVisibility(View.VISIBLE);
        View outgoing;
        if (pageState == 1) {
            enterAnimation = AnimationUtils.loadAnimation(Login_RegActivity.this, ResourceIds.AnimRes.fromLeft);
            exitAnimation = AnimationUtils.loadAnimation(Login_RegActivity.this, ResourceIds.AnimRes.toRight);
            loginContainerView.setAnimation(exitAnimation);
            outgoing = appleBindPanel;
        } else {
            enterAnimation = AnimationUtils.loadAnimation(Login_RegActivity.this, ResourceIds.AnimRes.toLeft);
            exitAnimation = AnimationUtils.loadAnimation(Login_RegActivity.this, ResourceIds.AnimRes.fromRight);
            appleBindPanel.setAnimation(exitAnimation);
            outgoing = appleLoginPanel;
        }
        outgoing.setAnimation(enterAnimation);

        // These views are looked up here and not in initViewsAndListeners; they are only used by
        // this page.
        appleNameEdit = findViewById(ResourceUtils.getResourceIdAnyType(context, "obratix_edit_apple_name"));
        appleDropdownArrow = findViewById(ResourceUtils.getResourceIdAnyType(context, "obratix_id_more_user_apple"));
        appleClearButton = findViewById(ResourceUtils.getResourceIdAnyType(context, "obratix_apple_usernameDel"));
        applePasswordEdit = findViewById(ResourceUtils.getResourceIdAnyType(context, "obratix_edit_password_apple"));
        appleRegView = findViewById(ResourceUtils.getResourceIdAnyType(context, "obratix_tv_apple_reg"));
        appleFindPwdView = findViewById(ResourceUtils.getResourceIdAnyType(context, "obratix_tv_apple_findpwd"));
        appleBindButton = findViewById(ResourceUtils.getResourceIdAnyType(context, "obratix_apple_bind"));
        closeButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        successIcon.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);
        pageState = 17;
        titleView.setText("绑定bilibili账号");
        appleNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() != 0) {
                    appleClearButton.setVisibility(View.VISIBLE);
                } else {
                    appleClearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int j, int k) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int j, int k) {
            }
        });
        // Returns false so the touch still reaches the EditText for focus and the cursor.
        appleNameEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                String text = appleNameEdit.getText().toString();
                if (text.length() != 0) {
                    appleClearButton.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        appleNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    appleClearButton.setVisibility(View.GONE);
                }
            }
        });
        appleClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appleNameEdit.setText("");
            }
        });
        appleDropdownArrow.setOnClickListener(new ClickHandler.DebouncedClickListener() {
            @Override
            public void click(View v) {
                appleDropdownArrow.setImageResource(ResourceUtils.getDrawableId(context, "obratix_arrow_up"));
                showAccountPopup(appleNameEdit, applePasswordEdit, appleDropdownArrow);
            }
        });
        appleRegView.setOnClickListener(new ClickHandler.DebouncedClickListener() {
            @Override
            public void click(View v) {
                // Sets actionCode to 17, the same value this page puts in pageState, before the
                // register page opens.
                actionCode = 17;
                showRegPage();
            }
        });
        appleFindPwdView.setOnClickListener(new ClickHandler.DebouncedClickListener() {
            @Override
            public void click(View v) {
                mainContainer.setVisibility(4);
                WebActivity.goWebActivity(Login_RegActivity.this, SdkConfigManager.getInstance().getAccountSecurity(), "忘记密码", 0, 3001);
            }
        });
        appleBindButton.setOnClickListener(new ClickHandler.DebouncedClickListener() {
            @Override
            public void click(View v) {
                // Unlike the login button, the entered text is passed through untrimmed, together
                // with authInfo.open_id.
                String name = appleNameEdit.getText().toString();
                String password = applePasswordEdit.getText().toString();
                if (validateCredentials(name, password)) {
                    bindThirdLoginWithCaptcha((CaptchModel) null, name, password, authInfo.open_id);
                }
            }
        });
    }
}
