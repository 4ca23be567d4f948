package com.obratix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.InfocReporter;
import com.obratix.android.api.OneClickLoginChecker;
import com.obratix.android.api.SdkConfigManager;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.helper.ActivityCallHelper;
import com.obratix.android.model.AccountStore;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.LicenseStore;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.TouristUserStore;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.model.UserinfoCache;
import com.obratix.android.model.UserinfoCacheStore;
import com.obratix.android.utils.AreaPickerPopup;
import com.obratix.android.utils.ClickHandler;
import com.obratix.android.utils.CountryCodes;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.widget.APScrollView;
import com.obratix.android.widget.CheckBoxAgreeLayout;
import com.obratix.android.widget.UserAutoViewAdapter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Login_RegActivity extends BaseActivity {
    public static final int LOGIN_AUTH_NOT_VERIFIED = 0;
    public static final int LOGIN_AUTH_VERIFIED     = 1;
    private static int loginRequestCode = 1000;
    private static int registerRequestCode = 2000;
    private static int licenseRequestCode = 9001;
    private Button loginButton;
    private Button registerButton;
    private TextView forgetPasswordText;
    private TextView switchAccountText;
    private TextView loginTipText;
    private TextView registerLinkText;
    private TextView agreementText;
    private ImageButton clearAccountButton;
    private ImageButton clearPasswordButton;
    private ImageButton showPasswordButton;
    String accountName;
    String accountPassword;
    private TextView phoneLoginText;
    private TextView touristLoginText;
    private EditText nicknameInput;
    private View loginDivider;
    private View registerDivider;
    Button getCodeSubmitButton;
    private TextView captchaTitleText;
    private CheckBoxAgreeLayout loginAgreeLayout;
    ImageView captchaImage;
    EditText captchaInput;
    private Button captchaSubmitButton;
    UserStore userStore;
    private int authType;
    private APScrollView loginScrollView;
    private APScrollView registerScrollView;
    private ObraTixAuth authInfo;
    private Bundle extras;
    EditText accountInput2;
    private UserAutoViewAdapter userAdapter;
    private AccountStore accountStore;
    private List<String> accountList;
    private Map<String, String> accountMap;
    private ImageView accountListIcon;
    private PopupWindow accountPopup;
    private RelativeLayout accountLayout;
    private TextView areaNameText;
    private AreaPickerPopup areaPicker;
    EditText passwordInput;
    EditText accountInput3;
    private EditText confirmInput;
    private EditText registerPasswordInput;
    private TextView registerTipText;
    private CheckBox rememberPasswordCheck;
    private Button registerSubmitButton;
    private Button backToLoginButton;
    private View registerPanel;
    private Button resetSubmitButton;
    private Button bindSubmitButton;
    private View resetPanel;
    private View bindPanel;
    private View verifyPanel;
    private ImageButton backButton;
    private ImageButton closeButton;
    private TextView titleView;
    private Animation enterAnimation;
    private Animation exitAnimation;
    InfocReporter eventReporter;
    private EditText resetAccountInput;
    private EditText resetCodeInput;
    private ImageButton clearResetButton;
    private CheckBoxAgreeLayout registerAgreeLayout;
    private Button resetCodeButton;
    EditText mobileInput;
    private EditText bindCodeInput;
    private EditText newPasswordInput;
    private ImageButton clearMobileButton;
    private ImageButton clearNewPasswordButton;
    private Button bindCodeButton;
    private Button bindConfirmButton;
    CountDownTimer bindCodeTimer;
    private EditText activateInput;
    private EditText activateCodeInput;
    private Button activateButton;
    private UserParcelable currentUser;
    private TouristUserParceable touristUser;
    private TouristUserStore touristStore;
    private UserinfoCache userInfoCache;
    private UserinfoCacheStore userinfoCacheStore;
    private EditText smsCodeInput;
    Button smsCodeButton;
    ClickHandler.Callback clickCallback;
    private View mainContainer;
    private View loginPanel;
    private View phonePanel;
    private View smsPanel;
    private View accountPanelView;
    private View activatePanel;
    private View captchaFormPanel;
    private View nicknamePanel;
    private View realNamePanel;
    private View bindCodePanel;
    private View limitPanel;
    private View riskPanel;
    private View loginHintPanelView;
    private View agreementPanel;
    private View errorPanel;
    private View loadingPanel;
    private View authPanel;
    private View welcomePanel;
    CountDownTimer smsCodeTimer;
    private LinearLayout thirdLoginLayout;
    private TextView authTitleText;
    private TextView authMessageText;
    private Button authConfirmButton;
    private TextView limitTitleText;
    private TextView limitMessageText;
    private TextView riskMessageText;
    private EditText realNameInput;
    private ImageButton clearRealNameButton;
    private EditText idCardInput;
    private ImageButton clearIdCardButton;
    private Button realNameSubmitButton;
    private View realNameDivider;
    private LinearLayout tipLayout;
    private ImageView logoImage;
    private ImageView successIcon;
    private ImageView failIcon;
    private TextView tipMessageText;
    private Button tipConfirmButton;
    private TextView welcomeText;
    private TextView welcomeNameText;
    private TextView welcomeSwitchText;
    private RelativeLayout phoneAreaLayout;
    private TextView areaText;
    private AreaPickerPopup phoneAreaPicker;
    private ImageView phoneAreaIcon;
    private Button activateConfirmButton;
    private ImageButton clearActivateButton;
    private ImageButton clearActivateCodeButton;
    private View nicknameDivider;
    private View activateDivider;
    private TextView errorMessageText;
    private Button errorConfirmButton;
    private Button errorCancelButton;
    private Button errorRetryButton;
    private OneClickLoginChecker thirdPartyLoginHelper;
    private String phoneNumber;
    private String smsCode;
    private Button limitConfirmButton;
    private TextView userAgreementText;
    private TextView privacyPolicyText;
    private View smsDivider;
    private EditText phoneInput;
    private ImageView phoneAreaArrow;
    private ImageButton clearPhoneButton;
    private EditText phoneCodeInput;
    private TextView phoneTipText;
    private TextView phoneAreaText;
    private Button phoneCodeButton;
    private TextView phoneSwitchText;
    private Button phoneLoginButton;
    private TextView noticeText;
    private Button noticeButton;
    private JSONObject loginResultJson;
    private int dialogType;
    private int dialogAction;
    private ObraTixAuth pendingAuth;
    LicenseStore licenseStore;
    UserParcelable userInfo;
    String captchaToken;
    Context context;
    int actionCode;
    int pageState;
    int loginType;
    private final int stateUnset = -1;
    private final int pageLogin = 0;
    private final int pageRegister = 1;
    private final int pageBindPhone = 2;
    private final int codeActivate = 3;
    private final int pageAccount = 4;
    private final int pageResetPassword = 5;
    private final int pageBindCode = 6;
    private final int pageActivateMail = 7;
    private final int pageCountdown = 8;
    private final int pageVerify = 9;
    private final int pageEasyError = 10;
    private final int codeSecurity = 11;
    private final int codeError = 12;
    private final int codeHelper = 13;
    private final int codeAuthView = 14;
    private final int pageUserLimit = 15;
    private final int pageHighRisk = 16;
    private final int pageInit = 17;
    private final int pageJumpBind = 18;
    private final int pageCancel = 19;
    private final int pagePhoneLogin = 101;
    private final int pageCaptchaForm = 102;
    private final int pageResetForm = 103;
    private final int pageBindForm = 104;
    private final int pageRegisterForm = 105;
    private final int pageTip = 106;
    private final int msgShowCaptcha = 1001;
    private final int msgShowPassword = 1002;
    private final int msgShowNotice = 1003;
    private final int msgShowLogin = 1004;
    private final int stateGuest = 1005;
    private final int stateThirdParty = 1006;
    private final int stateRetry = 2001;
    private final int codeAutoLoginDone = 2002;
    private final int codeAutoLoginRetry = 2003;
    private boolean isPasswordVisible = false;
    private boolean isFirstShow = true;
    private boolean codeButtonEnabled = true;
    private boolean isRegisterMode = false;
    private int realNameStep = -1;
    boolean isLoggingIn = false;
    private final int typeAccount = 1;
    private final int typePhone = 2;
    private final int typeEmail = 3;
    private final int typeTourist = 4;
    private boolean isSwitchUser = true;
    boolean isCodeSent = false;
    Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case codeActivate:
                    showActivatePage();
                    break;
                case codeSecurity:
                    showSecurityBinding();
                    break;
                case codeError:
                    showErrorDialog((String) msg.obj, msg.arg1);
                    break;
                case codeHelper:
                    launchHelper((String) msg.obj, authInfo.mAccessKey, authInfo.mMid, authInfo.mUName);
                    break;
                case codeAuthView:
                    showAuthView(msg.arg1, msg.arg2);
                    break;
                case msgShowCaptcha:
                    showCaptcha((CaptchModel) msg.obj);
                    break;
                case msgShowPassword:
                    showPasswordPage();
                    break;
                case msgShowLogin:
                    showLoginPage();
                    break;
                case stateGuest:
                    showGuestLogin();
                    break;
                case stateThirdParty: {
                    UserParcelable userParcelable = new UserStore(context).getUser();
                    String uid = String.valueOf(userParcelable.uid_long);
                    String accessKey = String.valueOf(userParcelable.access_token);
                    RealNameWebActivity.goWebActivity(Login_RegActivity.this, getIntent().getExtras(), 11001,
                            "type_login_reg", uid, accessKey);
                    break;
                }
                default:
                    break;
            }
        }
    };
    String currentAccount = "";
    private int loginStep = -1;
    ObraTixAuth renewedAuth = null;
    Map<String, String> extraParams = new HashMap<>();
    private final int retryLimit = 1;
    boolean isTouristLogin = false;
    boolean isHelperShowing = false;
    private int currentFlowState = 0;
    String lastAccount = "";

    private void focusPasswordField() {
        confirmInput.clearFocus();
        accountInput3.requestFocus();
        showKeyboard();
    }

    private void loadRegionName() {

        com.obratix.android.business.CountryCodeLoader.load(new SimpleTaskCallBackListener(context) {
            @Override
            public void onFinish() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailed(Bundle taskResult) {

            }

            @Override
            public void onSuccess(Bundle result) {
                areaNameText.setText(CountryCodes.countryList.get(CountryCodes.countryIndex).getName());
                areaText.setText(CountryCodes.countryList.get(CountryCodes.countryIndex).getName());
            }
        });

    }

    final void finishWithSuccess() {
        JSONObject json = new JSONObject();
        try {
            json.put("result", "1");
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }

        setResultAndFinish(json);
    }

    private void showTipPanel() {

        titleView.setText("提示");
        loginHintPanelView.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.GONE);
        successIcon.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);
        enterAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.toLeft);
        exitAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.fromRight);
        if (pageState == pageBindCode) {
            bindCodePanel.setAnimation(enterAnimation);
        } else if (pageState == pageCaptchaForm) {
            captchaFormPanel.setAnimation(enterAnimation);
        }
        loginHintPanelView.setAnimation(exitAnimation);

        enterAnimation.start();
        exitAnimation.start();

        bindCodePanel.setVisibility(View.GONE);
        captchaFormPanel.setVisibility(View.GONE);

        pageState = pageTip;

    }

    final void showSuccessPanel() {
        hideAllPanels();
        mainContainer.setVisibility(View.VISIBLE);
        titleView.setText("提示");
        agreementPanel.setVisibility(View.VISIBLE);
        enterAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.fromLeft);
        exitAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.toRight);
        agreementPanel.setAnimation(enterAnimation);
        if (pageState == pageLogin) {
            loginPanel.setAnimation(exitAnimation);
        } else if (pageState == pageAccount) {
            accountPanelView.setAnimation(exitAnimation);
        }

        accountPanelView.setVisibility(View.GONE);
        loginPanel.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        successIcon.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);
    }

    // true for every logined status except 1001
    private boolean isLoginStatusValid(){
        boolean isLoginStatusValid = getLoginedStatus() == 1002 || getLoginedStatus() == 1003 || getLoginedStatus() != 1001;
        return isLoginStatusValid;
    }

    private StringBuffer buildExpiresParams() {
        StringBuffer sb = new StringBuffer();
        if (isLoginStatusValid()) {
            sb.append("expires");
            sb.append("_91002");
            if (getLoginedStatus() == 1003) {
                sb.append("_91004");
            } else if (getLoginedStatus() == 1002) {
                sb.append("_91003");
            }
        }
        return sb;
    }

    /**
     * 用当前游客和User账号自动登录，合并
     */
    private void loginWithTouristOrUser() {
        if (isLoginStatusValid()) {
            checkAuth(null);
            return;
        }

        ObraTixAuth combineAuth = ObraTixAuth.mergeTouristUserinfoCacheWithUser(touristUser);
        loginWithAuth(combineAuth, null);
    }

    private void openHelperView() {
        LoadingDialog.dismiss();
        new ActivityCallHelper((Activity) context).openWelcome(authType);
    }

    private void closeAndFinish(){
        isSwitchUser = false;
        new ActivityCallHelper((Activity) context).openTouristLogin(authType);
        finish();
    }

    private void returnLoginResult() {
        JSONObject sdkResultJson = new JSONObject();

        currentUser = new UserStore(context).getUser();
        String uid = String.valueOf(currentUser.uid_long);
        String username = uid;
        if (!TextUtils.isEmpty(currentUser.nickname)) {
            username = currentUser.nickname;
        }

        try {
            sdkResultJson.put("result", "1");
            sdkResultJson.put("uid", uid);
            sdkResultJson.put("username", username);
            sdkResultJson.put("nickname", username);
            sdkResultJson.put("access_token", currentUser.access_token);
            sdkResultJson.put("expire_times", currentUser.expire_in);
            sdkResultJson.put("refresh_token", currentUser.refresh_token);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        setResultAndFinish(sdkResultJson);
    }

    /**
     * 填入本地保存的账号密码
     */
    private void fillSavedAccount() {
        if (userStore == null) {
            userStore = new UserStore(context);
        }

        try {
            UserParcelable userinfo = userStore.getUser();

            accountName = userinfo.username;
            if (!TextUtils.isEmpty(accountName)) {
                accountInput2.setText(accountName);
            }

            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

            if (!TextUtils.isEmpty(userinfo.original_password)) {
                accountPassword = userinfo.original_password;
                passwordInput.setText(accountPassword);
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    private void finishTouristLogin() {
        JSONObject sdkResultJson = new JSONObject();

        String uid = authInfo.mMid;
        String accessToken = authInfo.mAccessKey;
        String expiresTimes = authInfo.mExpires;
        String refreshToken = authInfo.mAccessKey;

        String nickName = uid;
        if (!TextUtils.isEmpty(authInfo.mUName)) {
            nickName = authInfo.mUName;
        }

        String username = nickName;
        if (!TextUtils.isEmpty(authInfo.mUName)) {
            username = authInfo.mUName;
        }

        try {
            sdkResultJson.put("result", "1");
            sdkResultJson.put("uid", uid);
            sdkResultJson.put("username", username);
            sdkResultJson.put("nickname", nickName);
            sdkResultJson.put("access_token", accessToken);
            sdkResultJson.put("expire_times", expiresTimes);
            sdkResultJson.put("refresh_token", refreshToken);
            loginResultJson = sdkResultJson;
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }

        eventReporter = new InfocReporter(context, uid);
        eventReporter.reportLoginWithMethod(0, username, 0, "", InfocReporter.touristLoginMethod);
        Map<String, String> params = new HashMap<>();
        params.put("code", "0");
        params.put("result", "0");
        params.put("account", accountName);
        params.put("message", "");
        params.put("actionname", "login");
        params.put("postion", "touristLoginSuccessWithAuthFinish");
        params.put(InfocReporter.loginMethodKey, InfocReporter.touristLoginMethod);
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_RegActivity",
                "login", "",
                "1", params);
        if (authInfo.mCoupon != null) {
            showCaptcha(authInfo.mCoupon);
            return;
        }
        setResultAndFinish(sdkResultJson);
    }

    /**
     * 检查用户是否可以自动登陆<br/>
     */
    private void checkAutoLogin() {
        currentFlowState = stateRetry;
        final UserParcelable userParcelable = new UserStore(context).getUser();
        userInfo = userParcelable;
        licenseStore = new LicenseStore(context);
        if (!licenseStore.contains("" + userParcelable.uid_long)) {
            licenseStore.save("" + userParcelable.uid_long, false);
        }
        if (SdkConfigManager.getInstance().isLoginRealNameEnabled() && userParcelable.realname_verified == 0) {
            // 未实名时延迟打开实名认证页
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    realNameStep = 2;
                    RealNameWebActivity.goWebActivity(Login_RegActivity.this, getIntent().getExtras(), 11001,
                            "type_login_reg", "" + userParcelable.uid_long, userParcelable.access_token);
                }
            }, 1000L);
        } else {
            if (authInfo != null) {
                // 预警
                if ((TextUtils.equals("1", authInfo.remind_status) || TextUtils.equals("2", authInfo.remind_status))
                        && !TextUtils.isEmpty(authInfo.auth_name)) {
                    showRemind(2);
                    return;
                }
                // 用户限制
                if (TextUtils.equals("1", authInfo.user_limit_status)
                        && !TextUtils.isEmpty(authInfo.limit_alert_message)) {
                    showAntiRemind(authInfo.limit_alert_message, new ClickHandler.DebouncedClickListener() {
                        @Override
                        public void click(View v) {
                            if (SdkConfigManager.getInstance().isAgreementStatus() && !licenseStore.isAgreed("" + userParcelable.uid_long)) {
                                mainContainer.setVisibility(View.INVISIBLE);
                                Intent intent = new Intent(context, LicenseAgreementActivity.class);
                                intent.putExtra("IN_TYPE", "IN_TYPE_USER_AUTO_LOGIN");
                                intent.putExtra("UID", "" + userParcelable.uid_long);
                                startActivityForResult(intent, licenseRequestCode);
                            } else {
                                returnAutoLoginResult();
                            }
                        }
                    });
                    return;
                }
            }
            if (SdkConfigManager.getInstance().isAgreementStatus() && !licenseStore.isAgreed("" + userParcelable.uid_long)) {
                mainContainer.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(context, LicenseAgreementActivity.class);
                intent.putExtra("IN_TYPE", "IN_TYPE_USER_AUTO_LOGIN");
                intent.putExtra("UID", "" + userParcelable.uid_long);
                startActivityForResult(intent, licenseRequestCode);
            } else {
                returnAutoLoginResult();
            }
        }
    }

    private void returnAutoLoginResult() {
        JSONObject sdkResultJson = new JSONObject();
        if (currentFlowState == stateRetry) {
            UserParcelable userParcelable = new UserStore(context).getUser();
            String uid = String.valueOf(userParcelable.uid_long);
            String username = uid;
            if (!TextUtils.isEmpty(userParcelable.nickname)) {
                username = userParcelable.nickname;
            }

            try {
                sdkResultJson.put("result", "1");
                sdkResultJson.put("uid", uid);
                sdkResultJson.put("username", username);
                sdkResultJson.put("nickname", username);
                sdkResultJson.put("access_token", userParcelable.access_token);
                sdkResultJson.put("expire_times", userParcelable.expire_in);
                sdkResultJson.put("refresh_token", userParcelable.refresh_token);
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
        }
        setResultAndFinish(sdkResultJson);
    }

    private void dismissPopup() {
        if (accountPopup != null) {
            accountPopup.dismiss();
        }
    }

}
