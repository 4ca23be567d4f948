package com.obratix.android.activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obratix.android.ObraTix;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.OneClickLoginChecker;
import com.obratix.android.api.InfocReporter;
import com.obratix.android.api.SdkConfigManager;
import com.obratix.android.buvid.BuvidManager;
import com.obratix.android.helper.ActivityCallHelper;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserinfoCache;
import com.obratix.android.model.LicenseStore;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.model.TouristUserStore;
import com.obratix.android.model.UserStore;
import com.obratix.android.model.UserinfoCacheStore;
import com.obratix.android.model.AccountStore;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.CountryCodes;
import com.obratix.android.utils.ClickHandler;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.MaskTransformation;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ResourceUtils;
import com.obratix.android.utils.AreaPickerPopup;
import com.obratix.android.widget.APScrollView;
import com.obratix.android.widget.CheckBoxAgreeLayout;
import com.obratix.android.widget.UserAutoViewAdapter;
import java.util.Map;
import org.json.JSONObject;

/**
 * This activity holds the login, registration, one-click, real-name and anti-indulgence panels in
 * one layout. Which panel is visible depends on the "intent" extra: "tourist_bind", "login" or
 * "register".
 */
public class Login_RegActivity extends BaseActivity {
    /**
     * This is the request code passed when starting SSO authorisation from the one-click button.
     */
    private static int captchaRequestCode2 = 1000;
    /**
     * This is the request code used when starting the licence agreement screen before a login
     * result is returned.
     */
    private static int licenseRequestCode = 9001;
    private Button sendCodeButton;
    private Button actionButton;
    private TextView switchLoginText;
    private TextView agreementText;
    private TextView privacyText;
    private TextView serviceText;
    private ImageButton clearAccountButton2;
    private ImageButton accountDelButton;
    String accountName;
    String accountPassword;
    private TextView quickLoginView;
    private TextView areaHintText;
    private EditText accountInput;
    private View checkboxView;
    private View hintView;
    Button getCodeSubmitButton;
    private TextView forgotPasswordText;
    private CheckBoxAgreeLayout agreeLayout;
    EditText captchaInput;
    private Button captchaConfirmButton;
    UserStore userStore;
    private int authType;
    private APScrollView scrollView;
    private APScrollView scrollViewLogin;
    private ObraTixAuth authInfo;
    private Bundle extras;
    EditText accountInput2;
    private UserAutoViewAdapter userAutoAdapter;
    private AccountStore accountStore;
    private RelativeLayout accountAreaLayout;
    private TextView areaNameText;
    private AreaPickerPopup areaPopup;
    EditText passwordInput;
    EditText accountInput3;
    private EditText confirmInput;
    private EditText activationCodeInput;
    private TextView forgotPasswordLink;
    private Button registerButton;
    private Button loginSubmitButton;
    private Button activateButton;
    private View appleBindPanel;
    private View appleBindSuccessView;
    private View antiIndulgenceRemindView;
    private ImageButton backButton;
    private ImageButton closeButton;
    private TextView titleView;
    InfocReporter eventReporter;
    private EditText accountInput4;
    private EditText passwordInput2;
    private ImageButton clearRegisterPhoneButton;
    private CheckBoxAgreeLayout agreementLayout;
    private Button registerSubmitButton;
    private boolean autoLoginEnabled;
    private EditText phoneCodeInput;
    private ImageButton clearCodeButton;
    private Button submitButton;
    private Button sendCaptchaButton;
    CountDownTimer codeCountDownTimer;
    private EditText captchaCodeInput;
    private EditText idInput;
    private Button captchaSubmitButton;
    private UserParcelable currentUser;
    private TouristUserParceable touristUser;
    private TouristUserStore touristStore;
    private UserinfoCache userInfoCache;
    private UserinfoCacheStore userinfoCacheStore;
    private EditText accountInputText;
    Button getCodeButton;
    ClickHandler.ActionDialogOptions countdownHelper;
    private View mainContainer;
    private View loginPanel;
    private View loginContainerView;
    private View activationLayout;
    private View accountPanelView;
    private View emailPanel;
    private View captchaFormPanel;
    private View areaPanelView;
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
    private View touristSpaceView;
    private LinearLayout appleLoginLayout;
    private ImageView appleLoginImage;
    private ImageView successIcon;
    private ImageView failIcon;
    private RelativeLayout areaLayout;
    private TextView areaText;
    private AreaPickerPopup areaPopupController;
    private ImageView areaPopupArrow;
    private Button submitActionButton;
    private ImageButton clearCaptchaButton;
    private ImageButton clearCaptchaConfirmButton;
    private View captchaPanelView;
    private View authPanel;
    private TextView topTipText;
    private Button nextButton;
    private Button bindButton;
    OneClickLoginChecker thirdPartyLoginHelper;
    private Button antiSubmitButton;
    private TextView antiFirstText;
    private TextView antiSecondText;
    private int authMode;
    UserParcelable userInfo;
    String lastAccount2;
    Context context;
    int loginMode;
    int pageState;
    int actionCode;
    private final int captchaRequestCode3;
    private final int regType;
    private final int resetType;
    private final int initialMode;
    private final int captchaDelayMs;
    private final int bindRequestCode;
    private final int renewRequestCode;
    private final int highCode;
    private final int jumpRequestCode;
    private final int cancelCode;
    private final int codeRegister;
    private final int openRequestCode;
    private final int codePhone;
    private final int codeEmail;
    private final int stateAccount;
    private final int stateGuest;
    private final int stateThirdParty;
    private final int stateRetry;
    private boolean forgotPasswordEnabled;
    private boolean isSwitchUser;
    private int authType2;
    private final int maxRetry;
    boolean autoLogin;
    Map<String, String> extraParams;
    boolean autoLogin2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the SDK instance there is nothing to log in against, so the activity closes
        // before any view or config is touched.
        if (ObraTix.getInstance() == null) {
            finish();
            return;
        }
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(ResourceIds.LayoutRes.loginMain);
        // These stored keys are cleared on every open. Any Throwable is swallowed so that a
        // failure here never stops the login screen from starting.
        try {
            BuvidManager.remove(this, "u3dTag");
            BuvidManager.remove(this, "dc_action");
            BuvidManager.remove(this, "dc_view");
            BuvidManager.remove(this, "dc_type");
            BuvidManager.remove(this, "onExit");
        } catch (Throwable th) {
        }
        // Both switches are read once at creation. Config changes made later are not reflected on
        // this screen until it is recreated.
        autoLoginEnabled = SdkConfigManager.getInstance().isAutoLoginEnabled();
        forgotPasswordEnabled = SdkConfigManager.getInstance().isForgotPasswordEnabled();
        // context is assigned first because every store and resource lookup below uses
        // this.context.
        context = this;
        userStore = new UserStore(this.context);
        this.currentUser = new UserParcelable();
        touristStore = new TouristUserStore(this.context);
        accountStore = new AccountStore(this.context);
        mainContainer = findViewById(ResourceIds.IdRes.loginMainId);
        loginPanel = findViewById(ResourceIds.IdRes.loginLayout);
        // These casts throw ClassCastException if the layout ever changes these ids to a type
        // other than LinearLayout.
        loginContainerView = (LinearLayout) findViewById(ResourceIds.IdRes.registerLayout);
        activationLayout = (LinearLayout) findViewById(ResourceIds.IdRes.activateLayout);
        accountPanelView = (LinearLayout) findViewById(ResourceIds.IdRes.oneClickLoginLayout);
        emailPanel = (LinearLayout) findViewById(ResourceIds.IdRes.emailLayout);
        captchaFormPanel = (LinearLayout) findViewById(ResourceIds.IdRes.captchaLayout);
        areaPanelView = findViewById(ResourceIds.IdRes.titleLayout);
        captchaPanel = findViewById(ResourceIds.IdRes.areaLayout);
        bindCodePanel = findViewById(ResourceIds.IdRes.unameRegisterLayout);
        authLayout = findViewById(ResourceIds.IdRes.resetPasswordLayout);
        agreePanelView = findViewById(ResourceIds.IdRes.authenticationLayout);
        loginHintPanelView = findViewById(ResourceIds.IdRes.pointLayout);
        agreementPanel = findViewById(ResourceIds.IdRes.tipPaidLayout);
        securityBindPanel = findViewById(ResourceIds.IdRes.secureBindingLayout);
        antiIndulgenceLayout = findViewById(ResourceUtils.getId(this.context, "obratix_antiIndulgenceLayout"));
        antiIndulgenceRemindView = findViewById(ResourceUtils.getId(this.context, "obratix_antiIndulgenceRemindLayout"));
        antiFirstLayout = findViewById(ResourceUtils.getId(this.context, "obratix_antiFirstLayout"));
        appleLoginPanel = findViewById(ResourceUtils.getId(this.context, "obratix_appleTouristLayout"));
        appleBindPanel = findViewById(ResourceUtils.getId(this.context, "obratix_appleBindLayout"));
        appleBindSuccessView = findViewById(ResourceUtils.getId(this.context, "obratix_appleBindSuccessLayout"));
        antiSubmitButton = (Button) findViewById(ResourceUtils.getId(this.context, "bagamesdk_anti_submit"));
        antiFirstText = (TextView) findViewById(ResourceUtils.getId(this.context, "obratix_anti_firsttext"));
        antiSecondText = (TextView) findViewById(ResourceUtils.getId(this.context, "obratix_anti_secondtext"));
        checkboxView = findViewById(ResourceIds.IdRes.registerSubmitLayout);
        hintView = findViewById(ResourceIds.IdRes.registerGetCaptchaLayout);
        backButton = (ImageButton) findViewById(ResourceIds.IdRes.titleClose);
        closeButton = (ImageButton) findViewById(ResourceIds.IdRes.titleBack);
        titleView = (TextView) findViewById(ResourceIds.IdRes.titleContent);
        backButton.setVisibility(View.VISIBLE);
        successIcon = (ImageView) findViewById(ResourceUtils.getId(this.context, "obratix_title_logo"));
        failIcon = (ImageView) findViewById(ResourceUtils.getId(this.context, "obratix_title_logo_new"));
        successIcon.setVisibility(View.GONE);
        failIcon.setVisibility(View.VISIBLE);
        touristSpaceView = findViewById(ResourceUtils.getId(this.context, "obratix_space_tourist"));
        appleLoginLayout = (LinearLayout) findViewById(ResourceUtils.getId(this.context, "obratix_ll_apple"));
        appleLoginImage = (ImageView) findViewById(ResourceUtils.getId(this.context, "obratix_id_apple_login"));
        areaLayout = (RelativeLayout) findViewById(ResourceUtils.getId(this.context, "obratix_registe_areaLayout"));
        areaText = (TextView) findViewById(ResourceUtils.getId(this.context, "obratix_tv_area"));
        areaPopupArrow = (ImageView) findViewById(ResourceUtils.getId(this.context, "obratix_iv_pop"));
        // The area name is filled only when the country list has entries. countryIndex must be a
        // valid index into that list.
        if (!(CountryCodes.countryList == null || CountryCodes.countryList.size() <= 0)) {
            areaText.setText(CountryCodes.countryList.get(CountryCodes.countryIndex).getName());
        }
        // The popup is built only after areaText, areaLayout, loginContainerView and
        // areaPopupArrow have been looked up, because it takes those views.
        this.areaPopupController = new AreaPickerPopup(this.context, this.areaText, this.areaLayout, this.loginContainerView, this.areaLayout, this.areaPopupArrow);
        areaLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The arrow is switched to the up image before the popup opens.
                areaPopupArrow.setImageResource(ResourceUtils.getDrawableId(context, "obratix_arrow_up"));
                areaPopupController.showPopup();
            }
        });
        // The Apple login row is shown only when the config enables it, and the tourist spacer is
        // hidden in that case.
        if (SdkConfigManager.getInstance().isAppleLoginEnabled()) {
            appleLoginLayout.setVisibility(View.VISIBLE);
            touristSpaceView.setVisibility(View.GONE);
        }
        appleLoginImage.setOnClickListener(new ClickHandler.DebouncedClickListener() {
            public void click(View v) {
                startAppleLogin();
            }
        });
        extras = getIntent().getExtras();
        authType = extras.getInt("CallingPid");
        userinfoCacheStore = new UserinfoCacheStore(this.context);
        userInfoCache = userinfoCacheStore.getCache();
        // For a tourist bind, the username and password passed in are saved as the current user
        // before the views are wired. Both password and original_password hold the same value.
        if (extras.getString("intent").equals("tourist_bind")) {
            loginPanel.setVisibility(View.VISIBLE);
            try {
                accountName = extras.getString("username");
                accountPassword = extras.getString("password");
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
                accountName = "";
                accountPassword = "";
            }
            UserParcelable userParcelable = new UserParcelable();
            userParcelable.username = accountName;
            userParcelable.original_password = userParcelable.password = accountPassword;
            userStore.saveUser(userParcelable);
            initViewsAndListeners();
        }
        // This is a separate if, not an else. Because the "intent" extra is compared by equals,
        // only one of the "tourist_bind", "login" and "register" branches can run. The extras and
        // the "intent" string must be present, or these calls throw.
        if (extras.getString("intent").equals("login")) {
            eventReporter = new InfocReporter(this.context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1", SdkConfig.platform, SdkConfig.channel, "3");
            thirdPartyLoginHelper = new OneClickLoginChecker();
            currentUser = new UserStore(this.context).getCurrentUser();
            touristUser = new TouristUserStore(this.context).getCurrentTourist();
            // The order matters here. A stored user with an access token is logged in straight
            // from cache. If no usable logged-in tourist exists, the one-click check decides
            // between the one-click panel and the plain login panel. Otherwise the stored tourist
            // is logged in automatically.
            if (currentUser != null && !TextUtils.isEmpty(currentUser.access_token)) {
                // The main container is hidden while the cached login runs, so only the loading
                // dialog is visible.
                LoadingDialog.show(this.context, null, "数据发送中，请稍候...", true, false);
                mainContainer.setVisibility(View.GONE);
                loginWithCache(true);
            } else if (touristUser == null
                    || TextUtils.isEmpty(touristUser.access_token)
                    || TextUtils.isEmpty("" + touristUser.uid_long)
                    || !touristUser.is_login) {
                autoLogin = thirdPartyLoginHelper.checkOneClickLogin(this, eventReporter);
                if (autoLogin) {
                    // loginMode and pageState are both set to 4 while the one-click panel is
                    // showing.
                    loginMode = 4;
                    pageState = 4;
                    accountPanelView.setVisibility(View.VISIBLE);
                } else {
                    loginPanel.setVisibility(View.VISIBLE);
                }
            } else {
                LoadingDialog.show(this.context, null, "数据发送中，请稍候...", true, false);
                mainContainer.setVisibility(View.GONE);
                loginWithTouristOrUser();
            }
            // initViewsAndListeners runs after the branch has chosen which panel is visible. The
            // switch-user clearing below comes after it, so both fields are emptied once the
            // listeners are set up.
            initViewsAndListeners();
            isSwitchUser = extras.getBoolean("isSwitchUser");
            // When switching user, the account and password fields are emptied so the previous
            // user's credentials are not prefilled.
            if (isSwitchUser) {
                accountInput2.setText("");
                passwordInput.setText("");
            }
        } else if (extras.getString("intent").equals("register")) {
            showPhoneLogin();
        }
        // These SdkConfig fields are overwritten from the extras only after the login branch has
        // run. The InfocReporter built for "login" therefore receives the values that were in
        // SdkConfig before this screen opened. Moving this block changes what that reporter is
        // given.
        SdkConfig.appId = extras.getString("appId");
        SdkConfig.channel = extras.getString("channel");
        SdkConfig.serverId = extras.getString("serverId");
        SdkConfig.merchantId = extras.getString("merchantId");
        SdkConfig.key = extras.getString("key");
        SdkConfig.appKey = extras.getString("appKey");
        // This drops any result left in pidResultMap for the calling pid, which was read from
        // "CallingPid", so a stale entry cannot be returned to this caller.
        ActivityCallHelper.pidResultMap.remove(Integer.valueOf(authType));
        accountInput = (EditText) findViewById(ResourceIds.IdRes.editNicenameReg);
        getCodeSubmitButton = (Button) findViewById(ResourceIds.IdRes.regButtonNext);
        forgotPasswordText = (TextView) findViewById(ResourceIds.IdRes.regTelText);
        accountAreaLayout = (RelativeLayout) findViewById(ResourceIds.IdRes.regAreaRl);
        areaNameText = (TextView) findViewById(ResourceIds.IdRes.regAreaName);
        if (!(CountryCodes.countryList == null || CountryCodes.countryList.size() <= 0)) {
            areaNameText.setText(CountryCodes.countryList.get(CountryCodes.countryIndex).getName());
        }
        areaPopup = new AreaPickerPopup(this.context, this.areaNameText, this.areaPanelView, this.mainContainer, this.areaPanelView);
        accountAreaLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                areaPopup.showPopup();
            }
        });
        loadRegionName();
        confirmInput = (EditText) findViewById(ResourceIds.IdRes.editPasswordReg);
        accountInput3 = (EditText) findViewById(ResourceIds.IdRes.editUsernameReg);
        accountInputText = (EditText) findViewById(ResourceIds.IdRes.editCaptcha);
        getCodeButton = (Button) findViewById(ResourceIds.IdRes.registerObtain);
        // This countdown drives the obtain button. Each tick shows whole seconds left, so 59500 ms
        // shows "59", and the button stays unclickable until onFinish restores the "获取" label.
        countdownHelper = new ClickHandler.ActionDialogOptions() {
            public void onFinish() {
                if (getCodeButton != null) {
                    getCodeButton.setClickable(true);
                    getCodeButton.setText("获取");
                }
            }

            public void onTick(long timeLeft) {
                if (getCodeButton != null) {
                    getCodeButton.setText("" + (timeLeft / 1000));
                    getCodeButton.setClickable(false);
                }
            }
        };
        // Mode 0 belongs to the obtain button and mode 1 to the next button. Both read the account
        // from accountInput3 and share one countdown.
        getCodeButton.setOnClickListener(new LogRegBtnObtionOnClickListener(0, accountInput3, "", "", countdownHelper, getCodeButton, getCodeSubmitButton));
        getCodeSubmitButton.setOnClickListener(new LogRegBtnObtionOnClickListener(1, accountInput3, "", "", countdownHelper, getCodeSubmitButton));
        loginSubmitButton = (Button) findViewById(ResourceIds.IdRes.submitRegister);
        clearAccountButton2 = (ImageButton) findViewById(ResourceIds.IdRes.registerUsernameDelete);
        accountDelButton = (ImageButton) findViewById(ResourceIds.IdRes.registerCaptchaDelete);
        scrollViewLogin = (APScrollView) findViewById(ResourceIds.IdRes.registerScrollView);
        agreeLayout = (CheckBoxAgreeLayout) findViewById(ResourceIds.IdRes.checkboxAgreeLayoutRegisterSubmit);
        accountInputText.addTextChangedListener(new ClickHandler.ClearIconTextWatcher(accountDelButton));
        accountInputText.setOnFocusChangeListener(new ClickHandler.ClearIconFocusListener(accountDelButton));
        accountInputText.setOnTouchListener(new ClickHandler.ClearIconTouchListener(accountInputText, accountDelButton));
        accountInput3.addTextChangedListener(new ClickHandler.ClearIconTextWatcher(clearAccountButton2));
        accountInput3.setOnTouchListener(new ClickHandler.ClearIconTouchListener(accountInput3, clearAccountButton2));
        accountInput3.setOnFocusChangeListener(new ClickHandler.ClearIconFocusListener(clearAccountButton2));
        // When the password field loses focus, both clear icons are hidden. When it gains focus,
        // the form scrolls to a y offset of 200 pixels.
        confirmInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    clearAccountButton2.setVisibility(View.GONE);
                    accountDelButton.setVisibility(View.GONE);
                    return;
                }
                scrollViewLogin.smoothScrollTo(0, 200);
            }
        });
        clearAccountButton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                accountInput3.setText("");
            }
        });
        accountDelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                accountInputText.setText("");
            }
        });
        // The account field uses MaskTransformation, while the password field uses the standard
        // dot mask.
        accountInput3.setTransformationMethod(new MaskTransformation());
        confirmInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        forgotPasswordLink = (TextView) findViewById(ResourceIds.IdRes.otherRegister);
        // The link is shown and wired only when the forgot-password switch is on. Otherwise it is
        // hidden and has no listener.
        if (forgotPasswordEnabled) {
            forgotPasswordLink.setVisibility(View.VISIBLE);
            forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showRegisterPage();
                }
            });
        } else {
            forgotPasswordLink.setVisibility(View.GONE);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Confirming the paid tip returns result -2 to the caller and closes the activity.
        findViewById(ResourceIds.IdRes.tipPaidConfirm).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                JSONObject object = new JSONObject();
                try {
                    object.put("result", -2);
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
                setResultAndFinish(object);
            }
        });
        authPanel = findViewById(ResourceIds.IdRes.authSubmitLayout);
        captchaPanelView = findViewById(ResourceIds.IdRes.authSuccessLayout);
        captchaCodeInput = (EditText) findViewById(ResourceIds.IdRes.editAuthenticationName);
        idInput = (EditText) findViewById(ResourceIds.IdRes.editAuthenticationIdNumber);
        captchaSubmitButton = (Button) findViewById(ResourceIds.IdRes.authenticationSubmit);
        clearCaptchaButton = (ImageButton) findViewById(ResourceIds.IdRes.authenticationNameDelete);
        clearCaptchaConfirmButton = (ImageButton) findViewById(ResourceIds.IdRes.authenticationIdNumberDelete);
        submitActionButton = (Button) findViewById(ResourceIds.IdRes.authSuccessConfirm);
        topTipText = (TextView) findViewById(ResourceUtils.getId(this.context, "obratix_id_top_tip"));
        topTipText.setText("" + SdkConfigManager.getInstance().getTopTip());
        captchaCodeInput.addTextChangedListener(new ClickHandler.ClearIconTextWatcher(clearCaptchaButton));
        captchaCodeInput.setOnTouchListener(new ClickHandler.ClearIconTouchListener(captchaCodeInput, clearCaptchaButton));
        captchaCodeInput.setOnFocusChangeListener(new ClickHandler.ClearIconFocusListener(clearCaptchaButton));
        idInput.addTextChangedListener(new ClickHandler.ClearIconTextWatcher(clearCaptchaConfirmButton));
        idInput.setOnTouchListener(new ClickHandler.ClearIconTouchListener(idInput, clearCaptchaConfirmButton));
        idInput.setOnFocusChangeListener(new ClickHandler.ClearIconFocusListener(clearCaptchaConfirmButton));
        clearCaptchaButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                captchaCodeInput.setText("");
            }
        });
        clearCaptchaConfirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                idInput.setText("");
            }
        });
        // Nothing is sent unless both fields pass validateInputs. An authType2 of 3 goes to
        // password login instead of real-name verification.
        captchaSubmitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ClickHandler.validateInputs(context, captchaCodeInput, idInput)) {
                    if (authType2 == 3) {
                        loginByPassword((CaptchModel) null);
                        return;
                    }
                    // All spaces are stripped before sending, so "12 34" is sent as "1234".
                    String realName = captchaCodeInput.getText().toString().replaceAll(" ", "");
                    String idCard = idInput.getText().toString().replaceAll(" ", "");
                    authMode = 0;
                    verifyRealName(realName, idCard, authMode, (CaptchModel) null);
                }
            }
        });
        // An authType2 of -1 means no pending result. Any other value picks how the flow finishes,
        // and authType2 is reset to -1 after every click so the same result is handled only once.
        submitActionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (authType2 != -1) {
                    switch (authType2) {
                        case 1:
                            LicenseStore licenseStore = new LicenseStore(context);
                            // The licence page is shown only when the agreement switch is on and
                            // this account has not yet agreed. The login result is then held back
                            // until that page returns with licenseRequestCode.
                            if (!SdkConfigManager.getInstance().isAgreementStatus() || licenseStore.isAgreed(authInfo.mMid)) {
                                returnLoginResult();
                                break;
                            } else {
                                mainContainer.setVisibility(View.INVISIBLE);
                                Intent intent = new Intent(context, LicenseAgreementActivity.class);
                                intent.putExtra("IN_TYPE", "IN_TYPE_USER_LOGIN");
                                intent.putExtra("UID", authInfo.mMid);
                                startActivityForResult(intent, licenseRequestCode);
                                break;
                            }
                        case 2:
                            UserParcelable currentUser = new UserStore(context).getCurrentUser();
                            LicenseStore licenseStore2 = new LicenseStore(context);
                            // The auto-login case checks agreement against the stored current
                            // user's uid_long rather than authInfo. It also passes that uid to the
                            // licence page as a string.
                            if (!SdkConfigManager.getInstance().isAgreementStatus() || licenseStore2.isAgreed("" + currentUser.uid_long)) {
                                returnAutoLoginResult();
                                break;
                            } else {
                                mainContainer.setVisibility(View.INVISIBLE);
                                Intent autoIntent = new Intent(context, LicenseAgreementActivity.class);
                                autoIntent.putExtra("IN_TYPE", "IN_TYPE_USER_AUTO_LOGIN");
                                autoIntent.putExtra("UID", "" + currentUser.uid_long);
                                startActivityForResult(autoIntent, licenseRequestCode);
                                break;
                            }
                        case 3:
                            finishTouristLogin();
                            break;
                        case 4:
                            closeAndFinish();
                            break;
                    }
                } else if (loginMode == 0) {
                    accountInput2.setText(accountName);
                    passwordInput.setText(accountPassword);
                    showLoginPage();
                } else {
                    finishWithSuccess();
                }
                authType2 = -1;
            }
        });
        nextButton = (Button) findViewById(ResourceIds.IdRes.loginPointDetermine);
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When real-name checks are off, this button behaves like the no-pending-result
                // path above. When they are on, it opens the real-name form.
                if (!SdkConfigManager.getInstance().isRealNameEnabled()) {
                    if (loginMode == 0) {
                        accountInput2.setText(accountName);
                        passwordInput.setText(accountPassword);
                        showLoginPage();
                    } else {
                        finishWithSuccess();
                    }
                } else {
                    showAuthSubmit();
                }
            }
        });
        activateButton = (Button) findViewById(ResourceIds.IdRes.buttonActivate);
        activationCodeInput = (EditText) findViewById(ResourceIds.IdRes.editActivate);
        sendCodeButton = (Button) findViewById(ResourceIds.IdRes.buttonOneClickLogin);
        // The one-click button starts SSO authorisation with captchaRequestCode2 as the request
        // code.
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                launchSsoAuthorize(captchaRequestCode2);
            }
        });
        switchLoginText = (TextView) findViewById(ResourceIds.IdRes.oneClickLoginSwitchUserText);
        // Switching user here leaves the one-click panel for the normal login page.
        switchLoginText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                accountPanelView.setVisibility(View.GONE);
                loginPanel.setVisibility(View.VISIBLE);
                showLoginPage();
            }
        });
        actionButton = (Button) findViewById(ResourceIds.IdRes.buttonCoupon);
        agreementText = (TextView) findViewById(ResourceIds.IdRes.couponTitleText);
        privacyText = (TextView) findViewById(ResourceIds.IdRes.couponItemText);
        serviceText = (TextView) findViewById(ResourceIds.IdRes.couponTimeText);
        accountInput4 = (EditText) findViewById(ResourceIds.IdRes.editUsernameRegUname);
        passwordInput2 = (EditText) findViewById(ResourceIds.IdRes.editPasswordRegUname);
        clearRegisterPhoneButton = (ImageButton) findViewById(ResourceIds.IdRes.registerUsernameDeleteUname);
        agreementLayout = (CheckBoxAgreeLayout) findViewById(ResourceIds.IdRes.checkboxAgreeLayoutRegisterUname);
        registerSubmitButton = (Button) findViewById(ResourceIds.IdRes.submitRegisterUname);
        clearRegisterPhoneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                accountInput4.setText("");
            }
        });
        accountInput4.addTextChangedListener(new ClickHandler.ClearIconTextWatcher(clearRegisterPhoneButton));
        accountInput4.setOnTouchListener(new ClickHandler.ClearIconTouchListener(accountInput3, clearRegisterPhoneButton));
        accountInput4.setOnFocusChangeListener(new ClickHandler.ClearIconFocusListener(clearRegisterPhoneButton));
        passwordInput2.setOnFocusChangeListener(new ClickHandler.ClearIconFocusListener(clearRegisterPhoneButton));
        accountInput4.setTransformationMethod(new MaskTransformation());
        passwordInput2.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Registration starts only after validateLoginInput passes, and it is called with an empty
        // string.
        registerSubmitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (validateLoginInput()) {
                    register("");
                }
            }
        });
    }
}
