/*
 * Runs the SDK's login, registration, tourist, one-click and third-party binding screens in one
 * activity; show methods switch panel visibility, pick animations from the previous pageState and
 * then record their own. onCreate reads the launch extras and either starts a silent token login
 * or shows the login, one-click or phone-registration panel. Server calls go through
 * SdkCore.accountRequest tasks. Their callbacks branch on e_code to show a toast, open a web
 * captcha, post to handler or advance setLoginStep. onActivityResult resumes flows from saved
 * state such as pendingAuth or loginStep. setResultAndFinish hands the JSON result to the caller
 * waiting under the CallingPid extra.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.ErrorMessages;
import com.obratix.android.ObraTix;
import com.obratix.android.SdkCore;
import com.obratix.android.api.InfocReporter;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.OneClickLoginChecker;
import com.obratix.android.api.SdkConfigManager;
import com.obratix.android.buvid.BuvidManager;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.helper.ActivityCallHelper;
import com.obratix.android.model.AccountStore;
import com.obratix.android.model.Announcement;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.CaptchaResult;
import com.obratix.android.model.LicenseStore;
import com.obratix.android.model.RsaConfig;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.TouristUserStore;
import com.obratix.android.model.UNamePwdMap;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.model.UserinfoCache;
import com.obratix.android.model.UserinfoCacheStore;
import com.obratix.android.utils.AreaPickerPopup;
import com.obratix.android.utils.ClickHandler;
import com.obratix.android.utils.CountryCodes;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.MaskTransformation;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ResourceUtils;
import com.obratix.android.utils.RsaUtils;
import com.obratix.android.utils.ToastUtils;
import com.obratix.android.widget.APScrollView;
import com.obratix.android.widget.CheckBoxAgreeLayout;
import com.obratix.android.widget.UserAutoViewAdapter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login and registration screen: the login, registration, one-click, real-name, anti-indulgence,
 * captcha and Apple binding panels in one layout. Which panel is visible depends on the "intent"
 * extra: "tourist_bind", "login" or "register". pageState records which panel is showing. Each
 * show method reads it to choose the transition animation and then overwrites it, so the check
 * must always come before the assignment. It drives the tourist, access-key, Apple and
 * account-binding logins: every server callback either shows a toast, opens a captcha, or posts a
 * message to handler for the next page. Each request code below maps to one sub-flow, and
 * onBackPressed moves between pages using pageState.
 */
public class Login_RegActivity extends BaseActivity {
    public static final int LOGIN_AUTH_NOT_VERIFIED = 0;
    public static final int LOGIN_AUTH_VERIFIED     = 1;
    private static int loginRequestCode = 1000;
    private static int registerRequestCode = 2000;
    /**
     * Request code for LicenseAgreementActivity. onActivityResult maps its result codes to the
     * next step: 1001 goes to returnLoginResult, 1005 to finishTouristLogin and 1007 to
     * returnAutoLoginResult. 1002, 1006 or 1008 log out both the user and the tourist and return
     * error 6002.
     */
    private static int licenseRequestCode = 9001;
    private Button loginButton;
    private Button registerButton;
    private TextView forgetPasswordText;
    private TextView switchAccountText;
    private TextView loginTipText;
    private TextView registerLinkText;
    private TextView agreementText;
    private ImageButton clearAccountButton;
    private ImageButton clearResetCodeButton;
    private ImageButton showPasswordButton;
    /**
     * Credentials of the attempt in progress. The login button, validateLoginInput, doRegister,
     * register and the tourist_bind extras overwrite them. onLoginSuccess hands them to
     * saveAuthUser and, when remembered, to the saved-account map. handleStep blanks both for
     * sign-on and Apple logins, so those logins save empty credentials.
     */
    String accountName;
    String accountPassword;
    private TextView phoneLoginText;
    private TextView touristLoginText;
    private EditText nicknameInput;
    private View loginDivider;
    private View registerDivider;
    /**
     * Second registration button. Its LogRegBtnObtionOnClickListener has type 1, so it sends an
     * SMS code only when agreeLayout is checked. A click makes it unclickable, and sendSmsCode's
     * onFinish makes it clickable again through handler.
     */
    Button getCodeSubmitButton;
    private TextView captchaTitleText;
    private CheckBoxAgreeLayout loginAgreeLayout;
    /**
     * Looked up again by showCaptcha each time it runs. The image starts as plain white and is
     * filled by the click that showCaptcha performs on it.
     */
    ImageView captchaImage;
    EditText captchaInput;
    private Button captchaSubmitButton;
    /**
     * Persistent store of the account user, created in onCreate and recreated by fillSavedAccount
     * if null. loginByAccessKey and confirmAuth clear a rejected access_token in it, so the next
     * "login" launch finds no token and skips the silent cache login.
     */
    UserStore userStore;
    /**
     * Key the caller waits on, read from the CallingPid extra and 0 when absent.
     * setResultAndFinish stores the result in ActivityCallHelper.pidResultMap and notifies the
     * lock in pidLockMap under this key. The helper screens opened by closeAndFinish,
     * openHelperView and launchHelper receive it as well.
     */
    private int authType;
    private APScrollView loginScrollView;
    private APScrollView registerScrollView;
    /**
     * Auth from the latest successful server step. handleStep, the activation page, the handler's
     * helper case, the Apple bind button and the agreement replay all read it, so each success
     * path sets it before calling them. A 500065 failure creates one if needed, only to carry
     * open_id.
     */
    private ObraTixAuth authInfo;
    private Bundle extras;
    // 登录页账号、密码输入框
    EditText accountInput2;
    private UserAutoViewAdapter userAdapter;
    /**
     * Saved name-to-password map behind the account popup. onLoginSuccess adds an entry only when
     * isRememberMe is true. bindThirdLoginWithCaptcha always adds one, and the popup's delete
     * button removes one and saves the map at once.
     */
    private AccountStore accountStore;
    private List<String> accountList;
    private Map<String, String> accountMap;
    private ImageView accountListIcon;
    private PopupWindow accountPopup;
    private RelativeLayout accountLayout;
    private TextView areaNameText;
    private AreaPickerPopup areaPicker;
    EditText passwordInput;
    // 注册页账号输入框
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
    /**
     * Shared by the show methods. Each one loads new animations, attaches them to the leaving and
     * arriving panels and starts both, so only one transition is tracked at a time.
     */
    private Animation enterAnimation;
    private Animation exitAnimation;
    // 事件收集上报
    InfocReporter eventReporter;
    private EditText resetAccountInput;
    private EditText resetCodeInput;
    private ImageButton clearResetButton;
    private CheckBoxAgreeLayout registerAgreeLayout;
    private Button resetCodeButton;
    /**
     * Phone field of the reset-password panel. It stays null until showResetPasswordPage first
     * runs, which is how that method binds its views only once. sendSmsCode compares its target
     * with this field to decide which countdown to start.
     */
    EditText mobileInput;
    private EditText bindCodeInput;
    private EditText phoneCodeInput;
    private ImageButton clearMobileButton;
    private ImageButton clearNewPasswordButton;
    private Button bindCodeButton;
    private Button bindConfirmButton;
    CountDownTimer bindCodeTimer;
    private EditText activateInput;
    private EditText activateCodeInput;
    private Button activateButton;
    /**
     * Account user for the attempt. onCreate starts with an empty one and, for the "login" intent,
     * replaces it with the stored user. loginWithCache and returnLoginResult reload it. The
     * sign-on results write the received key into its access_token before oneKeyLogin sends it.
     */
    private UserParcelable currentUser;
    /**
     * Tourist loaded by onCreate or startLogin. loginWithAuth edits its fields in memory, and
     * onTouristLoginSuccess copies its token fields onto the stored tourist. Its callbacks
     * dereference it, so it must be loaded before a tourist token path runs.
     */
    private TouristUserParceable touristUser;
    private TouristUserStore touristStore;
    /**
     * Per-account cache loaded in onCreate. loginWithCaptcha looks up the typed name in
     * mUserinfoList. For an entry whose uid is above 0, it sends that entry's uid and token
     * instead of currentUser's.
     */
    private UserinfoCache userInfoCache;
    private UserinfoCacheStore userinfoCacheStore;
    private EditText smsCodeInput;
    Button smsCodeButton;
    /**
     * Root of the dialog. It is made invisible while another activity such as a web page, license
     * screen or captcha is on top. The result branches in onActivityResult, or the show methods,
     * make it visible again.
     */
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
    /**
     * Made only for the "login" intent. Its checkOneClickLogin result becomes autoLogin, which
     * shows the one-click panel instead of the plain login panel.
     */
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
    private EditText newPasswordInput;
    private TextView phoneTipText;
    private TextView phoneAreaText;
    private Button phoneCodeButton;
    private TextView phoneSwitchText;
    private Button phoneLoginButton;
    private TextView noticeText;
    private Button noticeButton;
    /**
     * Result built by finishTouristLogin. It is kept so a coupon page can return it later through
     * handleAuthResult(2001), or through the back key while pageState is 5.
     */
    private JSONObject loginResultJson;
    private int dialogType;
    private int dialogAction;
    /**
     * Last auth sent to runTokenRefreshTask by loginByAccessKey or loginWithAuth. The captcha
     * results for 5565 and 5566 resend it with the returned model, so it must survive until the
     * web captcha comes back.
     */
    private ObraTixAuth pendingAuth;
    /**
     * Set by checkAutoLogin and onLoginSuccess. checkLicenseThenLogin treats a null store like an
     * agreed license and returns the result straight away.
     */
    LicenseStore licenseStore;
    /**
     * Stored user captured by checkAutoLogin. checkLicenseThenLogin(2) uses its uid for the
     * agreement lookup and the UID extra, so type 2 relies on checkAutoLogin having run.
     */
    UserParcelable userInfo;
    /**
     * Code last given to bindThirdLoginWithCaptcha. The 5557 captcha result resends it together
     * with the name and password still in the Apple bind fields.
     */
    String captchaToken;
    /**
     * Set to this activity in onCreate before any store or listener is made; every task listener
     * and toast uses it.
     */
    Context context;
    /**
     * 17 marks a registration started from the Apple bind panel. register then sends the
     * third-party fields and shows the bind-success page, and the titles read "手机号注册绑定". A
     * success, some failures, or the back key set it to -1.
     */
    int actionCode;
    /**
     * Page state that drives the panel animations. The reset, captcha and register pages
     * set it: 0 goes to 7
     * (reset) or 101 (captcha over login), 1 goes to 105 and 2 goes to 104 (captcha before an SMS
     * send), 1 or 102 goes to 6 (register), and 103 goes to 7.
     */
    int pageState;// 14:实名认证第一个页面 15:实名认证第二个页面
    int loginType;
    private final int stateUnset = -1;
    private final int pageLogin = 0;
    private final int pageRegister = 1;
    private final int pageBindPhone = 2;
    /**
     * Several of these values are also the what codes handler switches on: 3, 11, 12, 13 and 14
     * here, and 1001, 1002, 1004, 1005 and 1006 below. A new message needs a case there, because
     * handleMessage ignores unknown codes.
     */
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
    /**
     * Posted by requestCaptcha with a CaptchModel for the "img" type, and by doRegister with no
     * object after -105. handler hands msg.obj to showCaptcha, which then chooses its submit
     * action from pageState.
     */
    private final int msgShowCaptcha = 1001;
    // An SMS code sent during phone registration (pageState 1, 104 or 105) posts 1004, which
    // goes on to the password step.
    private final int msgShowPassword = 1004;
    private final int msgShowNotice = 1003;
    private final int msgShowLogin = 1002;
    private final int stateGuest = 1005;
    private final int stateThirdParty = 1006;
    /**
     * checkAutoLogin stores this in currentFlowState. returnAutoLoginResult fills the uid and
     * tokens only when it matches, and otherwise sends an empty JSON object.
     */
    private final int stateRetry = 2001;
    private final int codeAutoLoginDone = 2002;
    private final int codeAutoLoginRetry = 2003;
    private boolean isPasswordVisible = false;
    private boolean isFirstShow = true;
    private boolean codeButtonEnabled = true;
    private boolean isRegisterMode = false;
    boolean isLoggingIn = false;
    private final int typeAccount = 1;
    private final int typePhone = 2;
    private final int typeEmail = 3;
    private final int typeTourist = 4;
    /**
     * Read from the isSwitchUser extra after initViewsAndListeners. When true, the login fields
     * that fillSavedAccount just filled are emptied again. closeAndFinish clears it before handing
     * over.
     */
    private boolean isSwitchUser = true;
    boolean isCodeSent = false;
    /**
     * Main-looper handler that moves panel changes onto the UI thread. Senders put a page code in
     * what and data in obj, arg1 and arg2. onDestroy removes all pending messages, so a reply that
     * arrives after the screen closes shows nothing.
     */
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
                    // The last three arguments are read from authInfo when the message is handled.
                    // submitCaptchaLogin sets authInfo just before posting and puts the tour limit
                    // message in obj.
                    launchHelper((String) msg.obj, authInfo.mAccessKey, authInfo.mMid, authInfo.mUName);
                    break;
                case codeAuthView:
                    // arg1 is the remind status (1 or 2) and arg2 the remindArg from
                    // sendRemindMessage. showAuthView keeps arg2 as navigateTo to choose the user
                    // (1) or auto-login (2) result path after verification.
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
                    setupTouristPage();
                    break;
                case stateThirdParty: {
                    // Reads the stored user rather than currentUser, so the real-name page gets
                    // the uid and token of the last save.
                    UserParcelable userParcelable = new UserStore(context).load();
                    String uid = String.valueOf(userParcelable.uid_long);
                    String accessKey = String.valueOf(userParcelable.access_token);
                    RealNameWebActivity.goWebActivity(Login_RegActivity.this, getIntent().getExtras(), RealNameWebActivity.RESULT_CODE_LOGIN_REG,
                            "type_login_reg", uid, accessKey);
                    break;
                }
                default:
                    break;
            }
        }
    };
    String currentAccount = "";
    /**
     * Last step passed to setLoginStep, -1 until a login succeeds. The agreement web result
     * (request 3002) replays handleStep with it, so it must still hold the step that opened that
     * page.
     */
    private int loginStep = -1;
    ObraTixAuth renewedAuth = null;
    /**
     * Maps an account name to the need_captch value from its last login or bind reply. The login
     * button checks it, and a value of "1" sends the user to the security captcha before any
     * password request.
     */
    Map<String, String> extraParams = new HashMap<>();
    private final int retryLimit = 1;
    /**
     * Set by checkAuth from getLoginType before its callback is built. The callback's starting
     * auth and both of its outcomes use it to choose loginWithAuth (tourist) or loginByAccessKey
     * (user).
     */
    boolean isTouristLogin = false;
    boolean isHelperShowing = false;
    /**
     * Only compared with stateRetry in returnAutoLoginResult; checkAutoLogin is the only writer,
     * so an auto-login result carries the user only after that method has run.
     */
    private int currentFlowState = 0;
    /**
     * captcha_key returned by the last successful SMS send. The password step's submit passes it
     * to register as the verify code, so it must belong to the current phone number.
     */
    String lastAccount = "";

    private ImageButton imageButton;
    /**
     * 0 for the login panel, 1 after showPhoneLogin and 4 for one-click. onBackPressed uses it to
     * choose between returning to a panel and cancelling, and registration success uses it to
     * return to the login panel (0) or finish.
     */
    int loginMode;
    private TextView authTopText, authGotoText, authTxtText, authNameText, authTypeText;
    private View antiFirstLayout;
    private Button authUpdateButton, authSubmitButton;
    private LinearLayout authFirstLayout;
    private EditText altInput, altCodeInput;
    private ImageButton authNameDelButton, authIdDelButton;
    private View authSecondLayout;
    private Bundle dataBundle;
    private UserAutoViewAdapter userAutoAdapter;
    private Map<String, String> accountPasswordMap;
    /**
     * Saved copies of showAuthView's arguments. The back key on the second real-name layout
     * (pageState 15) redraws the first with them. authMode also tells the 5562 captcha result
     * which pair of name and ID fields to resend.
     */
    private int authType3, authMode;
    /**
     * Filled by startSecurityBinding just before the binding web page opens. The encrypted value
     * is the output of RsaUtils for the server hash plus the typed password.
     */
    private String plainUsername, encryptedPassword;
    private CheckBoxAgreeLayout agreeLayout;
    UserParcelable userParcelable;
    boolean stateFlag;
    String extraMessage;
    boolean optionFlag;

    int loginState;
    UserParcelable cachedUser;
    /**
     * One-click availability from onCreate. It decides the tourist page's button labels and
     * actions, and whether the back key on that page (16) returns to the login panel.
     */
    boolean autoLogin;
    /**
     * Flag given to loginWithCache. After a cache login, handleStep steps 3 and 4 call
     * openHelperView when it is true and checkAutoLogin when it is false.
     */
    boolean autoLogin2;
    /**
     * Tells the real-name result which flow to resume: -1 for registration, 1 for account login, 2
     * for auto-login, 3 for tourist finish and 4 for closeAndFinish. Both the web result and the
     * success button set it back to -1 after use.
     */
    private int authType2 = -1;

    private Button actionButton;
    private TextView privacyText, serviceText;
    private View appleBindPanel, appleBindSuccessView, antiIndulgenceRemindView;
    private EditText accountInput4, passwordInput2;
    private EditText idInput;
    private View activationLayout, emailPanel, captchaPanel, agreePanelView, antiIndulgenceLayout;
    /**
     * Countdown of the bind-success page. Every path that leaves that page cancels it and sets it
     * to null, so the timer's onFinish cannot run the listener a second time.
     */
    CountDownTimer countDownTimer;
    private Button antiSubmitButton;
    private TextView antiFirstText;
    private TextView antiSecondText;
    private TextView countdownText;
    private TextView remindText;
    private Button remindSubmitButton;
    /**
     * Code passed to the last startLogin. The 5556 captcha result retries the tourist login with
     * it, and the 5558 result sends it as the captcha text of the SMS request.
     */
    String lastAccount2;
    boolean backEnabled;
    /**
     * Set in onCreate before anything else. Each method that produces a result or hands over to
     * another screen clears it. onDestroy sends the 6002 cancel result only while it is still
     * true, so the caller is woken exactly once.
     */
    private boolean resultPending;

    private EditText captchaCodeInput;
    String loginTag;
    int accountType;
    boolean pendingAdultGuardian;
    String clientId;

    private EditText accountInput;
    private EditText accountInputText;
    private EditText activationCodeInput;

    private TextView quickRegisterView;
    private TextView touristLoginView;
    private TextView forgetPasswordView;
    private ImageView moreUserArrow;
    private CheckBox agreeCheckBox;
    private View spaceView;
    private View loginContainerView;
    private View authLayout;
    private View securityBindPanel;
    private View appleLoginPanel;
    private Button bindMailButton;
    private Button bindPhoneButton;
    private EditText appleNameEdit;
    private ImageView appleDropdownArrow;
    private ImageButton appleClearButton;
    private EditText applePasswordEdit;
    private TextView appleRegView;
    private TextView appleFindPwdView;
    private Button appleBindButton;
    /**
     * From isTouristRegisterEnabled. It only controls whether initViewsAndListeners shows the
     * tourist login link and gives it a listener.
     */
    private boolean autoLoginEnabled;

    /**
     * Request code passed to launchSsoAuthorize when the tourist bind button is tapped with
     * autoLogin set.
     */
    private static int bindRequestCode2 = 2000;
    private View captchaPanelView;
    private View checkboxView;
    private View hintView;
    private TextView biliText;
    private Button loginSubmitButton;
    private TextView forgotPasswordText;
    private TextView touristChangeText;
    private TextView touristNameText;
    private TextView touristTipText;
    private Button touristBindButton;

    private Button captchaConfirmButton;
    private TextView hintTextView;
    private CheckBox checkBox;
    private CheckBoxAgreeLayout agreementLayout;
    private ImageButton clearResetPhoneButton;
    private Button submitButton;
    private Button sendCaptchaButton;
    CountDownTimer codeCountDownTimer;
    UserParcelable user;
    private boolean agreedToTerms;
    boolean started;
    boolean handled;

    /**
     * Request code of the sign-on launch from the one-click button. onActivityResult turns its
     * returned key into currentUser.access_token and calls oneKeyLogin.
     */
    private static int captchaRequestCode2 = 1000;
    private Button sendCodeButton;
    private TextView switchLoginText;
    private ImageButton clearAccountButton2;
    private ImageButton accountDelButton;
    private TextView quickLoginView;
    private TextView areaHintText;
    private APScrollView scrollView;
    private APScrollView scrollViewLogin;
    private RelativeLayout accountAreaLayout;
    private AreaPickerPopup areaPopup;
    private TextView forgotPasswordLink;
    private ImageButton clearRegisterPhoneButton;
    Button getCodeButton;
    /**
     * Countdown for the registration code button, built in onCreate. sendSmsCode starts it only
     * when the target was accountInput3, and onDestroy cancels it.
     */
    CountDownTimer countdownHelper;
    private View areaPanelView;
    private View touristSpaceView;
    private LinearLayout appleLoginLayout;
    private ImageView appleLoginImage;
    private RelativeLayout areaLayout;
    private AreaPickerPopup areaPopupController;
    private ImageView areaPopupArrow;
    private Button submitActionButton;
    private ImageButton clearCaptchaButton;
    private ImageButton clearCaptchaConfirmButton;
    private TextView topTipText;
    private Button nextButton;
    private Button bindButton;
    /**
     * From isNamePwdRegisterEnabled. When true, onCreate shows the otherRegister link, which opens
     * the user-name registration panel through showRegisterPage.
     */
    private boolean forgotPasswordEnabled;

    /**
     * Called by validateLoginInput when the terms box is unchecked. It moves focus from
     * confirmInput to accountInput3 and requests the keyboard.
     */
    private void focusPasswordField() {
        confirmInput.clearFocus();
        accountInput3.requestFocus();
        showKeyboard();
    }

    /**
     * Only onSuccess acts: it sets both area labels to the name of CountryCodes.countryList at
     * countryIndex. The other callbacks are empty, so a failure leaves the labels as onCreate set
     * them.
     */
    private void loadRegionName() {

        SdkCore.accountRequest.runLogoutTask(new SimpleTaskCallBackListener(context) {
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

    /**
     * Returns {"result":"1"} with no uid or token. Registration uses it when loginMode is not 0.
     * With loginMode 0 it refills the login fields and shows the login panel instead.
     */
    final void finishWithSuccess() {
        JSONObject json = new JSONObject();
        try {
            json.put("result", "1");
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }

        setResultAndFinish(json);
    }

    /**
     * Success page after doRegister. It sets pageState 106, where the back key does nothing, so
     * the user leaves through the nextButton that onCreate wires to the login panel or real-name
     * form.
     */
    private void showTipPanel() {

        titleView.setText("提示");
        loginHintPanelView.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.GONE);
        successIcon.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);
        enterAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.toLeft);
        exitAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.fromRight);
        // Only the user-name register panel (6) and its captcha (102) lead here, since doRegister
        // is the caller. Both panels are hidden below whichever animated out.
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

    /**
     * Shown when ClickHandler.isH5PaidDownload accepts the auth's two h5 fields. The only way on
     * is the tipPaidConfirm button from onCreate, which returns result -2. pageState is left
     * unchanged, so the back key still acts on the earlier page.
     */
    final void showSuccessPanel() {
        hideAllPanels();
        mainContainer.setVisibility(View.VISIBLE);
        titleView.setText("提示");
        agreementPanel.setVisibility(View.VISIBLE);
        enterAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.fromLeft);
        exitAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.toRight);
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
        // getLoginedStatus returns -1 when neither user nor tourist has a token, and -1 also
        // passes this check because it is not 1001.
        boolean isLoginStatusValid = getLoginedStatus() == 1002 || getLoginedStatus() == 1003 || getLoginedStatus() != 1001;
        return isLoginStatusValid;
    }

    /**
     * Builds a tag from the logged-in status. 1003 gives "expires_91002_91004" and 1002 gives
     * "expires_91002_91003". Any other status except 1001 gives "expires_91002", and 1001 gives an
     * empty buffer. Callers append more parts, so a -101 in loginByAccessKey with status 1003
     * reports "expires_91002_91004_91005_91008".
     */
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
        // checkAuth first checks the stored token and then continues with loginWithAuth or
        // loginByAccessKey. Otherwise the tourist cache, merged into an auth, goes straight to the
        // token refresh. checkAuth chooses the token through getLoginType, which prefers a user
        // token over the tourist's.
        if (isLoginStatusValid()) {
            checkAuth(null);
            return;
        }

        ObraTixAuth combineAuth = ObraTixAuth.mergeTouristUserinfoCacheWithUser(touristUser);
        loginWithAuth(combineAuth, null);
    }

    /**
     * Used after a silent cache login that onCreate started. The loading dialog is closed first,
     * because the welcome screen opens on top of this activity, which stays alive.
     */
    private void openHelperView() {
        LoadingDialog.dismiss();
        new ActivityCallHelper((Activity) context).openWelcome(authType);
    }

    /**
     * Hands the session to the tourist login screen for the same authType. isSwitchUser is cleared
     * first.
     */
    private void closeAndFinish(){
        isSwitchUser = false;
        // Cleared before finish() because the tourist screen takes over producing the result.
        resultPending = false;
        new ActivityCallHelper((Activity) context).openTouristLogin(authType);
        finish();
    }

    /**
     * Reloads the user from the store, so it sees what saveAuthUser or saveAccount just wrote.
     * username and nickname both fall back to the uid. A stored uid 42 with no nickname returns
     * username "42" and nickname "42".
     */
    private void returnLoginResult() {
        JSONObject sdkResultJson = new JSONObject();

        currentUser = new UserStore(context).load();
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
        // Runs from initViewsAndListeners. In the tourist_bind flow onCreate saves the passed
        // credentials into the store first, so these fields show them.
        if (userStore == null) {
            userStore = new UserStore(context);
        }

        try {
            UserParcelable userinfo = userStore.load();

            accountName = userinfo.username;
            if (!TextUtils.isEmpty(accountName)) {
                accountInput2.setText(accountName);
            }

            // This runs after initViewsAndListeners gave the password field a MaskTransformation,
            // so the field ends up showing dots. The account field keeps the mask.
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

            if (!TextUtils.isEmpty(userinfo.original_password)) {
                accountPassword = userinfo.original_password;
                passwordInput.setText(accountPassword);
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    /**
     * Builds the tourist result from authInfo, so callers must set authInfo first. Both names fall
     * back to the uid: mid "9" with an empty mUName gives username and nickname "9". The JSON is
     * kept in loginResultJson before any coupon can delay the finish.
     */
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
        // With a coupon the screen stays open. loginResultJson already holds the result, which the
        // coupon page returns later.
        if (authInfo.mCoupon != null) {
            showAnnouncement(authInfo.mCoupon);
            return;
        }
        setResultAndFinish(sdkResultJson);
    }

    /**
     * 检查用户是否可以自动登陆<br/>
     */
    private void checkAutoLogin() {
        // currentFlowState must be set before any path below can reach returnAutoLoginResult.
        currentFlowState = stateRetry;
        final UserParcelable userParcelable = new UserStore(context).load();
        userInfo = userParcelable;
        licenseStore = new LicenseStore(context);
        // Creates a not-agreed entry for a uid the store has never seen.
        if (!licenseStore.contains("" + userParcelable.uid_long)) {
            licenseStore.saveAgreement("" + userParcelable.uid_long, false);
        }
        // When real-name verification at login is on and the stored user is unverified, the
        // real-name page opens after one second. authType2 2 makes its result resume with the
        // auto-login agreement check.
        if (SdkConfigManager.getInstance().isLoginRealNameEnabled() && userParcelable.realname_verified == 0) {
            // 未实名时延迟打开实名认证页
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    authType2 = 2;
                    RealNameWebActivity.goWebActivity(Login_RegActivity.this, getIntent().getExtras(), RealNameWebActivity.RESULT_CODE_LOGIN_REG,
                            "type_login_reg", "" + userParcelable.uid_long, userParcelable.access_token);
                }
            }, 1000L);
        } else {
            // The remind check runs before the limit alert. Status 1 or 2 with a known auth_name
            // goes to showAuthView through sendRemindMessage(2), and the limit alert below then
            // never shows. Both checks are skipped when authInfo is null.
            if (authInfo != null) {
                // 预警
                if ((TextUtils.equals("1", authInfo.remind_status) || TextUtils.equals("2", authInfo.remind_status))
                        && !TextUtils.isEmpty(authInfo.auth_name)) {
                    sendRemindMessage(2);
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

    /**
     * Without stateRetry the result is an empty JSON object, which still wakes the caller and
     * closes the screen.
     */
    private void returnAutoLoginResult() {
        JSONObject sdkResultJson = new JSONObject();
        if (currentFlowState == stateRetry) {
            UserParcelable userParcelable = new UserStore(context).load();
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

    /**
     * Safe to call when no popup was ever built; onDestroy does the same and also drops the
     * reference.
     */
    private void dismissPopup() {
        if (accountPopup != null) {
            accountPopup.dismiss();
        }
    }

    /**
     * Every failure path first tries the client id and redirect URL cached before the request.
     * Only when either cached value is empty does the user get the retry toast.
     */
    private void startAppleLogin() {
        BaseSDKConnectManager.getInstance().reportClickEvent(false, "", "apple_login_btn", "", "1", null);
        final String appleClientId = SdkConfigManager.getInstance().loadAppleWebClientId(context);
        final String appleRedirectUri = SdkConfigManager.getInstance().loadRedirectUrl(context);
        SdkCore.accountRequest.runUserInfoTask(new SimpleTaskCallBackListener(context) {
            @Override
            public void onSuccess(Bundle bundle) {
                ObraTixAuth appleAuth;
                try {
                    appleAuth = bundle.getParcelable("auth");
                } catch (Throwable e) {
                    if (!TextUtils.isEmpty(appleClientId) && !TextUtils.isEmpty(appleRedirectUri)) {
                        BSGameAppleLoginActivity.goWebActivity(Login_RegActivity.this, appleClientId, appleRedirectUri);
                        return;
                    }
                    ToastUtils.show(context, "苹果登录失败，请重试");
                    appleAuth = null;
                }
                if (appleAuth == null) {
                    if (!TextUtils.isEmpty(appleClientId) && !TextUtils.isEmpty(appleRedirectUri)) {
                        BSGameAppleLoginActivity.goWebActivity(Login_RegActivity.this, appleClientId, appleRedirectUri);
                        return;
                    }
                    ToastUtils.show(context, "苹果登录失败，请重试");
                    return;
                }
                if (TextUtils.isEmpty(appleAuth.redirect_url) || TextUtils.isEmpty(appleAuth.apple_web_client_id)) {
                    if (!TextUtils.isEmpty(appleClientId) && !TextUtils.isEmpty(appleRedirectUri)) {
                        BSGameAppleLoginActivity.goWebActivity(Login_RegActivity.this, appleClientId, appleRedirectUri);
                        return;
                    }
                    ToastUtils.show(context, "苹果登录失败，请重试");
                    return;
                }
                // New values from the server replace the cached ones before the web page opens, so
                // a later fallback uses them.
                SdkConfigManager.getInstance().saveAppleWebClientId(context, appleAuth.apple_web_client_id);
                SdkConfigManager.getInstance().saveRedirectUrl(context, appleAuth.redirect_url);
                BSGameAppleLoginActivity.goWebActivity(Login_RegActivity.this, appleAuth.apple_web_client_id, appleAuth.redirect_url);
            }

            @Override
            public void onFailed(Bundle bundle) {
                if (!TextUtils.isEmpty(appleClientId) && !TextUtils.isEmpty(appleRedirectUri)) {
                    BSGameAppleLoginActivity.goWebActivity(Login_RegActivity.this, appleClientId, appleRedirectUri);
                    return;
                }
                int ecode = bundle.getInt("e_code", -1);
                String emsg = bundle.getString("message");
                ToastUtils.show(context, emsg);
                eventReporter = new InfocReporter(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1",
                        SdkConfig.sdkVersion, SdkConfig.channelId, "3");
                eventReporter.reportLogin(1, accountName, ecode, emsg);

                Map<String, String> customMap = new HashMap<>();
                customMap.put("code", ecode + "");
                customMap.put("result", "1");
                customMap.put("account", accountName);
                customMap.put("message", emsg);
                customMap.put("actionname", "login");
                customMap.put("postion", "doThridConfig");
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_RegActivity", "login", "", "1", customMap);
            }
        });
    }

    /**
     * 清除输入框和checkbox
     */
    private void clearAccountInput() {
        // Called after a registration succeeds. Any Throwable is swallowed, so an unbound view
        // cannot break the success path.
        try {
            accountInput3.setText("");
            agreeLayout.setChecked(false);
        } catch (Throwable e) {
        }
    }


    /**
     * Fetches the RSA key and opens the binding web page under request 3001, whose result restores
     * mainContainer. The typed login name and password are read when the key arrives, not when the
     * button is pressed.
     */
    private void startSecurityBinding(final int type) {
        SdkCore.accountRequest.runInitTask(new SimpleTaskCallBackListener(context) {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        ObraTixAuth auth = bundle.getParcelable("rsaauth");
                        if (auth == null) return;
                        try {
                            RsaConfig rsa = auth.mRsa;
                            String publicKey = rsa.publicKey;
                            String key_hash = rsa.hash;
                            // The server hash goes in front of the password before encryption:
                            // hash "h" and password "p" encrypt "hp".
                            encryptedPassword = RsaUtils.encryptRsa(key_hash + passwordInput.getText().toString(), publicKey);
                            plainUsername = accountInput2.getText().toString();
                            // Argument 1 opens the page with type=2 and the mail title; argument 2
                            // opens it with type=1 and the phone title. Any other value opens
                            // nothing.
                            if (1 == type) {
                                mainContainer.setVisibility(View.INVISIBLE);
                                WebActivity.goWebActivity(Login_RegActivity.this,
                                        SdkConfigManager.getInstance().getAccountPhoneMailBind() + "?type=2&username=" + URLEncoder.encode(plainUsername) + "&password=" + encryptedPassword, "绑定安全邮箱", 1, 3001);
                            }
                            if (2 == type) {
                                mainContainer.setVisibility(View.INVISIBLE);
                                WebActivity.goWebActivity(Login_RegActivity.this,
                                        SdkConfigManager.getInstance().getAccountPhoneMailBind() + "?type=1&username=" + URLEncoder.encode(plainUsername) + "&password=" + encryptedPassword, "绑定安全手机", 2, 3001);
                            }
                        } catch (Throwable e) {
                            LogUtils.printThrowableStackTrace(e);
                        }
                    }

                    @Override
                    public void onFailed(Bundle bundle) {
                    }
                }
        );
    }

    /**
     * 显示实名认证页面
     *
     * @param type       认证结果，1为无效，其他为未成年
     */
    private void showAuthView(int type, int navigateTo) {
        // Real-name reminder with two layouts. pageState 14 makes the back key ignore the first
        // layout, and the update button shows the second layout with pageState 15, from which back
        // redraws the first.
        hideAllPanels();
        authType3 = type;
        authMode = navigateTo;
        antiFirstLayout.setVisibility(View.VISIBLE);
        mainContainer.setVisibility(View.VISIBLE);
        // Views are looked up on every call rather than in onCreate.
        authSecondLayout = findViewById(ResourceUtils.getResourceIdAnyType(context, "auth_secondLayout"));
        authFirstLayout = (LinearLayout) findViewById(ResourceUtils.getResourceIdAnyType(context, "auth_firstLayout"));
        authNameText = (TextView) findViewById(ResourceUtils.getResourceIdAnyType(context, "obratix_id_name"));
        authTypeText = (TextView) findViewById(ResourceUtils.getResourceIdAnyType(context, "obratix_id_type"));
        authUpdateButton = (Button) findViewById(ResourceUtils.getResourceIdAnyType(context, "obratix_auth_update"));

        authGotoText = (TextView) findViewById(ResourceUtils.getResourceIdAnyType(context, "obratix_id_goto"));

        authTopText = (TextView) findViewById(ResourceUtils.getResourceIdAnyType(context, "obratix_id_top"));
        authTxtText = (TextView) findViewById(ResourceUtils.getResourceIdAnyType(context, "obratix_auth_txt"));

        altInput = (EditText) findViewById(ResourceUtils.getResourceIdAnyType(context, "obratix_edit_auth_name"));
        authNameDelButton = (ImageButton) findViewById(ResourceUtils.getResourceIdAnyType(context, "obratix_auth_nameDel"));
        altCodeInput = (EditText) findViewById(ResourceUtils.getResourceIdAnyType(context, "obratix_edit_auth_id_number"));
        authIdDelButton = (ImageButton) findViewById(ResourceUtils.getResourceIdAnyType(context, "obratix_auth_id_numberDel"));
        authSubmitButton = (Button) findViewById(ResourceUtils.getResourceIdAnyType(context, "obratix_auth_submit"));
        authTopText.setText(Html.fromHtml(SdkConfigManager.getInstance().getPublicSecurityFirstTxt() + ""));
        String auth_txtString = SdkConfigManager.getInstance().getAuthContent();
        authTxtText.setText(auth_txtString + "");
        authFirstLayout.setVisibility(View.VISIBLE);
        authSecondLayout.setVisibility(View.GONE);
        authGotoText.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        successIcon.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);
        pageState = 14;
        titleView.setText("提示");
        altInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {
                authNameDelButton.setVisibility(s.length() != 0 ? View.VISIBLE
                        : View.GONE);
            }
        });
        altInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (altInput.getText().toString().length() != 0)
                    authNameDelButton.setVisibility(View.VISIBLE);
                return false;
            }
        });
        altInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    authNameDelButton.setVisibility(View.GONE);
            }
        });

        altCodeInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {
                authIdDelButton.setVisibility(s.length() != 0 ? View.VISIBLE
                        : View.GONE);
            }
        });
        altCodeInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (altCodeInput.getText().toString().length() != 0)
                    authIdDelButton.setVisibility(View.VISIBLE);
                return false;
            }
        });
        altCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    authIdDelButton.setVisibility(View.GONE);
            }
        });
        authNameDelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                altInput.setText("");
            }
        });

        authIdDelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                altCodeInput.setText("");
            }
        });
        authNameText.setText(authInfo != null ? authInfo.auth_name : "");
        // Type 1 shows the "无效" badge with no link. Any other type shows "未成年" and a link whose
        // confirmAuth continues with the same navigateTo.
        if (1 == type) {
            authTypeText.setText("无效");
            authTypeText.setTextColor(getResources().getColor(ResourceUtils
                    .getColorId(context, "obratix_text_auth_first")));
            authTypeText.setBackgroundResource(ResourceUtils.getDrawableId(context, "corners_shape_auth_first"));
            authGotoText.setVisibility(View.GONE);
        } else {
            authTypeText.setText("未成年");
            authTypeText
                    .setTextColor(getResources().getColor(ResourceUtils.getColorId(context, "obratix_text_auth_second")));
            authTypeText.setBackgroundResource(ResourceUtils.getDrawableId(context, "corners_shape_auth_second"));
            authGotoText.setVisibility(View.VISIBLE);
            authGotoText.setOnClickListener(new ClickHandler.DebouncedClickListener() {
                @Override
                public void click(View v) {
                    confirmAuth(authInfo != null ? authInfo.mAccessKey : "", navigateTo);
                }
            });
        }

        // Input is checked by ClickHandler.checkRealNameInput, and all spaces are removed before
        // sending. "张 三" becomes "张三".
        authSubmitButton.setOnClickListener(new ClickHandler.DebouncedClickListener() {
            @Override
            public void click(View v) {
                if (!ClickHandler.checkRealNameInput(context, altInput, altCodeInput))
                    return;
                String name = altInput.getText().toString()
                        .replaceAll(" ", "");
                String code = altCodeInput.getText().toString()
                        .replaceAll(" ", "");
                verifyRealName(name, code, navigateTo, null);
            }
        });

        // Only switches layouts and shows the close button; nothing is sent to the server here.
        authUpdateButton.setOnClickListener(new ClickHandler.DebouncedClickListener() {
            @Override
            public void click(View v) {
                authSecondLayout.setVisibility(View.VISIBLE);
                authFirstLayout.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
                pageState = 15;
            }
        });
    }


    /**
     * Logs the account out first, whatever code arrives. Codes 500034, 500035, 500037 and 500038
     * pick their default tip from SdkConfigManager, and any other code starts from an empty tip.
     */
    private void handleLoginError(int errorCode, String errorMessage) {
        SdkCore.authManager.loginout(context);
        String customError;
        switch (errorCode) {
            case 500034:
                customError = SdkConfigManager.minorBlockedTip;
                break;
            case 500035:
                customError = SdkConfigManager.minorDailyLimitTip;
                break;
            case 500037:
                customError = SdkConfigManager.minorTimeSlotTip;
                break;
            case 500038:
                customError = SdkConfigManager.minorDurationTip;
                break;
            default:
                customError = "";
                break;
        }
        String configuredError;
        // A non-empty entry in minorGuardianTips for the code replaces the default. If the lookup
        // throws, the default is kept.
        try {
            configuredError = SdkConfigManager.minorGuardianTips.get(errorCode);
        } catch (Throwable e) {
            configuredError = customError;
        }
        if (!TextUtils.isEmpty(configuredError)) {
            customError = configuredError;
        }
        Message msgObj = new Message();
        msgObj.what = codeError;
        try {
            // 500037 and 500038 show the tip as is and set arg1 to 1, which makes showErrorDialog
            // add the public-security text. The other codes replace "%1%" with errorMessage:
            // "locked until %1%" with "22:00" becomes "locked until 22:00".
            if (errorCode == 500037 || errorCode == 500038) {
                msgObj.obj = customError;
                msgObj.arg1 = 1;
            } else {
                msgObj.obj = customError.replace("%1%", errorMessage != null ? errorMessage : "");
            }
        } catch (Throwable e) {
        }
        handler.sendMessage(msgObj);
        reportJuvenileResult(errorCode + "", errorMessage + "");
    }

    /**
     * Used when a web result cannot be read, with code -8889. Reporting errors are logged and
     * never reach the caller.
     */
    private void reportLoginFailure(int errorCode, String errorMessage, String errorText) {
        try {
            eventReporter = new InfocReporter(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1",
                    SdkConfig.sdkVersion, SdkConfig.channelId, "3");
            eventReporter.reportLogin(1, accountName, errorCode, errorMessage + "----" + errorText);

            Map<String, String> customMap = new HashMap<>();
            customMap.put("code", errorCode + "");
            customMap.put("result", "1");
            customMap.put("account", accountName);
            customMap.put("message", errorMessage);
            customMap.put("actionname", "login");
            customMap.put("position", "pushNoThree");
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_RegActivity", "login", "", "1", customMap);
        } catch (Throwable e) {
            LogUtils.printThrowableStackTrace(e, true);
        }
    }

    /**
     * 在账号输入框下方弹出已保存的账号列表
     */
    private void showAccountPopup(final EditText etName,
                                  final EditText etPassword, final ImageView arrowIv) {
        // Lists every saved account name in a drop-down under etName. Picking one fills etName and
        // etPassword from the same store. Dismissal resets the arrow that opened it.
        accountPopup = null;

        if (accountPopup != null && accountPopup.isShowing()) {
            return;
        } else if (accountPopup == null) {
            LayoutInflater inflater = getLayoutInflater();
            View popupView = inflater.inflate(
                    ResourceIds.LayoutRes.usernameList, null);
            ListView usernameList = (ListView) popupView
                    .findViewById(ResourceIds.IdRes.usernameListId);

            // The password is looked up by name in the store, not in the adapter. A name without
            // an entry is written as "null", because of the string concatenation.
            usernameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    String username = userAutoAdapter.mList.get(position);
                    etName.setText(username + "");
                    String psd = accountStore.getAccounts().mUNamepwdMap
                            .get(username);
                    etPassword.setText(psd + "");
                    dismissPopup();
                }
            });
            userAutoAdapter = new UserAutoViewAdapter(context);
            userAutoAdapter
                    .setDelOnClickListener(new UserAutoViewAdapter.DelOnClickListener() {
                        @Override
                        public void delOnClick(View v, int position) {
                            // The position check protects against a stale index. The entry is
                            // removed from the store and saved before the list changes, so the
                            // popup and the store stay in step.
                            if (position < userAutoAdapter.mList.size()) {
                                String username = userAutoAdapter.mList.get(position);
                                UNamePwdMap map = accountStore.getAccounts();
                                map.mUNamepwdMap.remove(username);
                                accountStore.saveAccounts(map);
                                userAutoAdapter.mList.remove(username);
                                userAutoAdapter.notifyDataSetChanged();
                                accountPopup.update();
                            }
                        }
                    });
            usernameList.setAdapter(userAutoAdapter);
            accountList = new ArrayList<>();
            Map<String, String> vMap = accountStore.getAccounts().mUNamepwdMap;
            accountPasswordMap = vMap;
            Set<String> keys = vMap.keySet();
            for (String key : keys) {
                accountList.add(key);
            }
            userAutoAdapter.mList.addAll(accountList);

            // The popup is as wide as the name field and half as tall as mainContainer: a
            // 600-pixel container gives a 300-pixel list.
            int width = etName.getWidth();
            int height = mainContainer.getHeight();
            accountPopup = new PopupWindow(popupView, width, (int) (height * 0.5f));

            accountPopup.setBackgroundDrawable(new ColorDrawable(0));
            accountPopup.setFocusable(true);
            accountPopup.setOutsideTouchable(false);
            accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    try {
                        if (arrowIv != null) {
                            arrowIv.setImageResource(ResourceUtils.getDrawableId(context, "obratix_arrow_down"));
                        }
                    } catch (Throwable e) {
                    }
                }
            });
        }

        accountPopup.update();
        accountPopup.showAsDropDown(etName);
    }

    /**
     * Logs out the account user and saves the tourist from the auth, which needs numeric expiry
     * fields. An agreement that is on and not yet accepted opens the license screen with
     * IN_TYPE_TOUR_LOGIN, whose result 1005 calls finishTouristLogin.
     */
    private void loginTourist(ObraTixAuth authInfo) {
        SdkCore.authManager.loginoutUser(context);
        LoadingDialog.dismiss();
        this.authInfo = authInfo;
        saveTouristInfoWithAuth(this.authInfo);
        ToastUtils.show(context, "游客" + this.authInfo.mUName + "欢迎进入游戏");
        LicenseStore licenseStore = new LicenseStore(context);
        if (!licenseStore.contains(authInfo.mMid)) {
            licenseStore.saveAgreement(this.authInfo.mMid, false);
        }
        if (SdkConfigManager.getInstance().isAgreementStatus()
                && !licenseStore.isAgreed(this.authInfo.mMid)) {
            mainContainer.setVisibility(View.INVISIBLE);
            Intent intent = new Intent(context, LicenseAgreementActivity.class);
            intent.putExtra("IN_TYPE", "IN_TYPE_TOUR_LOGIN");
            intent.putExtra("UID", authInfo.mMid);
            startActivityForResult(intent, licenseRequestCode);
        } else {
            finishTouristLogin();
        }
    }

	/**
	 * Refreshes or checks a user token through runTokenRefreshTask. The status flag decides which
	 * branch of onSuccess applies. pendingAuth is saved first so the 5565 captcha result can
	 * resend the same auth.
	 */
	private void loginByAccessKey(final ObraTixAuth auth, CaptchModel captchModel)
	{
		pendingAuth = auth;
		SdkCore.accountRequest.runTokenRefreshTask(auth.mAccessKey,isLoginStatusValid(),false,captchModel,
				new SimpleTaskCallBackListener(context) {
					ObraTixAuth initialAuth = auth;
					@Override
					public void onFailed(Bundle bundle) {
						int errorCode = bundle.getInt("e_code", -1);
						String errorMessage = bundle.getString("message");
						String limitAlertMessage=bundle.getString("limit_alert_message","");
						// A rejected token is removed from the store so no later launch retries
						// it. The report tag is built from buildExpiresParams plus "_91005_91008".
						if(errorCode==-101){//Token失效
							UserParcelable user=userStore.load();
							user.access_token=null;
							userStore.saveUser(user);
							ToastUtils.show(context, "登录失败: " + errorMessage);
							showLoginPage();
							StringBuffer buff = buildExpiresParams();
							buff.append("_91005");
							buff.append("_91008");
							new InfocReporter(context).reportLogin(1, currentUser.username, errorCode, buff.toString());


							Map<String,String> data = new HashMap<>();
							data.put("code",""+errorCode);
							data.put("result","1");
							data.put("account",currentUser.username);
							data.put("message",buff.toString());
							data.put("actionname","login");
							data.put("position","fast_verify");

							BaseSDKConnectManager.getInstance().reportCustomEvent(true,"", "login","","1",data);
						}else if(errorCode == 500034
								|| errorCode == 500035
								|| errorCode == 500037
								|| errorCode == 500038){
							handleLoginError(errorCode, limitAlertMessage);
						}else if(errorCode==200000){
							requestSecurityCaptcha(false,5565);
						}else if(errorCode==200001){
							requestSecurityCaptcha(true,5565);
						}else{
							SdkCore.authManager.loginout(context);
							ToastUtils.show(context, "登录失败: " + errorMessage);
							showLoginPage();

							eventReporter=new InfocReporter(context,"");
							eventReporter.reportLoginWithMethod(1, accountName, errorCode, errorMessage, InfocReporter.cacheLoginMethod);


							Map<String,String> data = new HashMap<>();
							data.put("code",""+errorCode);
							data.put("result","1");
							data.put("account",accountName);
							data.put("message",errorMessage);
							data.put("actionname","login");
							data.put("postion","loginFalie");
							data.put(InfocReporter.loginMethodKey, InfocReporter.cacheLoginMethod);

							BaseSDKConnectManager.getInstance().reportCustomEvent(true,"登录失败", "login","","1",data);
						}
					}

					@Override
					public void onSuccess(Bundle bundle) {
						// With a valid status the returned fields are merged into the auth that
						// was sent. The new token, expiries, name, avatars and uid are then copied
						// onto currentUser, and step 3 continues the login.
						if(isLoginStatusValid()){
								String demotion ="";
							try {
								demotion=bundle.getString("demotion");
							}catch (Throwable e){
								 
							}
							ObraTixAuth auth = bundle.getParcelable("auth");
							initialAuth.mergeMyInfo(auth);
							initialAuth.mActivate = auth.mActivate;

							StringBuffer buff = buildExpiresParams();
							buff.append("_91006");

							new InfocReporter(context)
									.reportLoginWithDemotion(0, currentUser.username, 0, buff.toString(), InfocReporter.cacheLoginMethod,demotion);


							Map<String,String> data = new HashMap<>();
							data.put("code","0");
							data.put("result","1");
							data.put("account",accountName);
							data.put("message",buff.toString());
							data.put("actionname","login");
							data.put("postion","needRefreshToken");
							data.put(InfocReporter.loginMethodKey, InfocReporter.cacheLoginMethod);
							data.put("demotion",demotion);

							BaseSDKConnectManager.getInstance().reportCustomEvent(true,"Login_RegActivity", "login","","1",data);

							// mExpires and mLongExpires must hold decimal numbers here, because
							// Long.parseLong throws NumberFormatException on anything else.
							currentUser.access_token=initialAuth.mAccessKey;
							currentUser.expire_in=Long.parseLong(initialAuth.mExpires);
							currentUser.long_expire_in=Long.parseLong(initialAuth.mLongExpires);
							currentUser.nickname=initialAuth.mUName;
							currentUser.avatar=initialAuth.mAvatar;
							currentUser.s_avatar=initialAuth.mBig_Avatar;
							if(!TextUtils.isEmpty(initialAuth.mMid))
								currentUser.uid_long=Long.parseLong(initialAuth.mMid);

							authInfo = initialAuth;
							setLoginStep(3);
						}else{


							// Otherwise the returned auth replaces the sent one. Only the name,
							// avatars and uid are copied, and step 4 continues. On the inactive
							// path step 4 copies currentUser.expire_in back into the auth.
							String demotion ="";
							try {
								demotion=bundle.getString("demotion");
							}catch (Throwable e){
								 
							}

							initialAuth = bundle.getParcelable("auth");
							new InfocReporter(context).reportLoginWithDemotion(0, currentUser.username, 0, "", InfocReporter.cacheLoginMethod,demotion);

							try{
								Map<String,String> data = new HashMap<>();
								data.put("code","0");
								data.put("result","1");
								data.put("account",currentUser.username);
								data.put("message","");
								data.put("actionname","login");
								data.put("postion","notNeedRefreshToken");
								data.put(InfocReporter.loginMethodKey, InfocReporter.cacheLoginMethod);
								data.put("demotion",demotion);
								BaseSDKConnectManager.getInstance().reportCustomEvent(true,"Login_RegActivity", "login","","1",data);

							}catch (Throwable e){

							}



							currentUser.nickname=initialAuth.mUName;
							currentUser.avatar=initialAuth.mAvatar;
							currentUser.s_avatar=initialAuth.mBig_Avatar;
							if(!TextUtils.isEmpty(initialAuth.mMid))
								currentUser.uid_long=Long.parseLong(initialAuth.mMid);

							authInfo = initialAuth;
							setLoginStep(4);//验证成功
						}

					}

				});
	}


	/**
	 * Links a third-party open id to the account behind auth. An auth without an access key only
	 * gets the retry toast.
	 */
	private void bindThirdAccount(final ObraTixAuth auth, final String token)
	{
		if(auth!=null && !TextUtils.isEmpty(auth.mAccessKey)){
			LoadingDialog.show(context, null, "数据发送中，请稍候...", true, false);
			SdkCore.accountRequest.runOpenIdBindTask(auth.mAccessKey, token, new SimpleTaskCallBackListener(context) {
				@Override
				public void onFailed(Bundle bundle) {
					int errorCode = bundle.getInt("e_code", -1);
					// These five codes return the user to the login panel. Any other failure keeps
					// the Apple bind panel open for another try.
					if(errorCode==-500||errorCode==500061||errorCode==500063||errorCode==500064||errorCode==500066){
						showLoginPage();
					}else
					{
						showAppleLogin();
					}

					String errorMessage = bundle.getString("message");
					ToastUtils.show(context, errorMessage);

					eventReporter=new InfocReporter(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1", SdkConfig.sdkVersion, SdkConfig.channelId, "3");
					eventReporter.reportLogin(1,accountName, errorCode,errorMessage);


					Map<String,String> data = new HashMap<>();
					data.put("code",""+errorCode);
					data.put("result","1");
					data.put("account",accountName);
					data.put("message",errorMessage);
					data.put("actionname","login");
					data.put("postion","doThirdBindAccount");

					BaseSDKConnectManager.getInstance().reportCustomEvent(true,"Login_RegActivity", "login","","1",data);
				}

				@Override
				public void onSuccess(Bundle bundle) {
					try {
						renewedAuth = bundle.getParcelable("auth");
					} catch (Throwable e) {
						ToastUtils.show(context,"绑定失败，请重试");
						showAppleLogin();
						return;
					}

					if(renewedAuth == null){
						ToastUtils.show(context,"绑定失败，请重试");
						showAppleLogin();
						return;
					}

					// The reply supplies the profile, but the token, uid and expiries are taken
					// from the auth that was sent, and open_id is set to the token. The cache is
					// then saved, and the bind-success page's listener logs in again from it.
					renewedAuth.mAccessKey = auth.mAccessKey;
					renewedAuth.mMid = auth.mMid;
					renewedAuth.mExpires = auth.mExpires;
					renewedAuth.mLongExpires = auth.mLongExpires;
					renewedAuth.open_id = token;

					authInfo = renewedAuth;
				 	SdkCore.userCache.saveAccount(currentUser,renewedAuth);
					SdkCore.userCache.saveAuthUser(renewedAuth, "", "");

					showBindSuccess(new ClickHandler.DebouncedClickListener() {
						@Override
						public void click(View v) {
							loginWithCache(false);
						}
					});
				}
			});
		}else{
			ToastUtils.show(context,"绑定失败，请重试");
		}
	}

	/**
	 * Final account step for steps 1, 2 and 5 and for activation. It stores authInfo with the
	 * typed credentials, reports the login, and then runs through coupon, saved accounts, real
	 * name, remind, limit and agreement before returning the result.
	 */
	private void onLoginSuccess(ObraTixAuth auth, boolean isRememberMe, int LoginType) {
		LoadingDialog.dismiss();

		if (auth != null) {
			authInfo = auth;
			SdkCore.userCache.saveAuthUser(authInfo, accountName, accountPassword);

			String uid=authInfo.mMid;

			// LoginType follows the handleStep number: 1 account, 2 sign-on, 5 Apple. Activation
			// passes -1, which reports an empty method.
			String loginMethod="";
			if(1==LoginType)
				loginMethod= InfocReporter.accountLoginMethod;
			else if(2==LoginType)
				loginMethod= InfocReporter.ssoLoginMethod;
			else if(5==LoginType)
				loginMethod= InfocReporter.appleLoginMethod;

			String badger=accountName;
			if(TextUtils.isEmpty(badger)){
				badger=authInfo.mUName;
			}


			eventReporter=new InfocReporter(context,uid);
			eventReporter.reportLoginWithMethod(0,badger,0,"",loginMethod);


			try {
				Map<String,String> data = new HashMap<>();
				data.put("code","0");
				data.put("result","1");
				data.put("account",badger);
				data.put("message","");
				data.put("actionname","login");
				data.put("postion","onLoginSuccessWithUser UserParcelable , ObraTixAuth ");
				data.put(InfocReporter.loginMethodKey, loginMethod);

				BaseSDKConnectManager.getInstance().reportCustomEvent(true,"Login_ReegActivity", "login","","1",data);

			}catch (Throwable e){
				
			}


			// A coupon takes over the screen and skips the saved-account, real-name and agreement
			// steps below.
			if (auth.mCoupon != null) {
				showAnnouncement(auth.mCoupon);
			} else {
				UNamePwdMap userMapList = accountStore.getAccounts();

				if (isRememberMe) {
					userMapList.mUNamepwdMap.put(accountName, accountPassword);
				}
				accountStore.saveAccounts(userMapList);

				licenseStore = new LicenseStore(context);
				if(!licenseStore.isAgreed(authInfo.mMid)){
					licenseStore.saveAgreement(authInfo.mMid,false);
				}

				// When real-name at login is on and the auth is unverified, the real-name page
				// opens with authType2 1. Its result then repeats the user agreement check and
				// returns the login.
				if(SdkConfigManager.getInstance().isLoginRealNameEnabled() && auth.realname_verified == 0){
					authType2 = 1;
					RealNameWebActivity.goWebActivity(Login_RegActivity.this,getIntent().getExtras(),RealNameWebActivity.RESULT_CODE_LOGIN_REG,"type_login_reg",authInfo.mMid,authInfo.mAccessKey);
				}else{
					if(authInfo != null){
						if((TextUtils.equals("1",authInfo.remind_status) || TextUtils.equals("2",authInfo.remind_status)) && !TextUtils.isEmpty(authInfo.auth_name)){
							 
							sendRemindMessage(1);
							return;
						}

						if (TextUtils.equals("1", authInfo.user_limit_status) && !TextUtils.isEmpty(authInfo.limit_alert_message)) {
							showAntiRemind(authInfo.limit_alert_message, new ClickHandler.DebouncedClickListener() {
								@Override
								public void click(View v) {
									if (SdkConfigManager.getInstance().isAgreementStatus() && !licenseStore.isAgreed(authInfo.mMid)) {
										mainContainer.setVisibility(View.INVISIBLE);

										Intent intent = new Intent(context, LicenseAgreementActivity.class);
										intent.putExtra("IN_TYPE", "IN_TYPE_USER_LOGIN");
										intent.putExtra("UID",authInfo.mMid);
										startActivityForResult( intent, licenseRequestCode);
									} else {
										returnLoginResult();
										ToastUtils.show(context, authInfo.mUName + "欢迎进入游戏");
									}
								}
							});

							return;
						}
					}
					if (SdkConfigManager.getInstance().isAgreementStatus() && !licenseStore.isAgreed(authInfo.mMid)) {
						mainContainer.setVisibility(View.INVISIBLE);

						Intent intent = new Intent(context, LicenseAgreementActivity.class);
						intent.putExtra("IN_TYPE", "IN_TYPE_USER_LOGIN");
						intent.putExtra("UID",authInfo.mMid);
						startActivityForResult( intent, licenseRequestCode);
					} else {
						returnLoginResult();
						ToastUtils.show(context, authInfo.mUName + "欢迎进入游戏");
					}
				}

			}
		}

	}

	/**
	 * Logs in with a name and password and binds the open id in code. captchaToken keeps code so
	 * the 5557 captcha result can retry with the same value.
	 */
	private void bindThirdLoginWithCaptcha(final CaptchModel model, final String name, final String pwd, final String code)
	{
		captchaToken = code;
		SdkCore.accountRequest.runOpenIdLoginTask(name, pwd, code,model,
				new SimpleTaskCallBackListener(context) {

					@Override
					public void onSuccess(Bundle bundle) {
						bundle.getString("need_captch");
						ObraTixAuth auth = null;
						try {
							auth = bundle.getParcelable("auth");
						} catch (Throwable e) {

						}
						if(auth==null)
						{
							return;
						}

						// When the h5 check accepts the auth, only the paid-download tip shows and
						// nothing is saved. Otherwise open_id is set to the code before the cache
						// is written.
						if (ClickHandler.isH5PaidDownload(auth.h5_paid_download, auth.h5_paid_download_sameSign)) {//启动检测一致
							showSuccessPanel();
							return;
						} else {//启动检测不一致
							auth.open_id = code;
						}
						authInfo = auth;
						SdkCore.userCache.saveAccount(currentUser,auth);

						SdkCore.userCache.saveAuthUser(authInfo, name, pwd);

						UNamePwdMap userMapList = accountStore.getAccounts();

						userMapList.mUNamepwdMap.put(name, pwd);
						accountStore.saveAccounts(userMapList);
						showBindSuccess(new ClickHandler.DebouncedClickListener() {
							@Override
							public void click(View v) {
								loginWithCache(false);
							}
						});
					}

					@Override
					public void onFailed(Bundle bundle) {
						int errorCode = bundle.getInt("e_code", -1);
						String errorMessage = bundle.getString("message");

						try {
							extraParams.put(name, bundle.getString("need_captch"));
						}catch (Throwable e){
							 
						}
						// 200000 and 200001 request the captcha for request 5557, which returns to
						// the Apple bind panel and retries with its current fields.
						if (errorCode == 200000) {
							requestSecurityCaptcha(false,5557);
						}
						else if (errorCode == 200001){
							requestSecurityCaptcha(true, 5557);
						}else{
							if(errorCode==-500||errorCode==500061||errorCode==500063||errorCode==500064||errorCode==500066){
								showLoginPage();
							}
							ToastUtils.show(context, errorMessage);

							eventReporter=new InfocReporter(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1", SdkConfig.sdkVersion, SdkConfig.channelId, "3");
							eventReporter.reportLogin(1,name, errorCode,errorMessage);


							Map<String,String> data = new HashMap<>();
							data.put("code",""+errorCode);
							data.put("result","1");
							data.put("account",name);
							data.put("message",errorMessage);
							data.put("actionname","login");
							data.put("postion","doThridLoginBind");

							BaseSDKConnectManager.getInstance().reportCustomEvent(true,"Login_RegActivity", "login","","1",data);

						}
					}

				});
	}

	/**
	 * Writes the new token fields onto the stored tourist, not onto the one passed in. Fields not
	 * set here keep their stored values. The profile is only updated when auth is non-null.
	 */
	private void onTouristLoginSuccess(TouristUserParceable tourist, ObraTixAuth auth) {
		SdkCore.authManager.loginoutUser(context);

		LoadingDialog.dismiss();
				if (tourist == null) {
					return;
				}

				// The stored tourist is loaded fresh, so fields such as is_login or uid that other
				// code changed are merged rather than lost.
				TouristUserParceable userFromLocal =touristStore.load();
				userFromLocal.access_token = tourist.access_token;
				userFromLocal.refresh_token=tourist.refresh_token;
				userFromLocal.expire_in = tourist.expire_in;
				userFromLocal.long_expire_in = tourist.long_expire_in;
				userFromLocal.last_login_time = SdkConfigManager.getServerTime();
				userFromLocal.is_login = true;
				if (auth != null) {
					userFromLocal.realname_verified = auth.realname_verified;
					userFromLocal.nickname = !TextUtils.isEmpty(auth.mUName) ? auth.mUName : "" + tourist.uid_long;
					userFromLocal.avatar = auth.mAvatar;
					userFromLocal.s_avatar = auth.mBig_Avatar;

					if (!TextUtils.isEmpty(auth.mMid))
						userFromLocal.uid_long = Long.parseLong(auth.mMid);
				}

				touristStore.saveTouristUser(userFromLocal);

				String uid=String.valueOf(tourist.uid_long);
				eventReporter=new InfocReporter(context,uid);
				eventReporter.reportLogin(0,tourist.nickname,0,"");

				Map<String,String> data = new HashMap<>();
				data.put("code","0");
				data.put("result","1");
				data.put("account",accountName);
				data.put("message","");
				data.put("actionname","login");
				data.put("postion","onTouristLoginSuccessWithUser");

				BaseSDKConnectManager.getInstance().reportCustomEvent(true,"", "login","","1",data);

				if (auth != null && auth.mCoupon != null) {
					showAnnouncement(auth.mCoupon);
				} else {
					finishTouristLogin();
				}

	}

	/**
	 * Only updates the cache and reports. It does not finish: handleStep continues right after it
	 * with openHelperView or checkAutoLogin, even when a coupon was shown.
	 */
	private void onLoginSuccessWithUser(UserParcelable user, ObraTixAuth auth)
	{
		LoadingDialog.dismiss();

		if (user == null) {
			return;
		}
 
		SdkCore.userCache.updateUser(user,auth);
   
		String uid=String.valueOf(user.uid_long);
		eventReporter=new InfocReporter(context,uid);
		eventReporter.reportLogin(0,user.nickname,0,"");


		Map<String,String> data = new HashMap<>();
		data.put("code","0");
		data.put("result","1");
		data.put("account",user.nickname);
		data.put("message","");
		data.put("actionname","login");
		data.put("postion","onLoginSuccessWithUser UserParcelable , ObraTixAuth ");
		data.put(InfocReporter.loginMethodKey, InfocReporter.cacheLoginMethod);

		BaseSDKConnectManager.getInstance().reportCustomEvent(true,"Login_ReegActivity", "login","","1",data);

		if (auth != null && auth.mCoupon != null) {
			showAnnouncement(auth.mCoupon);
		}
	}

    /**
     * Fills the coupon page. The action button depends on pageState: 0 returns loginResultJson
     * through handleAuthResult(2001), and 8 hands over to the tourist screen through 2002. Other
     * states keep the button's earlier listener. pageState 5 then makes the back key return
     * loginResultJson.
     */
    private void showAnnouncement(Announcement announcement) {
        emailPanel.setVisibility(View.VISIBLE);
        agreementText.setText(announcement.getTitle());
        privacyText.setText(announcement.getContent()
                + announcement.getContentExtra());
        serviceText.setText(announcement.getStartTime() + " ~ " + announcement.getEndTime());
        if (pageState == 0) {
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleAuthResult(2001);
                }
            });
        } else if (pageState == 8) {
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleAuthResult(2002);
                }
            });
        }
        titleView.setText("");
        loginPanel.setVisibility(View.GONE);
        accountPanelView.setVisibility(View.GONE);
        activationLayout.setVisibility(View.GONE);
        captchaPanel.setVisibility(View.GONE);
        captchaFormPanel.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        successIcon.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);
        pageState = 5;
    }

    /**
     * Bind-success page, pageState 18, where the back key does nothing. The confirm button, the
     * title back button while still on 18, and the timer's end all run listener once, with the
     * loading dialog shown.
     */
    void showBindSuccess(final ClickHandler.DebouncedClickListener listener) {
        hideAllPanels();
        appleBindSuccessView.setVisibility(View.VISIBLE);
        mainContainer.setVisibility(View.VISIBLE);
        enterAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.toLeft);
        exitAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.fromRight);
        appleBindSuccessView.setAnimation(exitAnimation);
        appleBindPanel.setAnimation(enterAnimation);
        countdownText = (TextView) findViewById(ResourceUtils.getResourceIdAnyType(context, "obratix_apple_success"));
        bindConfirmButton = (Button) findViewById(ResourceUtils.getResourceIdAnyType(context,
                "bagamesdk_apple_bind_success_comfirm"));
        pageState = 18;
        bindConfirmButton.setOnClickListener(new ClickHandler.DebouncedClickListener() {
            @Override
            public void click(View v) {
                if (listener != null) {
                    if (null != countDownTimer) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    LoadingDialog.show(context, null, "数据发送中，请稍候...", true, false);
                    listener.onClick(v);
                }
            }
        });
        backButton.setOnClickListener(new ClickHandler.DebouncedClickListener() {
            @Override
            public void click(View view) {
                if (pageState == 18) {
                    if (listener != null) {
                        if (null != countDownTimer) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        LoadingDialog.show(context, null, "数据发送中，请稍候...", true, false);
                        listener.onClick(view);
                    }
                } else {
                    JSONObject errorJson = new JSONObject();
                    try {
                        errorJson.put("result", -1);
                        errorJson.put("error_msg", ErrorMessages.getMessage(6002));
                        errorJson.put("error_code", 6002);
                    } catch (Exception e) {
                        LogUtils.printExceptionStackTrace(e);
                    }
                    setResultAndFinish(errorJson);
                }
            }
        });
        backButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.GONE);
        successIcon.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);
        titleView.setText("提示");
        // Ticks each second for six seconds. The label shows whole seconds left: 3999 ms shows
        // "3". At the end the listener runs with backButton as its view.
        countDownTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownText.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    LoadingDialog.show(context, null, "数据发送中，请稍候...", true, false);
                    listener.onClick(backButton);
                }
                if (null != countDownTimer) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            }
        }.start();
    }

    /**
     * User-name registration with accountInput4 and passwordInput2. oneKeyCode is the captcha
     * text, empty on the first try.
     */
    void doRegister(String oneKeyCode) {

        accountName = accountInput4.getText().toString();
        accountPassword = passwordInput2.getText().toString();

        currentUser.username = accountName;
        currentUser.password = accountPassword;
        SdkCore.accountRequest.runLoginTask(accountName, oneKeyCode, accountPassword, new SimpleTaskCallBackListener(context) {


            @Override
            public void onFailed(Bundle params) {
                int code = params.getInt("e_code");
                String message = params.getString("message");
                eventReporter = new InfocReporter(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1",
                        SdkConfig.sdkVersion, SdkConfig.channelId, "3");
                eventReporter.reportRegister(1, accountName, code, message);
                Map<String, String> result = new HashMap<String, String>();
                result.put("code", code + "");
                result.put("result", "1");
                result.put("account", accountName);
                result.put("message", message);
                result.put("actionname", "reg");
                result.put("postion", "doRegUname");
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "LoginRegActivity", "reg", "", "1", result);
                // -105 opens the image captcha through message 1001 without a model, so
                // showCaptcha at pageState 6 wires its button to resend this registration.
                if (code == -105) {
                    if (backEnabled && captchaFormPanel.getVisibility() == View.VISIBLE) {
                        ToastUtils.show(context, message);
                        backEnabled = false;
                    }
                    Message msg = new Message();
                    msg.what = msgShowCaptcha;
                    handler.sendMessage(msg);
                } else {
                    ToastUtils.show(context, message);
                }
            }

            @Override
            public void onSuccess(Bundle params) {
                String uid = params.getString("uid");

                UserParcelable user = new UserParcelable();
                user.uid_long = Long.parseLong(uid);
                user.username = accountName;
                userStore.saveUser(user);

                eventReporter = new InfocReporter(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, uid, "1",
                        SdkConfig.sdkVersion, SdkConfig.channelId, "3");
                eventReporter.reportRegister(0, accountName, 0, "");
                Map<String, String> result = new HashMap<String, String>();
                result.put("code", "0");
                result.put("result", "0");
                result.put("account", accountName);
                result.put("message", "");
                result.put("actionname", "login");
                result.put("postion", "doRegUname");
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "reg", "", "1", result);
                showTipPanel();
            }
        });

    }

    /**
     * Anti-indulgence dialog with pageState 12, where the back key does nothing. The only button
     * exits the app, so the message is final.
     */
    private void showErrorDialog(String message, int showSDKTip) {
        hideAllPanels();
        mainContainer.setVisibility(View.VISIBLE);
        antiIndulgenceLayout.setVisibility(View.VISIBLE);
        enterAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.toLeft);
        exitAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.fromRight);
        antiIndulgenceLayout.setAnimation(exitAnimation);
        loginPanel.setAnimation(enterAnimation);
        enterAnimation.start();
        exitAnimation.start();
        backButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.GONE);
        successIcon.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);
        accountPanelView.setVisibility(View.GONE);
        loginPanel.setVisibility(View.GONE);
        agreePanelView.setVisibility(View.GONE);
        pageState = 12;
        titleView.setText("提示");
        antiFirstText.setText(Html.fromHtml(message));
        if (showSDKTip == 1) {
            antiSecondText.setText(Html.fromHtml(SdkConfigManager.getInstance().getPublicSecuritySecondTxt()));
        } else {
            antiSecondText.setText(Html.fromHtml(SdkConfigManager.getInstance().getCommonTip()));
        }
        antiSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitApp();

            }
        });
    }

    /**
     * Tourist login entry. lastAccount2 keeps the code for the 5556 retry. The account user is
     * logged out first, so a stored tourist token is used when one exists; without one, a new
     * tourist login starts.
     */
    private void startLogin(String oneKeyCode, CaptchModel captchModel) {
        lastAccount2 = oneKeyCode;
        LoadingDialog.show(context, null, "数据发送中，请稍候...", true, false);
        touristUser = touristStore.load();
        SdkCore.authManager.loginoutUser(context);
        if (isTouristValid(touristUser)) {
            loginWithTouristOrUser();
        } else {
            submitCaptchaLogin(oneKeyCode, captchModel);
        }
    }

    /**
     * pageState 19 makes the back key do nothing, so the only way on is listener on the submit
     * button.
     */
    private void showAntiRemind(String msg, ClickHandler.DebouncedClickListener listener) {
        hideAllPanels();
        remindText = (TextView) findViewById(ResourceUtils.getResourceIdAnyType(context, "obratix_anti_remind_text"));
        remindSubmitButton = (Button) findViewById(ResourceUtils.getResourceIdAnyType(context,
                "bagamesdk_anti_remind_submit"));
        mainContainer.setVisibility(View.VISIBLE);
        antiIndulgenceRemindView.setVisibility(View.VISIBLE);
        enterAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.toLeft);
        exitAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.fromRight);
        antiIndulgenceRemindView.setAnimation(exitAnimation);
        loginPanel.setAnimation(enterAnimation);
        enterAnimation.start();
        exitAnimation.start();
        backButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.GONE);
        successIcon.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);
        pageState = 19;
        titleView.setText("提示");
        remindText.setText(Html.fromHtml(msg));
        remindSubmitButton.setOnClickListener(listener);
    }

    /**
     * Verifies real name for the stored user's uid. On failure, 200000 and 200001 open the captcha
     * for 5562, which resends the fields that authMode selects.
     */
    private void verifyRealName(String realname, String id, final int authType, CaptchModel captchaModel) {
        final UserParcelable user = new UserStore(context).load();
        String uid = "" + user.uid_long;
        SdkCore.accountRequest.runRealNameTask(uid, realname, id, captchaModel, new SimpleTaskCallBackListener(context) {
            @Override
            public void onFailed(Bundle params) {
                String msg = params.getString("message");
                int code = params.getInt("e_code", -1);
                String limitMessage = "";
                try {
                    limitMessage = params.getString("limit_alert_message");
                } catch (Throwable t) {
                }
                switch (code) {
                    case 500034:
                    case 500035:
                    case 500037:
                    case 500038:

                        handleLoginError(code, limitMessage);
                        break;

                    case 200000:
                        requestSecurityCaptcha(false, 5562);
                        break;
                    case 200001:
                        requestSecurityCaptcha(true, 5562);
                        break;
                    default:

                        ToastUtils.show(context, msg);
                        break;
                }
            }

            @Override
            public void onSuccess(Bundle params) {
                captchaCodeInput.setText("");
                idInput.setText("");

                user.realname_verified = 1;
                new UserStore(context).saveUser(user);
                SdkCore.userCache.saveUser(user);

                // authType 1 or 2 comes from showAuthView's navigateTo and continues to the
                // agreement check. Any other value, such as 0 from the onCreate form, shows the
                // success view.
                if (authType == 1 || authType == 2) {
                    checkLicenseThenLogin(authType);
                } else {
                    showTipPage();
                }
            }
        });
    }

    /**
     * The tourist-limit helper screen takes over with the caller's authType, so resultPending is
     * cleared before finish to keep onDestroy from sending a cancel.
     */
    private void launchHelper(String url, String data, String referer, String postData) {
        resultPending = false;
        ActivityCallHelper helper = new ActivityCallHelper((Activity) context);
        helper.openTouristLimit(authType, url, data, referer, postData);
        finish();
    }

    /**
     * onCreate passes true for a silent launch login and the bind pages pass false. Any tourist
     * session is logged out before the user token is checked or refreshed.
     */
    void loginWithCache(boolean autoLogin) {
        autoLogin2 = autoLogin;
        SdkCore.authManager.loginoutTourist(context);
        currentUser = new UserStore(context).load();
        if (isLoginStatusValid()) {
            checkAuth(null);
        } else {
            ObraTixAuth auth = ObraTixAuth.mergeMyUserinfoCache(currentUser);
            loginByAccessKey(auth, null);
        }
    }

    /**
     * uid_long + "" is never empty (0 gives "0"), so only a non-null tourist with a non-empty
     * access_token passes.
     */
    private boolean isTouristValid(TouristUserParceable touristUser) {
        return touristUser != null && !TextUtils.isEmpty(touristUser.access_token) && !TextUtils.isEmpty(touristUser.uid_long + "");
    }


    /**
     * Checks run in order: empty name, empty password, then SdkCore.authManager.checkPassword.
     * Each failure shows a toast and moves focus to the login field concerned.
     */
    private boolean validateCredentials(String username, String password) {
        if (username.length() == 0) {
            ToastUtils.show(context, "请输入用户名");
            focusFirstInput();
            return false;
        }
        if (password.length() == 0) {
            ToastUtils.show(context, "请输入密码");
            focusSecondInput();
            return false;
        }
        if (!SdkCore.authManager.checkPassword(password)) {
            ToastUtils.show(context, "密码格式不正确，请输入正确的密码");
            focusSecondInput();
            return false;
        }
        return true;
    }

    // Posts message 14 with the remind status (1 or 2) in arg1; other statuses post nothing.
    private void sendRemindMessage(int remindArg) {
        Message msg;
        int status;
        if (TextUtils.equals("1", authInfo.remind_status)) {
            msg = new Message();
            msg.what = codeAuthView;
            status = 1;
        } else {
            if (!TextUtils.equals("2", authInfo.remind_status)) {
                return;
            }
            msg = new Message();
            msg.what = codeAuthView;
            status = 2;
        }
        msg.arg1 = status;
        // remindArg travels as arg2 and becomes showAuthView's navigateTo.
        msg.arg2 = remindArg;
        handler.sendMessage(msg);
    }

    /**
     * Shows the retry toast, then reports. Reporting errors are logged only.
     */
    private void reportCaptchaFailure(int code, String message) {
        ToastUtils.show(context, "获取安全验证失败，请重试");
        try {
            eventReporter = new InfocReporter(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1",
                    SdkConfig.sdkVersion, SdkConfig.channelId, "3");
            eventReporter.reportLogin(1, accountName, code, message);
            Map<String, String> result = new HashMap<String, String>();
            result.put("code", code + "");
            result.put("result", "1");
            result.put("account", accountName);
            result.put("message", message);
            result.put("actionname", "login");
            result.put("position", "pushCaptch");
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_RegActivity", "login", "", "1", result);
        } catch (Throwable t) {
            LogUtils.printThrowableStackTrace(t, true);
        }
    }

	/**
	 * Refreshes or checks the tourist token. pendingAuth is saved so the 5566 captcha result can
	 * resend it.
	 */
	private void loginWithAuth(ObraTixAuth auth, CaptchModel captchaModel)
	{
		pendingAuth = auth;
		SdkCore.accountRequest.runTokenRefreshTask(auth.mAccessKey, isLoginStatusValid(), true, captchaModel,
				new SimpleTaskCallBackListener(context) {
			// replaced by the returned auth when the login status is no longer valid
			ObraTixAuth sessionAuth = auth;

			@Override
			public void onFailed(Bundle errorInfo)
			{
				int e_code = errorInfo.getInt("e_code", -1);
				String message = errorInfo.getString("message");
				// Unlike the user path, the tourist is not logged out here. Only the login panel
				// and a report follow.
				if (e_code == -101) {
					ToastUtils.show(context,
							"登录失败: " + message);
					showLoginPage();
					StringBuffer buffer = buildExpiresParams();
					buffer.append("_91005");
					buffer.append("_91007");
					new InfocReporter(context).reportLogin(1, touristUser.nickname, e_code, buffer.toString());

					Map<String, String> data = new HashMap<>();
					data.put("code", "" + e_code);
					data.put("result", "1");
					data.put("account", accountName);
					data.put("message", buffer.toString());
					data.put("actionname", "login");
					data.put("postion", "nologin");
					BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_RegActivity", "login", "", "1", data);

					return;
				}
				if (e_code == 200001) {
					requestSecurityCaptcha(true, 5566);
				} else if (e_code == 200000) {
					requestSecurityCaptcha(false, 5566);
				} else if (e_code == 500081) {
					String jsonStr = errorInfo.getString("jsonStr");
					if (!TextUtils.isEmpty(jsonStr)) {
						try {
							JSONObject obj = new JSONObject(jsonStr);
							String url = obj.optString("dispatch_path");
							if (!TextUtils.isEmpty(url)) {
								PreWebActivity.goWebActivity(Login_RegActivity.this, 10001, url);
								return;
							}
						} catch (Throwable e) {
						}
					}
					ToastUtils.show(context, "登录失败: " + message);
				} else {
					SdkCore.authManager.loginout(context);
					ToastUtils.show(context,
							"登录失败: " + message);
					showLoginPage();

					eventReporter = new InfocReporter(context, "");
					eventReporter.reportLoginWithMethod(1, touristUser.nickname, e_code, message, InfocReporter.cacheLoginMethod);

					Map<String, String> data = new HashMap<>();
					data.put("code", "" + 0);
					data.put("result", "1");
					data.put("account", accountName);
					data.put("message", message);
					data.put("actionname", "login");
					data.put("postion", "ObraTixAuth is null");
					data.put(InfocReporter.loginMethodKey, InfocReporter.cacheLoginMethod);
					BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_RegActivity", "login", "", "1", data);
				}
			}

			@Override
			public void onSuccess(Bundle result)
			{
				// With a valid status the returned fields are merged into the sent auth, and all
				// token and profile fields are copied onto the in-memory tourist. The else branch
				// copies only the profile.
				if (isLoginStatusValid()) {
					String demotion = "";
					try {
						demotion = result.getString("demotion");
					} catch (Throwable e) {
					}
					ObraTixAuth returnedAuth = (ObraTixAuth) result.getParcelable("auth");
					sessionAuth.mergeMyInfo(returnedAuth);
					sessionAuth.mActivate = returnedAuth.mActivate;

					StringBuffer buffer = buildExpiresParams();
					buffer.append("_91006");
					new InfocReporter(context).reportLoginWithDemotion(0, touristUser.nickname, 0, buffer.toString(),
							InfocReporter.cacheLoginMethod, demotion);

					Map<String, String> data = new HashMap<>();
					data.put("code", "" + 0);
					data.put("result", "1");
					data.put("account", accountName);
					data.put("message", buffer.toString());
					data.put("actionname", "login");
					data.put("postion", "tourist_login");
					data.put(InfocReporter.loginMethodKey, InfocReporter.cacheLoginMethod);
					data.put("demotion", demotion);
					BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "login", "", "1", data);

					touristUser.access_token = sessionAuth.mAccessKey;
					touristUser.expire_in = Long.parseLong(sessionAuth.mExpires);
					touristUser.long_expire_in = Long.parseLong(sessionAuth.mLongExpires);
					touristUser.nickname = sessionAuth.mUName;
					touristUser.avatar = sessionAuth.mAvatar;
					touristUser.s_avatar = sessionAuth.mBig_Avatar;
					touristUser.realname_verified = sessionAuth.realname_verified;
					if (!TextUtils.isEmpty(sessionAuth.mMid)) {
						touristUser.uid_long = Long.parseLong(sessionAuth.mMid);
					}

					authInfo = sessionAuth;

					// A tourist limit ends here: launchHelper opens the limit screen with the
					// message and closes this one.
					if (1 == authInfo.tour_limit_status && !TextUtils.isEmpty(authInfo.tour_limit_message)) {
						LoadingDialog.dismiss();
						launchHelper(authInfo.tour_limit_message, "", "", "");
						return;
					}
					// An inactive account records pageState 9, so showActivatePage wires its
					// button to request 2003, which finishes through onTouristLoginSuccess.
					if (!authInfo.mActivate) {
						LoadingDialog.dismiss();
						pageState = 9;
						Message message = new Message();
						message.what = codeActivate;
						handler.sendMessage(message);
						return;
					}
				} else {
					sessionAuth = (ObraTixAuth) result.getParcelable("auth");
					touristUser.nickname = sessionAuth.mUName;
					touristUser.avatar = sessionAuth.mAvatar;
					touristUser.s_avatar = sessionAuth.mBig_Avatar;
					touristUser.realname_verified = sessionAuth.realname_verified;
					if (!TextUtils.isEmpty(sessionAuth.mMid)) {
						touristUser.uid_long = Long.parseLong(sessionAuth.mMid);
					}

					authInfo = sessionAuth;

					if (1 == authInfo.tour_limit_status && !TextUtils.isEmpty(authInfo.tour_limit_message)) {
						LoadingDialog.dismiss();
						launchHelper(authInfo.tour_limit_message, "", "", "");
						return;
					}
					if (!authInfo.mActivate) {
						LoadingDialog.dismiss();
						pageState = 9;
						Message message = new Message();
						message.what = codeActivate;
						handler.sendMessage(message);
						return;
					}
				}

				// Reached only for an active account with no tourist limit.
				onTouristLoginSuccess(touristUser, sessionAuth);
			}
		});
	}

	/**
	 * Sends the onCreate real-name fields for the stored tourist's uid. Success shows the success
	 * view; 200000 and 200001 retry through the 5561 captcha.
	 */
	private void loginByPassword(CaptchModel captchModel2)
	{
		String mid = String.valueOf(new TouristUserStore(context).load().uid_long);
		String num = captchaCodeInput.getText().toString().replaceAll(" ", "");
		String phone = idInput.getText().toString().replaceAll(" ", "");
		SdkCore.accountRequest.runRealNameTask(mid, num, phone, captchModel2, new SimpleTaskCallBackListener(context) {
			@Override
			public void onSuccess(Bundle object)
			{
				captchaCodeInput.setText("");
				idInput.setText("");
				showTipPage();
			}

			@Override
			public void onFailed(Bundle errorInfo)
			{
				String msg = errorInfo.getString("message");
				int e_code2 = errorInfo.getInt("e_code", -1);
				if (e_code2 == 200000) {
					requestSecurityCaptcha(false, 5561);
				} else if (e_code2 == 200001) {
					requestSecurityCaptcha(true, 5561);
				} else {
					ToastUtils.show(context, msg);
				}
			}
		});
	}

	/**
	 * 提交第三方授权信息，获得用户状态
	 */
	private void appleLoginSubmit(String accessKey)
	{
		// accessKey is the apple_code from the Apple web result. A success stores the auth and
		// continues as step 5.
		SdkCore.accountRequest.runIdTokenLoginTask(accessKey, new SimpleTaskCallBackListener(context) {
			@Override
			public void onFailed(Bundle failedObj)
			{
				int code = failedObj.getInt("e_code", -1);
				String msg = failedObj.getString("message");
				String limitMsg = "";
				try {
					limitMsg = failedObj.getString("limit_alert_message");
				} catch (Throwable e) {
				}
				String openId = "";
				try {
					openId = failedObj.getString("openId");
				} catch (Throwable e) {
				}
				// 500001 means an account to activate, as in loginWithCaptcha; the activation
				// page's request code then follows pageState.
				if (code == 500001) {
					Message msg2 = new Message();
					msg2.what = codeActivate;
					handler.sendMessage(msg2);
					return;
				}
				// 500031 skips every special case below and falls through to the toast and report.
				if (code != 500031) {
					if (code == 500034) {//blocked
						String info;
						try {
							info = SdkConfigManager.minorGuardianTips.get(code);
						} catch (Throwable e) {
							info = SdkConfigManager.minorBlockedTip;
						}
						if (TextUtils.isEmpty(info)) {
							info = SdkConfigManager.minorBlockedTip;
						}
						Message tipMsg = new Message();
						tipMsg.what = codeError;
						try {
							// %1% is replaced by the limit text literally; a missing one gives "".
							tipMsg.obj = info.replace("%1%", limitMsg != null ? limitMsg : "");
						} catch (Throwable e) {
						}
						handler.sendMessage(tipMsg);
						reportJuvenileResult("" + code, limitMsg);
						return;
					}
					if (code == 500035) {
						String info;
						try {
							info = SdkConfigManager.minorGuardianTips.get(code);
						} catch (Throwable e) {
							info = SdkConfigManager.minorDailyLimitTip;
						}
						if (TextUtils.isEmpty(info)) {
							info = SdkConfigManager.minorDailyLimitTip;
						}
						Message msg2 = new Message();
						msg2.what = codeError;
						try {
							msg2.obj = info.replace("%1%", limitMsg != null ? limitMsg : "");
						} catch (Throwable e) {
						}
						handler.sendMessage(msg2);
						reportJuvenileResult("" + code, limitMsg);
						return;
					}
					if (code == 500037) {
						String info;
						try {
							info = SdkConfigManager.minorGuardianTips.get(code);
						} catch (Throwable e) {
							info = SdkConfigManager.minorTimeSlotTip;
						}
						if (TextUtils.isEmpty(info)) {
							info = SdkConfigManager.minorTimeSlotTip;
						}
						Message msg2 = new Message();
						msg2.what = codeError;
						msg2.obj = info;
						msg2.arg1 = 1;
						handler.sendMessage(msg2);
						reportJuvenileResult("" + code, "");
						return;
					}
					if (code == 500038) {
						String info;
						try {
							info = SdkConfigManager.minorGuardianTips.get(code);
						} catch (Throwable e) {
							info = SdkConfigManager.minorDurationTip;
						}
						if (TextUtils.isEmpty(info)) {
							info = SdkConfigManager.minorDurationTip;
						}
						Message msg2 = new Message();
						msg2.what = codeError;
						msg2.obj = info;
						msg2.arg1 = 1;
						handler.sendMessage(msg2);
						reportJuvenileResult("" + code, "");
						return;
					}
					// 500065 keeps the returned openId in authInfo and shows the tourist page. Its
					// buttons later bind or sign in with that open_id.
					if (code == 500065) {
						if (authInfo == null) {
							authInfo = new ObraTixAuth();
						}
						authInfo.open_id = openId;
						setupTouristPage();
						return;
					}
				}
				ToastUtils.show(context, msg);

				eventReporter = new InfocReporter(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1",
						SdkConfig.sdkVersion, SdkConfig.channelId, "3");
				eventReporter.reportLoginWithMethod(1, accountName, code, msg, InfocReporter.appleLoginMethod);

				Map<String, String> data = new HashMap<>();
				data.put("code", "" + code);
				data.put("result", "1");
				data.put("account", accountName);
				data.put("message", msg);
				data.put("actionname", "login");
				data.put("postion", "doAppleLoginSubmit");
				data.put(InfocReporter.loginMethodKey, InfocReporter.appleLoginMethod);
				BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_RegActivity", "login", "", "1", data);
			}

			@Override
			public void onSuccess(Bundle result)
			{
				ObraTixAuth authInfo = null;
				try {
					authInfo = (ObraTixAuth) result.getParcelable("auth");
				} catch (Throwable e) {
				}
				if (authInfo == null) {
					return;
				}
				Login_RegActivity.this.authInfo = authInfo;

				// Step 5 shares handleStep's sign-on branch, so the saved credentials are blanked.
				setLoginStep(5);
			}
		});
	}

	/**
	 * Runs from the "goto" link on a minor's badge. Both success and most failures continue to
	 * checkLicenseThenLogin with doOnSuccess. Only -101 stops: it clears the stored token and
	 * shows the login panel.
	 */
	private void confirmAuth(String aceessKey, final int doOnSuccess)
	{
		SdkCore.accountRequest.runAccessKeyTask(aceessKey, new SimpleTaskCallBackListener(context) {
			@Override
			public void onSuccess(Bundle object)
			{
				checkLicenseThenLogin(doOnSuccess);
			}

			@Override
			public void onFailed(Bundle errorInfo)
			{
				try {
					int e_code2 = errorInfo.getInt("e_code", -1);
					String message2 = errorInfo.getString("message");
					eventReporter = new InfocReporter(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1",
							SdkConfig.sdkVersion, SdkConfig.channelId, "3");
					eventReporter.reportLogin(1, accountName, e_code2, message2);
					Map<String, String> data = new HashMap<>();
					data.put("code", "" + e_code2);
					data.put("result", "1");
					data.put("account", accountName);
					data.put("message", message2);
					data.put("actionname", "login");
					data.put("postion", "confirmAuth");
					BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_RegActivity", "login", "", "1", data);
					if (e_code2 == -101) {
						UserParcelable user = userStore.load();
						user.access_token = null;
						userStore.saveUser(user);
						ToastUtils.show(context, "登录失败: " + message2);
						showLoginPage();
						return;
					}
				} catch (Throwable e) {
				}
				// Any other failure, including a failed report, still continues.
				checkLicenseThenLogin(doOnSuccess);
			}
		});
	}

	/**
	 * Tourist registration or login with an optional captcha. finalVideo is the typed code and is
	 * empty on the first try.
	 */
	private void submitCaptchaLogin(String finalVideo, final CaptchModel captchModel)
	{
		SdkCore.accountRequest.runCaptchaVerifyTask(finalVideo, captchModel, new SimpleTaskCallBackListener(context) {
			@Override
			public void onFailed(Bundle errorInfo)
			{
				int e_code2 = errorInfo.getInt("e_code");
				String message = errorInfo.getString("message");
				if (e_code2 == 500081) {
					String jsonStr = errorInfo.getString("jsonStr");
					if (!TextUtils.isEmpty(jsonStr)) {
						try {
							JSONObject obj = new JSONObject(jsonStr);
							String url = obj.optString("dispatch_path");
							if (!TextUtils.isEmpty(url)) {
								PreWebActivity.goWebActivity(Login_RegActivity.this, 10001, url);
								return;
							}
						} catch (Throwable e) {
						}
					}
					ToastUtils.show(context, "登录失败: " + message);
				} else if (captchModel != null) {
					// With a model this was already a captcha retry. A failure shows the message
					// and, when the login panel is hidden, uses the back key to leave the captcha
					// page.
					ToastUtils.show(context, "" + message);

					if (loginPanel.getVisibility() != View.VISIBLE) {
						onBackPressed();
					}
				} else if (e_code2 == -105) {
					// -105 on a first try requests a captcha under 5556. Its result resends
					// lastAccount2 with the model.
					requestCaptcha(5556);
				} else {
					ToastUtils.show(context, "" + message);
				}
				try {
					eventReporter = new InfocReporter(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1",
							SdkConfig.sdkVersion, SdkConfig.channelId, "3");
					eventReporter.reportLoginWithMethod(1, accountName, e_code2, message, InfocReporter.touristLoginMethod);
				} catch (Throwable e) {
					LogUtils.printThrowableStackTrace(e, true);
				}
			}

			@Override
			public void onSuccess(Bundle object)
			{
				ObraTixAuth authInfo = (ObraTixAuth) object.getParcelable("auth");
				Login_RegActivity.this.authInfo = authInfo;

				if (1 == authInfo.tour_limit_status && !TextUtils.isEmpty(authInfo.tour_limit_message)) {
					Message msg = new Message();
					msg.what = codeHelper;
					msg.obj = authInfo.tour_limit_message;
					handler.sendMessage(msg);
					return;
				}
				// pageState 8 makes the activation page send request 2002, which finishes through
				// loginTourist.
				if (!authInfo.mActivate) {
					pageState = 8;
					Message msg = new Message();
					msg.what = codeActivate;
					handler.sendMessage(msg);
					return;
				}

				if (authInfo != null) {
					eventReporter = new InfocReporter(context, "");
					eventReporter.reportRegister(0, "", 0, "");

					loginTourist(authInfo);
				}
			}
		});
	}

	/**
	 * Reports the anti-indulgence result code and text. Errors are swallowed, so a report never
	 * changes the flow.
	 */
	private void reportJuvenileResult(String code, String str)
	{
		try {
			eventReporter = new InfocReporter(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1",
					SdkConfig.sdkVersion, SdkConfig.channelId, "3");
			eventReporter.reportAntiIndulgence(code, str);
			Map<String, String> data = new HashMap<>();
			data.put("result", code);
			data.put("message", str);
			BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_RegActivity", "pv_juvenile", "", "1", data);
		} catch (Throwable e) {
		}
	}

    /**
     * 根据登录步骤处理登录结果
     */
    private void handleStep(int loginStep) {

        Message message;

        // Step numbers: 1 account password, 2 sign-on, 5 Apple, 3 and 4 token refresh (valid or
        // other status). Each inactive account posts the activation page instead of finishing. Any
        // other number does nothing.
        switch (loginStep) {
            case 1:
                if (ClickHandler.isH5PaidDownload(authInfo.h5_paid_download, authInfo.h5_paid_download_sameSign)) {
                    showSuccessPanel();
                } else if (authInfo.mActivate) {
                    // 保存用户缓存并通知登录成功
                    SdkCore.userCache.saveAccount(currentUser, authInfo);
                    // loginStep doubles as onLoginSuccess's LoginType, and true keeps the typed
                    // credentials in the saved map.
                    onLoginSuccess(authInfo, true, loginStep);
                } else {
                    // 账号未激活
                    message = new Message();
                    message.what = codeActivate;
                    handler.sendMessage(message);
                }
                break;
            case 2:
            case 5:
                if (ClickHandler.isH5PaidDownload(authInfo.h5_paid_download, authInfo.h5_paid_download_sameSign)) {
                    showSuccessPanel();
                } else if (authInfo.mActivate) {
                    // Sign-on and Apple logins carry no typed password, so both credentials are
                    // blanked before saving and false keeps them out of the saved map.
                    accountName = "";
                    accountPassword = "";
                    currentUser.username = accountName;
                    SdkCore.userCache.updateAccount(currentUser, authInfo);
                    onLoginSuccess(authInfo, false, loginStep);
                } else {
                    // 账号未激活
                    message = new Message();
                    message.what = codeActivate;
                    handler.sendMessage(message);
                }
                break;
            case 3:
                if (authInfo.mActivate) {
                    onLoginSuccessWithUser(currentUser, authInfo);
                    SdkCore.userCache.updateAccount(currentUser, authInfo);
                    // onLoginSuccessWithUser runs first. Then the cache is updated, and the launch
                    // path either opens the welcome screen or continues with checkAutoLogin.
                    if (autoLogin2) {
                        openHelperView();
                    } else {
                        checkAutoLogin();
                    }
                } else {
                    // 账号未激活
                    message = new Message();
                    message.what = codeActivate;
                    handler.sendMessage(message);
                }
                break;
            case 4:
                if (authInfo.mActivate) {
                    onLoginSuccessWithUser(currentUser, authInfo);
                    SdkCore.userCache.updateAccount(currentUser, authInfo);
                    if (autoLogin2) {
                        openHelperView();
                    } else {
                        checkAutoLogin();
                    }
                } else {
                    // 账号未激活
                    message = new Message();
                    message.what = codeActivate;
                    // Before activation the token expiry is copied from currentUser, which step 4
                    // does not refresh.
                    authInfo.mExpires = String.valueOf(currentUser.expire_in);
                    handler.sendMessage(message);
                }
                break;
        }
    }

    /**
     * Sends a custom event with an empty map. Errors are swallowed.
     */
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
        // Reads the login fields and stamps them onto currentUser before the request, so a later
        // save of currentUser carries them.
        accountPassword = passwordInput.getText().toString();

        // Defaults to currentUser's token and uid, sent with the credentials.
        String token = currentUser.access_token;
        String mid = String.valueOf(currentUser.uid_long);
        currentUser.username = accountName;
        currentUser.password = accountPassword;

        // 如果有该用户名的缓存用户信息，使用缓存的token信息
        if (!TextUtils.isEmpty(accountName)) {
            // A cached entry for the typed name replaces both. If "alice" is cached with uid 7,
            // mid becomes "7" and her cached token is sent.
            UserParcelable cachedUser = userInfoCache.mUserinfoList.get(accountName);
            if (cachedUser != null && cachedUser.uid_long > 0) {
                token = cachedUser.access_token;
                mid = String.valueOf(cachedUser.uid_long);
            }
        }

        // 发起登录请求
        SdkCore.accountRequest.runBindAccountTask(accountName, accountPassword, mid, token, captchaModel, new SimpleTaskCallBackListener(context) {

            @Override
            public void onSuccess(Bundle data) {
                // 保存验证码信息到额外参数
                try {
                    // Stores need_captch under the name, so the next press of the login button
                    // opens the captcha first when the value is "1".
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
                    msg.what = codeActivate;
                    handler.sendMessage(msg);
                    return;
                }

                // 500031 opens the security binding page and then still shows the toast and report
                // below, because this branch has no return.
                if (errorCode == 500031) {
                    Message msg1 = new Message();
                    msg1.what = codeSecurity;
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
                        msg2.what = codeError;
                        try {
                            msg2.obj = tipMessage.replace("%1%", limitMessage != null ? limitMessage : "");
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
                        msg3.what = codeError;
                        try {
                            msg3.obj = tipMessage.replace("%1%", limitMessage != null ? limitMessage : "");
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
                        msg4.what = codeError;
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
                        msg5.what = codeError;
                        msg5.obj = tipMessage;
                        msg5.arg1 = 1;
                        handler.sendMessage(msg5);

                        reportJuvenileResult(errorCode + "", "");
                        return;
                    }
                }

                // 显示错误信息并上报
                ToastUtils.show(context, errorMessage);

                // Reached for codes without a special case and for 500031.
                eventReporter = new InfocReporter(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1",
                        SdkConfig.sdkVersion, SdkConfig.channelId, "3");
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

    /**
     * Exchanges the sign-on key for an auth, then binds it to the open_id kept by the 500065
     * tourist path. Any failure returns to the Apple bind panel.
     */
    private void renewSession(String openId) {
        SdkCore.accountRequest.runAccessKeyQueryTask(openId, new SimpleTaskCallBackListener(context) {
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

                // When the h5 check accepts the auth, only the paid-download tip shows; otherwise
                // bindThirdAccount uses authInfo.open_id, which must already be set.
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

                eventReporter = new InfocReporter(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1",
                        SdkConfig.sdkVersion, SdkConfig.channelId, "3");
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

    /**
     * Stores the step before handling it, so the agreement result can replay the same step.
     */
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

        // getLoginType 1 uses the user token and 2 the tourist token. -1 sends an empty token and
        // defaults to the user path.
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
        SdkCore.accountRequest.runAccessKeyCaptchaTask(token, captchaData, new SimpleTaskCallBackListener(context) {
            // The starting auth is built from the cache when the listener is created. A failure
            // other than a captcha continues with it, and a success replaces it with the server's.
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

                // Captcha requests go to 5563, whose result calls checkAuth again with the model.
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
        // Phone registration. The account is the phone, and the country code comes from
        // CountryCodes.countryList at countryIndex.
        String account = accountInput3.getText().toString();
        String countryCode = String.valueOf(CountryCodes.countryList.get(CountryCodes.countryIndex).getCode());
        // trim runs before the length check, so a nickname of spaces is rejected too.
        String nickname = accountInput.getText().toString();
        // The text of accountInputText (the editCaptcha view) is sent in this argument.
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
            // A registration from the Apple bind panel sends "1", the open_id and "2" in the three
            // third-party arguments. Otherwise all three are empty.
            thirdBindHeader = "1";
            thirdBindFlag = "2";
            if (authInfo != null) {
                thirdToken = authInfo.open_id;
            }
        }

        // 发起注册请求
        SdkCore.accountRequest.runRegisterTask(account, countryCode, nickname,
                refCode, accountPassword, thirdBindHeader, thirdToken, thirdBindFlag,
                verifyCode, new SimpleTaskCallBackListener(context) {
                    @Override
                    public void onSuccess(Bundle successBundle) {
                        clearAccountInput();

                        try {
                            renewedAuth = successBundle.getParcelable("auth");
                        } catch (Throwable ignored) {
                        }

                        // A missing auth ends silently after the inputs were cleared.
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
                        // mMid must be a decimal number, because Long.parseLong throws otherwise.
                        userInfo.uid_long = Long.parseLong(renewedAuth.mMid);
                        userInfo.username = accountName;
                        userInfo.access_token = renewedAuth.mAccessKey;

                        userStore.saveUser(userInfo);
                        eventReporter = new InfocReporter(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, renewedAuth.mMid, "1",
                                SdkConfig.sdkVersion, SdkConfig.channelId, "3");
                        eventReporter.reportRegister(0, accountName, 0, "");

                        // 根据标识显示不同的成功界面
                        if (actionCode == 17) {
                            // The bind flag is dropped first, so a later registration goes down
                            // the normal path.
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
                                // With real-name registration on, the real-name page opens while
                                // authType2 is -1. Its result then refills the login fields or
                                // finishes, as below.
                                RealNameWebActivity.goWebActivity(Login_RegActivity.this,
                                        getIntent().getExtras(), RealNameWebActivity.RESULT_CODE_LOGIN_REG,
                                        "type_login_reg", userInfo.uid_long + "", userInfo.access_token);
                            } else {
                                // loginMode 0 refills the login panel so the user can log in at
                                // once. Any other mode finishes with a bare success result.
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

                        // These three codes also drop the bind flag and return to the login panel
                        // before the toast.
                        if (errorCode == 500064 ||
                                errorCode == 500062 ||
                                errorCode == 500063) {
                            actionCode = -1;
                            showLoginPage();
                        }

                        ToastUtils.show(context, errorMessage);
                        eventReporter = new InfocReporter(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1",
                                SdkConfig.sdkVersion, SdkConfig.channelId, "3");
                        eventReporter.reportRegister(1, accountName, errorCode, errorMessage);
                    }
                });
    }

    // 使用激活码激活账号
    private void handleActivation(int requestCode) {
        // requestCode follows the page that posted the activation. 2001 finishes an account login,
        // 2002 a tourist captcha login and 2003 a tourist token login. Only success is handled
        // here.
        String accessToken = authInfo.mAccessKey;
        String activationCode = activationCodeInput.getText().toString();

        SdkCore.accountRequest.runActivationTask(accessToken, activationCode, new SimpleTaskCallBackListener(context) {
            @Override
            public void onSuccess(Bundle successBundle) {
                ObraTixAuth result = successBundle.getParcelable("auth");
                if (result == null) {
                    return;
                }

                authInfo.mActivate = result.mActivate;

                // 2001 passes LoginType -1 and saves the account after onLoginSuccess.
                if (requestCode == 2001) {
                    onLoginSuccess(authInfo, true, -1);
                    SdkCore.userCache.saveAccount(currentUser, authInfo);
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
        // currentUser.access_token holds the key from the sign-on app. Success continues as step
        // 2.
        SdkCore.accountRequest.runUserCaptchaTask(currentUser, captchaData, new SimpleTaskCallBackListener(context) {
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

                // 500031 only shows the login panel; the account is not logged out.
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
                    // mainContainer is made visible because the launch path may have hidden it.
                    ToastUtils.show(context, "登录失败: " + errorMessage);

                    eventReporter = new InfocReporter(context, "");
                    eventReporter.reportLoginWithMethod(1, accountName, errorCode, errorMessage, InfocReporter.ssoLoginMethod);

                    Map<String, String> eventInfo = new HashMap<>();
                    eventInfo.put("code", "" + errorCode);
                    eventInfo.put("result", "1");
                    eventInfo.put("account", accountName);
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

    /**
     * The intent of the external single sign-on screen. The config picks the route: the new flow
     * resolves by action alone, the old one names an explicit component and sends this package name.
     */
    public static Intent ssoAuthorizeIntent(Context context) {
        Intent intent = new Intent();
        if (SdkConfigManager.getInstance().isUseNewSsoLogin()) {
            intent.setAction("tv.danmaku.bili.action.sso.authorize");
            intent.putExtra("target_subid", SdkConfig.serverId);
            intent.putExtra("target_appkey", "YOUR_APP_KEY");
        } else {
            intent.setComponent(new ComponentName("tv.danmaku.bili", "tv.danmaku.bili.activities.login.SSOActivity"));
            intent.putExtra("package_name", context.getPackageName());
            intent.setAction("tv.danmaku.bili.action.AUTHORIZE");
        }
        return intent;
    }

    /**
     * Used for one-click (captchaRequestCode2) and for the tourist bind (bindRequestCode2). With
     * no app to handle the intent, the login panel shows instead.
     */
    private void launchSsoAuthorize(final int requestCode) {
        try {
            startActivityForResult(ssoAuthorizeIntent(this), requestCode);
        } catch (ActivityNotFoundException e) {
            LogUtils.printExceptionStackTrace(e);
            showLoginPage();
        }
    }

    /**
     * Only success acts: 2001 returns loginResultJson, and 2002 hands over to the tourist login
     * screen.
     */
    private void handleAuthResult(final int code) {
        SdkCore.accountRequest.runAuthTask(authInfo, new SimpleTaskCallBackListener(context) {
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
     * 1 when the user has a token, 2 when only the tourist has one, and -1 otherwise. The uid test
     * always passes, so the token alone decides.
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
     * Uses the same choice as getLoginType and asks SdkCore.authManager for the matching status,
     * or returns -1.
     */
    private int getLoginedStatus() {
        UserParcelable user = this.currentUser;
        if (user != null && !TextUtils.isEmpty(user.access_token)) {
            return SdkCore.authManager.checkLoginedStatus(context);
        }
        TouristUserParceable tourist = this.touristUser;
        if (tourist == null) {
            return -1;
        } else if (TextUtils.isEmpty(tourist.access_token) || TextUtils.isEmpty("" + this.touristUser.uid_long)) {
            return -1;
        } else {
            return SdkCore.authManager.checkTouristLoginedStatus(context);
        }
    }

    /**
     * activationLayout, authPanel and captchaPanelView are not in this list, so callers hide them
     * themselves where needed.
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
     * Type 1 is the account login and 2 the auto-login; other values do nothing. The agreement
     * screen opens only when licenseStore exists, the agreement is on and the uid has not agreed;
     * otherwise the result is returned at once.
     */
    private void checkLicenseThenLogin(int type) {
        Intent intent;
        String mid;
        if (1 == type) {
            if (licenseStore == null || !SdkConfigManager.getInstance().isAgreementStatus()
                    || licenseStore.isAgreed(authInfo.mMid)) {
                returnLoginResult();
                ToastUtils.show(context, authInfo.mUName + "欢迎进入游戏");
                return;
            }
            mainContainer.setVisibility(4);
            intent = new Intent(context, LicenseAgreementActivity.class);
            intent.putExtra("IN_TYPE", "IN_TYPE_USER_LOGIN");
            mid = authInfo.mMid;
        } else if (2 != type) {
            return;
        } else {
            if (licenseStore == null || !SdkConfigManager.getInstance().isAgreementStatus()
                    || licenseStore.isAgreed("" + userInfo.uid_long)) {
                returnAutoLoginResult();
                return;
            }
            mainContainer.setVisibility(4);
            intent = new Intent(context, LicenseAgreementActivity.class);
            intent.putExtra("IN_TYPE", "IN_TYPE_USER_AUTO_LOGIN");
            mid = "" + userInfo.uid_long;
        }
        intent.putExtra("UID", mid);
        startActivityForResult(intent, licenseRequestCode);
    }

    /**
     * Sets up the login panel for the tourist_bind and login intents, and resets loginMode and
     * pageState to 0.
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

        // Turns the arrow up and opens the account popup; the popup's dismiss listener turns it
        // back down.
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

        // Both login fields get one shared MaskTransformation; fillSavedAccount then gives the
        // password field PasswordTransformationMethod.
        final MaskTransformation mask = new MaskTransformation();
        accountInput2.setTransformationMethod(mask);
        passwordInput.setTransformationMethod(mask);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseSDKConnectManager.getInstance().reportClickEvent(false, "Login_RegActivity", "login_btn", "", "1", null);

                // Newlines and edge spaces are stripped before validation: " bob\n" becomes "bob".
                accountName = accountInput2.getText().toString().replace("\n", "").trim();
                accountPassword = passwordInput.getText().toString().replace("\n", "").trim();

                if (validateCredentials(accountName, accountPassword)) {
                    // "1" marks an account that has to pass a security captcha first
                    String captchaFlag = extraParams.get(accountInput2.getText().toString().replace("\n", "").trim());
                    if (TextUtils.equals("1", captchaFlag)) {
                        // 0x15b3 is 5555, the account-login captcha code, so the result re-enters
                        // loginWithCaptcha with the returned model.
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

        // The tourist link calls startLogin with an empty code and no model.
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

        // The forgot-password page opens under request 3001, whose result may clear or resend the
        // login fields.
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

        // useRegisterText replaces the register button with a text link and hides the tourist link
        // even when autoLoginEnabled showed it.
        if (SdkConfig.useRegisterText) {
            spaceView.setVisibility(View.GONE);
            registerButton.setVisibility(View.GONE);
            quickRegisterView.setVisibility(View.VISIBLE);
            touristLoginView.setVisibility(View.GONE);
        }

        // Called after the transformations are set, so its own transformation on the password
        // field wins.
        fillSavedAccount();

        bindMailButton = findViewById(ResourceIds.IdRes.bindingMail);
        bindPhoneButton = findViewById(ResourceIds.IdRes.bindingPhone);

        // Security binding reuses the typed login name and password, so these buttons only make
        // sense after a login that needed binding.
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
     * scene is passed to CaptchaWebActivity as the request code. Callers use 5556 for the tourist
     * login and 5558 for the SMS send, and onActivityResult resumes each flow under those codes.
     */
    private void requestCaptcha(final int scene) {
        SdkCore.accountRequest.runAgreementTask(new SimpleTaskCallBackListener(context) {
            @Override
            public void onFailed(Bundle bundle) {
                ToastUtils.show(Login_RegActivity.this.context, "获取安全验证失败，请重试");
                try {
                    int errCode = bundle.getInt("e_code");
                    String msg = bundle.getString("message");
                    eventReporter = new InfocReporter(Login_RegActivity.this.context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1", SdkConfig.sdkVersion, SdkConfig.channelId, "3");
                    eventReporter.reportLogin(1, accountName, errCode, msg + "----start_captcha");
                } catch (Throwable t) {
                    LogUtils.printThrowableStackTrace(t, true);
                }
            }

            @Override
            public void onSuccess(Bundle bundle) {
                if (bundle != null) {
                    CaptchaResult result = bundle.getParcelable("captchResult");
                    if (result == null) {
                        ToastUtils.show(Login_RegActivity.this.context, "获取安全验证失败，请重试");
                        return;
                    }
                    // The "geetest" type opens a web page and hides the dialog while it runs.
                    // "img" is posted to the handler as message 1001 with its type and ctoken. Any
                    // other type shows nothing but is still reported as success.
                    if (TextUtils.equals("geetest", result.getCaptchaType())) {
                        mainContainer.setVisibility(4);
                        CaptchaWebActivity.goWebActivity(Login_RegActivity.this, result, scene);
                    } else if (TextUtils.equals("img", result.getCaptchaType())) {
                        Message msg = new Message();
                        msg.what = msgShowCaptcha;
                        msg.obj = new CaptchModel(result.getCaptchaType(), result.getCaptchaExtra());
                        handler.sendMessage(msg);
                    }
                    try {
                        eventReporter = new InfocReporter(Login_RegActivity.this.context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1", SdkConfig.sdkVersion, SdkConfig.channelId, "3");
                        eventReporter.reportLogin(0, accountName, 0, "");
                    } catch (Throwable t) {
                        LogUtils.printThrowableStackTrace(t, true);
                    }
                } else {
                    ToastUtils.show(Login_RegActivity.this.context, "获取安全验证失败，请重试");
                    try {
                        eventReporter = new InfocReporter(Login_RegActivity.this.context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1", SdkConfig.sdkVersion, SdkConfig.channelId, "3");
                        eventReporter.reportLogin(1, accountName, -8888, "bundle is null");
                    } catch (Throwable t) {
                        LogUtils.printThrowableStackTrace(t, true);
                    }
                }
            }
        });
    }

    /**
     * Shown after a 500031 login failure. pageState 11 makes the back key clear the login fields
     * and, with loginMode 0, show the login panel.
     */
    private void showSecurityBinding() {
        securityBindPanel.setVisibility(View.VISIBLE);
        enterAnimation = AnimationUtils.loadAnimation(Login_RegActivity.this, ResourceIds.AnimRes.toLeft);
        exitAnimation = AnimationUtils.loadAnimation(Login_RegActivity.this, ResourceIds.AnimRes.fromRight);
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
     * Apple bind panel, pageState 17, where the back key returns to the tourist page. Coming from
     * registration (1) it slides the opposite way from arriving via the tourist page.
     */
    private void showAppleLogin() {
        hideAllPanels();
        appleBindPanel.setVisibility(View.VISIBLE);
        mainContainer.setVisibility(View.VISIBLE);
        View outgoing;
        // At pageState 1 the registration panel animates out.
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
        // Registration from here sets actionCode 17, so register binds the open id and shows the
        // bind-success page.
        appleRegView.setOnClickListener(new ClickHandler.DebouncedClickListener() {
            @Override
            public void click(View v) {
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
        // Uses the same credential checks as the login panel, then logs in and binds with
        // authInfo.open_id. authInfo must hold that id, which the 500065 path sets.
        appleBindButton.setOnClickListener(new ClickHandler.DebouncedClickListener() {
            @Override
            public void click(View v) {
                String name = appleNameEdit.getText().toString();
                String password = applePasswordEdit.getText().toString();
                if (validateCredentials(name, password)) {
                    bindThirdLoginWithCaptcha((CaptchModel) null, name, password, authInfo.open_id);
                }
            }
        });
    }

    /**
     * Tourist page (pageState 16) shown after a 500065 failure. autoLogin chooses the labels and
     * whether the bind button goes to the sign-on app or the Apple bind panel.
     */
    private void setupTouristPage() {
        hideAllPanels();
        appleLoginPanel.setVisibility(View.VISIBLE);
        mainContainer.setVisibility(View.VISIBLE);
        if (pageState == 17) {
            enterAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.fromLeft);
            exitAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.toRight);
            appleLoginPanel.setAnimation(enterAnimation);
            appleBindPanel.setAnimation(exitAnimation);
        } else {
            enterAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.toLeft);
            exitAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.fromRight);
            appleLoginPanel.setAnimation(exitAnimation);
            loginPanel.setAnimation(enterAnimation);
        }
        touristNameText = (TextView) findViewById(ResourceUtils.getResourceIdAnyType(this.context, "obratix_apple_tourist_name"));
        touristBindButton = (Button) findViewById(ResourceUtils.getResourceIdAnyType(this.context, "bagamesdk_apple_tourist_bind"));
        touristChangeText = (TextView) findViewById(ResourceUtils.getResourceIdAnyType(this.context, "bagamesdk_apple_tourist_change"));
        biliText = (TextView) findViewById(ResourceUtils.getResourceIdAnyType(this.context, "obratix_tv_apple_bili"));
        touristTipText = (TextView) findViewById(ResourceUtils.getResourceIdAnyType(this.context, "obratix_id_apple_tourist_tip"));
        touristTipText.setText("" + SdkConfigManager.getInstance().getAppleTouristTxt());
        backButton.setVisibility(View.GONE);
        // With one-click available, the close button shows and the extra text line appears.
        if (autoLogin) {
            closeButton.setVisibility(View.VISIBLE);
            touristBindButton.setText(ResourceUtils.getStringId(this.context, "obratix_apple_tourist_auth"));
            touristChangeText.setText(ResourceUtils.getStringId(this.context, "obratix_apple_tourist_change_account"));
            biliText.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
            touristBindButton.setText(ResourceUtils.getStringId(this.context, "obratix_tourist_limit_bind"));
            touristChangeText.setText(ResourceUtils.getStringId(this.context, "obratix_apple_tourist_change"));
            biliText.setVisibility(View.GONE);
        }
        successIcon.setVisibility(View.GONE);
        failIcon.setVisibility(View.VISIBLE);
        pageState = 16;
        titleView.setText("");
        // autoLogin launches the sign-on app under bindRequestCode2, whose result goes through
        // renewSession.
        touristBindButton.setOnClickListener(new ClickHandler.DebouncedClickListener() {
            @Override
            public void click(View param1View) {
                if (Login_RegActivity.this.autoLogin) {
                    Login_RegActivity.this.launchSsoAuthorize(bindRequestCode2);
                } else {
                    Login_RegActivity.this.showAppleLogin();
                }
            }
        });
        touristChangeText.setOnClickListener(new ClickHandler.DebouncedClickListener() {
            @Override
            public void click(View view) {
                if (Login_RegActivity.this.autoLogin)
                    Login_RegActivity.this.showAppleLogin();
                else
                    Login_RegActivity.this.showLoginPage();
            }
        });
    }

    /**
     * Exits the game. resultPending is cleared so onDestroy sends no cancel.
     */
    private void exitApp() {
        this.resultPending = false;
        reportEvent("sdk_offline");
        // When isDisableExitGame is true, the process ends right here, so the exit listener below
        // is never called.
        if (SdkConfigManager.getInstance().isDisableExitGame()) {
            finish();
            System.exit(0);
        }
        if (ObraTix.getInstance() != null) {
            ObraTix.getInstance();
            if (ObraTix.mExitListener != null) {
                ObraTix.getInstance();
                ObraTix.mExitListener.onExit();
                finish();
                return;
            }
        }
        finish();
        System.exit(0);
    }

    /**
     * Entry for the "register" intent. loginMode 1 makes a later back press on the register panel
     * return 6001 instead of going to the login panel.
     */
    private void showPhoneLogin() {
        loginMode = 1;
        pageState = 1;
        loginContainerView.setVisibility(View.VISIBLE);
        captchaPanel.setVisibility(View.GONE);
        hintView.setVisibility(View.VISIBLE);
        checkboxView.setVisibility(View.GONE);
        titleView.setText("手机号注册");
        failIcon.setVisibility(View.GONE);
        successIcon.setVisibility(View.VISIBLE);
        // This back button returns 6001, unlike the 6002 of the login cancel paths.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseSDKConnectManager.getInstance().reportClickEvent(false,
                        "login", "close_login", "", "1",
                        null);
                JSONObject result = new JSONObject();
                try {
                    result.put("result", -1);
                    result.put("error_msg", ErrorMessages.getMessage(6001));
                    result.put("error_code", 6001);
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
                Login_RegActivity.this.setResultAndFinish(result);
            }

        });
    }

    /**
     * Login panel. pageState is checked first to animate out the panel being left, then reset to 0
     * along with loginMode.
     */
    final void showLoginPage() {
        hideAllPanels();
        mainContainer.setVisibility(View.VISIBLE);
        loginPanel.setVisibility(View.VISIBLE);
        enterAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.fromLeft);
        exitAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.toRight);
        // Each branch pairs the login panel with the panel it replaces. At pageState 4 the
        // one-click panel and the login panel slide the other way.
        if (pageState == 1) {
            loginPanel.setAnimation(enterAnimation);
            loginContainerView.setAnimation(exitAnimation);
        } else if (pageState == 3) {
            loginPanel.setAnimation(enterAnimation);
            activationLayout.setAnimation(exitAnimation);
        } else if (pageState == 4) {
            enterAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.toLeft);
            exitAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.fromRight);
            accountPanelView.setAnimation(enterAnimation);
            loginPanel.setAnimation(exitAnimation);
        } else if (pageState == 7) {
            loginPanel.setAnimation(enterAnimation);
            authLayout.setAnimation(exitAnimation);
        } else if (pageState == 10) {
            agreePanelView.setAnimation(exitAnimation);
            loginPanel.setAnimation(enterAnimation);
        } else if (pageState == 106) {
            loginHintPanelView.setAnimation(exitAnimation);
            loginPanel.setAnimation(enterAnimation);
        } else if (pageState == 11) {
            securityBindPanel.setAnimation(exitAnimation);
            loginPanel.setAnimation(enterAnimation);
        } else if (pageState == 12) {
            antiIndulgenceLayout.setAnimation(exitAnimation);
            loginPanel.setAnimation(enterAnimation);
        }
        enterAnimation.start();
        exitAnimation.start();
        titleView.setText("");
        antiFirstLayout.setVisibility(View.GONE);
        loginContainerView.setVisibility(View.GONE);
        activationLayout.setVisibility(View.GONE);
        accountPanelView.setVisibility(View.GONE);
        captchaFormPanel.setVisibility(View.GONE);
        loginHintPanelView.setVisibility(View.GONE);
        securityBindPanel.setVisibility(View.GONE);
        antiIndulgenceLayout.setVisibility(View.GONE);
        captchaPanel.setVisibility(View.GONE);
        bindCodePanel.setVisibility(View.GONE);
        authLayout.setVisibility(View.GONE);
        agreePanelView.setVisibility(View.GONE);
        appleLoginPanel.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.GONE);
        successIcon.setVisibility(View.GONE);
        failIcon.setVisibility(View.VISIBLE);
        // After this the back key on the login panel cancels with 6002.
        loginMode = 0;
        pageState = 0;
    }

    /**
     * Shows the one-click panel, but only when coming from activation (pageState 3). The back key
     * calls it for loginMode 4 on other pages, where it then does nothing.
     */
    private void showPhoneBindPage() {
        if (pageState != 3) {
            return;
        }
        accountPanelView.setVisibility(View.VISIBLE);
        enterAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.fromLeft);
        exitAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.toRight);
        accountPanelView.setAnimation(enterAnimation);
        activationLayout.setAnimation(exitAnimation);
        enterAnimation.start();
        exitAnimation.start();
        titleView.setText("");
        loginContainerView.setVisibility(View.GONE);
        activationLayout.setVisibility(View.GONE);
        loginPanel.setVisibility(View.GONE);
        captchaFormPanel.setVisibility(View.GONE);
        captchaPanel.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.GONE);
        successIcon.setVisibility(View.GONE);
        failIcon.setVisibility(View.VISIBLE);
        pageState = 4;
    }

    /**
     * First registration step, pageState 1. It animates from the user-name page (6), the login
     * panel (0), the captcha (105), the password step (2) or the Apple panel (17).
     */
    private void showRegPage() {
        BaseSDKConnectManager.getInstance().reportPageViewEvent(false,
                "", "reg", "", "1", null);
        hideAllPanels();
        loginContainerView.setVisibility(View.VISIBLE);
        captchaPanel.setVisibility(View.GONE);
        hintView.setVisibility(View.VISIBLE);
        if (pageState == 6) {
            enterAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.fromLeft);
            exitAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.toRight);
            loginContainerView.setAnimation(enterAnimation);
            bindCodePanel.setAnimation(exitAnimation);
        } else if (pageState == 0) {
            enterAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.toLeft);
            exitAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.fromRight);
            loginPanel.setAnimation(enterAnimation);
            loginContainerView.setAnimation(exitAnimation);
        } else if (pageState == 105) {
            enterAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.fromLeft);
            exitAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.toRight);
            loginContainerView.setAnimation(enterAnimation);
            captchaFormPanel.setAnimation(exitAnimation);
        } else if (pageState == 2) {
            enterAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.fromLeft);
            exitAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.toRight);
            hintView.setAnimation(enterAnimation);
            checkboxView.setAnimation(exitAnimation);
        } else if (pageState == 17) {
            enterAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.toLeft);
            exitAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.fromRight);
            appleBindPanel.setAnimation(enterAnimation);
            loginContainerView.setAnimation(exitAnimation);
        }
        enterAnimation.start();
        exitAnimation.start();
        // actionCode 17 titles the page as registration with binding.
        if (actionCode == 17) {
            titleView.setText("手机号注册绑定");
        } else {
            titleView.setText("手机号注册");
        }
        loginPanel.setVisibility(View.GONE);
        bindCodePanel.setVisibility(View.GONE);
        captchaFormPanel.setVisibility(View.GONE);
        checkboxView.setVisibility(View.GONE);
        // From the login panel (loginMode 0) the close button shows; from phone registration the
        // back button shows.
        if (loginMode == 0) {
            backButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            successIcon.setVisibility(View.VISIBLE);
            failIcon.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            successIcon.setVisibility(View.GONE);
            failIcon.setVisibility(View.VISIBLE);
        }
        pageState = 1;
    }

    /**
     * Password step after an SMS code was sent. Submit checks the inputs and registers with
     * lastAccount as the verify code.
     */
    private void showPasswordPage() {
        hideAllPanels();
        mainContainer.setVisibility(View.VISIBLE);
        loginContainerView.setVisibility(View.VISIBLE);
        checkboxView.setVisibility(View.VISIBLE);
        // The label shows the phone typed in the first step.
        forgotPasswordText.setText(accountInput3.getText()
                .toString());
        loginSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickHandler.checkRegisterInput(context, accountInput3,
                        accountInputText, confirmInput, agreeLayout.isChecked())) {
                    register(lastAccount);
                }
            }
        });
        if (pageState == 1) {
            enterAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.fromLeft);
            exitAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.toRight);
            hintView.setAnimation(enterAnimation);
            checkboxView.setAnimation(exitAnimation);
        } else if (pageState == 104) {
            enterAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.fromLeft);
            exitAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.toRight);
            captchaFormPanel.setAnimation(enterAnimation);
            loginContainerView.setAnimation(exitAnimation);
        }
        enterAnimation.start();
        exitAnimation.start();
        if (actionCode == 17) {
            titleView.setText("手机号注册绑定");
        } else {
            titleView.setText("手机号注册");
        }
        loginPanel.setVisibility(View.GONE);
        bindCodePanel.setVisibility(View.GONE);
        captchaFormPanel.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
        captchaPanel.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        successIcon.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);
        // pageState 2 makes a later captcha come back here (104) and the back key return to the
        // first step.
        pageState = 2;
        accountInputText.setText("");
        accountInput.setText("");
        confirmInput.setText("");
    }

    /**
     * Activation page, pageState 3. The button's request code follows the page that posted it.
     */
    private void showActivatePage() {
        hideAllPanels();
        if (mainContainer.getVisibility() == View.GONE || mainContainer.getVisibility() == View.INVISIBLE) {
            mainContainer.setVisibility(View.VISIBLE);
        }
        activationLayout.setVisibility(View.VISIBLE);
        enterAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.toLeft);
        exitAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.fromRight);
        // 0 gives 2001 (account), 8 gives 2002 (tourist captcha login), 9 gives 2003 (tourist
        // token login), and any other state gives 2001.
        if (pageState == 0) {
            loginPanel.setAnimation(enterAnimation);
            activateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkActivationCode()) {
                        handleActivation(2001);
                    }
                }
            });
        } else if (pageState == 8) {
            loginPanel.setAnimation(enterAnimation);
            activateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkActivationCode()) {
                        handleActivation(2002);
                    }
                }
            });
        } else if (pageState == 9) {
            loginPanel.setAnimation(enterAnimation);
            activateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkActivationCode()) {
                        handleActivation(2003);
                    }
                }
            });
        } else {
            accountPanelView.setAnimation(enterAnimation);
            activateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkActivationCode()) {
                        handleActivation(2001);
                    }
                }
            });
        }
        activationLayout.setAnimation(exitAnimation);
        enterAnimation.start();
        exitAnimation.start();
        titleView.setText("激活");
        loginPanel.setVisibility(View.GONE);
        accountPanelView.setVisibility(View.GONE);
        captchaPanel.setVisibility(View.GONE);
        captchaFormPanel.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        successIcon.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);
        pageState = 3;
    }

    /**
     * Swaps the real-name form for its success view; the success button's action depends on
     * authType2.
     */
    private void showTipPage() {
        captchaPanelView.setVisibility(View.VISIBLE);
        enterAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.toLeft);
        exitAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.fromRight);
        authPanel.setAnimation(enterAnimation);
        captchaPanelView.setAnimation(exitAnimation);
        enterAnimation.start();
        exitAnimation.start();
        authPanel.setVisibility(View.GONE);
    }

    /**
     * Always targets accountInput2, whichever field just took focus.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        imm.showSoftInput(accountInput2, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Used when the login name is empty.
     */
    private void focusFirstInput() {
        passwordInput.clearFocus();
        accountInput2.requestFocus();
        showKeyboard();
    }

    private void focusSecondInput() {
        accountInput2.clearFocus();
        passwordInput.requestFocus();
        showKeyboard();
    }

    /**
     * Only checks for an empty code; the server judges the rest.
     */
    private boolean checkActivationCode() {
        if (this.activationCodeInput.getText()
                .toString()
                .length() == 0) {
            ToastUtils.show(this.context, "请输入激活码");
            this.activationCodeInput.requestFocus();
            showKeyboard();
            return false;
        }
        return true;
    }

    /**
     * Focuses the user-name registration name field.
     */
    private void focusBindPassword() {
        passwordInput2.clearFocus();
        accountInput4.requestFocus();
        showKeyboard();
    }

    private void focusBindAccount() {
        accountInput4.clearFocus();
        passwordInput2.requestFocus();
        showKeyboard();
    }

    /**
     * Reset-password panel. From the login panel (0) or its captcha (103) it animates and records
     * pageState 7. Any other state shows the panels without changing pageState.
     */
    protected void showResetPasswordPage() {
        BaseSDKConnectManager.getInstance().reportPageViewEvent(
                true,
                "", "forget_pwd",
                "", "1", null
        );
        authLayout.setVisibility(View.VISIBLE);
        captchaPanel.setVisibility(View.VISIBLE);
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
        // Views are bound once, on the first call while mobileInput is still null.
        if (mobileInput == null) {
            mobileInput = findViewById(ResourceIds.IdRes.editUsernameResetPassword);
            // The view with id editCaptchaResetPassword is what changePassword sends as the code.
            // The one with id editPasswordResetPassword is sent as the new password.
            phoneCodeInput = findViewById(ResourceIds.IdRes.editCaptchaResetPassword);
            newPasswordInput = findViewById(ResourceIds.IdRes.editPasswordResetPassword);
            clearResetPhoneButton = findViewById(ResourceIds.IdRes.resetPasswordUsernameDelete);
            clearResetCodeButton = findViewById(ResourceIds.IdRes.resetPasswordCaptchaDelete);
            sendCaptchaButton = findViewById(ResourceIds.IdRes.resetPasswordObtain);
            submitButton = findViewById(ResourceIds.IdRes.determineResetPassword);

            mobileInput.addTextChangedListener(new ClickHandler.ClearIconTextWatcher(clearResetPhoneButton));
            mobileInput.setOnFocusChangeListener(new ClickHandler.ClearIconFocusListener(clearResetPhoneButton));
            mobileInput.setOnTouchListener(new ClickHandler.ClearIconTouchListener(mobileInput, clearResetPhoneButton));

            phoneCodeInput.addTextChangedListener(new ClickHandler.ClearIconTextWatcher(clearResetCodeButton));
            phoneCodeInput.setOnFocusChangeListener(new ClickHandler.ClearIconFocusListener(clearResetCodeButton));
            phoneCodeInput.setOnTouchListener(new ClickHandler.ClearIconTouchListener(phoneCodeInput, clearResetCodeButton));

            newPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        clearResetPhoneButton.setVisibility(View.GONE);
                        clearResetCodeButton.setVisibility(View.GONE);
                    }
                }
            });

            clearResetPhoneButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mobileInput.setText("");
                }
            });

            clearResetCodeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    phoneCodeInput.setText("");
                }
            });

            // The send button disables no extra buttons; codeCountDownTimer starts on success.
            codeCountDownTimer = new ClickHandler.ButtonCountdown(sendCaptchaButton);
            sendCaptchaButton.setOnClickListener(new Login_RegActivity.LogRegBtnObtionOnClickListener(0, mobileInput, "", "1", codeCountDownTimer));

            // The last argument true skips the agreement check.
            submitButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (ClickHandler.checkRegisterInput(Login_RegActivity.this.context, mobileInput, phoneCodeInput, newPasswordInput, true)) {
                        Login_RegActivity.this.changePassword();
                    }
                }
            });

            MaskTransformation maskTransformation = new MaskTransformation();
            accountInput4.setTransformationMethod(maskTransformation);
            passwordInput2.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        // The code and new password are cleared on every visit, but the phone number is kept.
        phoneCodeInput.setText("");
        newPasswordInput.setText("");
    }

    // Send SMS code
    protected void sendSmsCode(final TextView target, String captcha, final CaptchModel captchModel) {
        // Sends an SMS code to the number in target with the country code of countryIndex. captcha
        // is the typed image text or empty.
        BaseSDKConnectManager.getInstance().reportClickEvent(
                false, "reg",
                "get_code_btn", "", "1", null
        );
        String phone = target.getText().toString().trim();
        // countryIndex must be a valid index into countryList.
        String countryCode = String.valueOf(CountryCodes.countryList.get(CountryCodes.countryIndex).getCode());
        SdkCore.accountRequest.runTelCaptchaTask(phone, captcha, countryCode, captchModel, new SimpleTaskCallBackListener(this.context) {
            @Override
            public void onFinish() {
                super.onFinish();
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            getCodeButton.setClickable(true);
                            getCodeSubmitButton.setClickable(true);
                        }
                    });
                }
            }

            public void onSuccess(Bundle stateResult) {
                // captcha_key is kept in lastAccount for register.
                String sendPUserName = stateResult.getString("captcha_key");
                lastAccount = sendPUserName;
                ToastUtils.show(context, "已发送验证码");
                if (pageState == 1 || pageState == 104 || pageState == 105) {
                    Message msg = new Message();
                    msg.what = msgShowPassword;
                    handler.sendMessage(msg);
                }
                // Only two targets start a timer: the reset phone field starts codeCountDownTimer
                // and accountInput3 starts countdownHelper.
                if (target == mobileInput) {
                    codeCountDownTimer.start();
                } else if (target == accountInput3) {
                    countdownHelper.start();
                }
            }

            public void onFailed(Bundle stateResult) {
                int eCode = stateResult.getInt("e_code");
                String msg = stateResult.getString("message");
                // With a model this was a captcha retry: the failure leaves the captcha through
                // the back key, so 104 returns to the password step and 105 to the first step.
                if (captchModel != null) {
                    ToastUtils.show(context, msg + "");
                    onBackPressed();
                } else if (eCode == -105) {
                    requestCaptcha(5558);
                } else {
                    ToastUtils.show(context, msg + "");
                }
                try {
                    eventReporter = new InfocReporter(Login_RegActivity.this.context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1", SdkConfig.sdkVersion, SdkConfig.channelId, "3");
                    eventReporter.reportLogin(1, accountName, eCode, msg);
                } catch (Throwable th) {
                    LogUtils.printThrowableStackTrace(th, true);
                }
            }
        });
    }

    // Captcha overlay
    protected void showCaptcha(CaptchModel captchModel) {
        // hideAllPanels runs before the captcha views are looked up and shown.
        hideAllPanels();
        // Fresh views for the captcha panel; the input starts empty.
        captchaInput = findViewById(ResourceIds.IdRes.captchaEdit);
        captchaImage = findViewById(ResourceIds.IdRes.captchaImg);
        captchaConfirmButton = findViewById(ResourceIds.IdRes.captchaLogin);
        captchaInput.setText("");

        captchaImage.setOnClickListener(new ClickHandler.DebouncedClickListener() {
            public void click(View v) {
                doGetCaptcha(captchaImage, captchModel.getCtoken() != null ? captchModel.getCtoken() : "");
            }
        });
        // A model-less request (message 1001 from doRegister) has no ctoken, so the image is fetched
        // with an empty key.
        if (captchModel == null) {
            CaptchaRefreshClickListener refreshListener = new CaptchaRefreshClickListener();
            refreshListener.loginActivity = this;
            captchaImage.setOnClickListener(refreshListener);
        }

        captchaFormPanel.setVisibility(View.VISIBLE);
        captchaImage.setImageDrawable(new ColorDrawable(Color.WHITE));
        // The click fetches the first image, so the panel never opens with a stale picture.
        captchaImage.performClick();
        captchaConfirmButton.setText("确定");

        if (pageState == 2) {
            enterAnimation = AnimationUtils.loadAnimation(Login_RegActivity.this, ResourceIds.AnimRes.toLeft);
            exitAnimation = AnimationUtils.loadAnimation(Login_RegActivity.this, ResourceIds.AnimRes.fromRight);
            loginContainerView.setAnimation(enterAnimation);
            captchaFormPanel.setAnimation(exitAnimation);
            pageState = 104;
            captchaConfirmButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String captchaText = captchaInput.getText().toString();
                    if (TextUtils.isEmpty(captchaText)) {
                        ToastUtils.show(context, "请输入验证码");
                    } else {
                        // The text is upper-cased with the default locale before sending: "ab3x"
                        // is sent as "AB3X".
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
        } else if (pageState == 6) {
            enterAnimation = AnimationUtils.loadAnimation(Login_RegActivity.this, ResourceIds.AnimRes.toLeft);
            exitAnimation = AnimationUtils.loadAnimation(Login_RegActivity.this, ResourceIds.AnimRes.fromRight);
            bindCodePanel.setAnimation(enterAnimation);
            captchaFormPanel.setAnimation(exitAnimation);
            pageState = 102;
            // The user-name registration is sent again, now with the code.
            CaptchaSubmitClickListener submitListener = new CaptchaSubmitClickListener();
            submitListener.loginActivity = this;
            captchaConfirmButton.setOnClickListener(submitListener);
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
        // A null result stores nothing but still wakes the waiting caller.
        if (result != null) {
            ActivityCallHelper.pidResultMap.put(authType, result.toString());
        }
        // If no lock is registered for authType, synchronized on null throws NullPointerException,
        // which is caught and logged, and the screen still closes.
        Integer lock = ActivityCallHelper.pidLockMap.get(authType);
        try {
            synchronized (lock) {
                lock.notifyAll();
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        // Cleared before finish so onDestroy does not send a second result.
        resultPending = false;
        try {
            finish();
        } catch (Throwable th) {
        }
    }

    /**
     * The parameter pageState is only the request code for CaptchaWebActivity: 5555 account login,
     * 5557 Apple bind, 5561 tourist real name, 5562 real name, 5563 checkAuth, 5564 one-click,
     * 5565 user token, 5566 tourist token.
     */
    protected void requestSecurityCaptcha(final boolean isFinderPassword, final int pageState) {
        LoadingDialog.show(context, null, "数据发送中，请稍候...", true, false);
        final int type = 1;
        SdkCore.accountRequest.runTypeTask(type, new SimpleTaskCallBackListener(Login_RegActivity.this.context) {
            public void onFailed(Bundle stateResult) {
                LoadingDialog.dismiss();
                ToastUtils.show(context, "获取安全验证失败，请重试");
                try {
                    int eCode = stateResult.getInt("e_code");
                    String msg = stateResult.getString("message");
                    eventReporter = new InfocReporter(Login_RegActivity.this.context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1", SdkConfig.sdkVersion, SdkConfig.channelId, "3");
                    eventReporter.reportLogin(1, accountName, eCode, msg + "----start_captcha");
                } catch (Throwable th) {
                    LogUtils.printThrowableStackTrace(th, true);
                }
            }

            public void onSuccess(Bundle stateResult) {
                if (stateResult != null) {
                    // The dialog is hidden while the web captcha runs; each result branch makes it
                    // visible again.
                    mainContainer.setVisibility(View.INVISIBLE);
                    CaptchaResult captchaResult = stateResult.getParcelable("captchResult");
                    CaptchaWebActivity.goWebActivity(Login_RegActivity.this, captchaResult, isFinderPassword, type, pageState);
                    try {
                        eventReporter = new InfocReporter(Login_RegActivity.this.context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1", SdkConfig.sdkVersion, SdkConfig.channelId, "3");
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
                        eventReporter = new InfocReporter(Login_RegActivity.this.context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1", SdkConfig.sdkVersion, SdkConfig.channelId, "3");
                        eventReporter.reportLogin(1, accountName, -8888, "bundle is null");
                    } catch (Throwable th) {
                        LogUtils.printThrowableStackTrace(th, true);
                    }
                }
                // Dismissed after either branch, including the null bundle case.
                LoadingDialog.dismiss();
            }
        });
    }

    // Register overlay
    protected void showRegisterPage() {
        // User-name registration panel, pageState 6. It animates from the phone registration (1)
        // or its captcha (102), and the password field is cleared.
        bindCodePanel.setVisibility(View.VISIBLE);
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
        passwordInput2.setText("");
    }

    /**
     * Checks run in order: empty name, name format, 9-11 digit names, phone names, empty password,
     * password format, then the terms box. Each failure stops with a toast and focus.
     */
    protected boolean validateLoginInput() {
        accountName = accountInput4.getText().toString().replace("\n", "").trim();
        accountPassword = passwordInput2.getText().toString().replace("\n", "").trim();
        if (accountName.length() == 0) {
            ToastUtils.show(context, "请输入用户名");
            focusBindPassword();
            return false;
        }
        if (!SdkCore.authManager.checkAccount4Bili(accountName)) {
            ToastUtils.show(context, "用户名格式不正确，请输入正确的用户名");
            focusBindPassword();
            return false;
        }
        if (SdkCore.authManager.checkAccountQQ(accountName)) {
            ToastUtils.show(context, "请不要使用9-11位纯数字用户名");
            focusBindPassword();
            return false;
        }
        if (SdkCore.authManager.checkPhone(accountName)) {
            ToastUtils.show(context, "请不要使用电话作为用户名");
            focusBindPassword();
            return false;
        }
        if (accountPassword.length() == 0) {
            ToastUtils.show(context, "请输入密码");
            focusBindAccount();
            return false;
        }
        if (!SdkCore.authManager.checkPassword(accountPassword)) {
            ToastUtils.show(context, "密码格式不正确，请输入正确的密码");
            focusBindAccount();
            return false;
        }
        // The box state is stored in agreedToTerms before it is tested.
        this.agreedToTerms = agreementLayout.isChecked();
        if (!this.agreedToTerms) {
            ToastUtils.show(context, "您没有同意我们的服务条款");
            focusPasswordField();
            return false;
        }
        return true;
    }

    /**
     * Sends the reset with the phone, country code, SMS code and new password. Only a true result
     * shows the login panel; false changes nothing.
     */
    protected void changePassword() {
        final String username = mobileInput.getText().toString().trim();
        String code = phoneCodeInput.getText().toString().trim();
        final String password = newPasswordInput.getText().toString().trim();
        String countryCode = String.valueOf(CountryCodes.countryList.get(CountryCodes.countryIndex).getCode());
        SdkCore.accountRequest.runTelLoginTask(username, countryCode, code, password, new SimpleTaskCallBackListener(Login_RegActivity.this.context) {
            public void onSuccess(Bundle resultBundle) {
                boolean result = resultBundle.getBoolean("result");
                if (result) {
                    showLoginPage();
                    ToastUtils.show(context, "修改成功");
                }
            }
        });
    }

    /**
     * Each request code is tested on its own, without else, so exactly one branch applies per
     * code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Apple uses the same value for request and result code, and needs data to carry
        // apple_code.
        if (requestCode == BSGameAppleLoginActivity.APPLE_LOGIN_CODE && resultCode == BSGameAppleLoginActivity.APPLE_LOGIN_CODE && data != null) {
            appleLoginSubmit(data.getStringExtra("apple_code"));
        }
        // One-click sign-on result. Result 0 (canceled) returns to the login panel; otherwise the
        // key name depends on the sign-on flow in use.
        if (requestCode == captchaRequestCode2) {
            LoadingDialog.show(this.context, null, "数据发送中，请稍候...", true, false);
            if (resultCode == 0) {
                showLoginPage();
                LoadingDialog.dismiss();
                ToastUtils.show(this.context, "授权登录失败：用户取消授权");
                return;
            }
            String accessKey;
            // The old flow returns access_key and the new one returns code. A null value counts as
            // a cancel.
            if (!SdkConfigManager.getInstance().isUseNewSsoLogin()) {
                accessKey = data.getExtras().getString("access_key");
            } else {
                accessKey = data.getExtras().getString("code");
            }
            if (accessKey == null) {
                showLoginPage();
                LoadingDialog.dismiss();
                ToastUtils.show(this.context, "授权登录失败:用户取消授权");
                return;
            }
            // 释放游客模式登录后获取到的相关信息
            SdkCore.authManager.loginoutTourist(this.context);
            this.currentUser.access_token = accessKey;
            this.oneKeyLogin(null);
        }

        // 2001 or 2002 resume the auto-login checks. 2003 closes this screen and opens the login
        // switch with the keykey extra.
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
        // The license screen may ask to log out both accounts, in which case the caller gets 6002.
        if (requestCode == licenseRequestCode) {
            if (resultCode == 1001) {
                returnLoginResult();
            } else if (resultCode == 1005) {
                finishTouristLogin();
            } else if (resultCode == 1007) {
                returnAutoLoginResult();
            } else if (resultCode == 1006 || resultCode == 1002 || resultCode == 1008) {
                SdkCore.authManager.loginoutUser(context);
                SdkCore.authManager.loginoutTourist(context);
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

        // Web pages under 3001 return type_js: "0" clears the credentials on the current panel,
        // "1" logs in again with the current fields, "2" shows the login panel, and anything else
        // is reported with type_json.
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

        // Account-login captcha. The login panel shows first, then a model retries
        // loginWithCaptcha.
        if (requestCode == 5555) {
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
                    // A missing model is reported unless type_js is exactly "-1", the default kept
                    // when the extra is absent or reading fails.
                    if (pushCaptch != null) {
                        loginWithCaptcha(pushCaptch);
                    } else if (!TextUtils.equals("-1", type)) {
                        reportCaptchaFailure(-8888, "pushCaptch is null");
                    }
                } else {
                    reportCaptchaFailure(-8888, "data is null");
                }
            }
        }

        // Apple-bind captcha: the bind panel is shown and the stored name, password and
        // captchaToken are resent.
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
                        reportCaptchaFailure(-8888, "pushCaptch is null");
                    }
                } else {
                    reportCaptchaFailure(-8888, "data is null");
                }
            }
        }

        // Tourist captcha: the model's type is forced to "geetest" before startLogin retries
        // lastAccount2.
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
                        // The type is overwritten whatever the model carried.
                        pushCaptch.setCaptcha_type("geetest");
                        startLogin(lastAccount2, pushCaptch);
                    } else if (!TextUtils.equals("-1", type)) {
                        reportCaptchaFailure(-8888, "pushCaptch is null");
                    }
                } else {
                    reportCaptchaFailure(-8888, "data is null");
                }
            }
        }

        // SMS captcha: same forced type, resent for accountInput3.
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
                        reportCaptchaFailure(-8888, "pushCaptch is null");
                    }
                } else {
                    reportCaptchaFailure(-8888, "data is null");
                }
            }
        }

        // Tourist-bind sign-on result. Cancel or a missing key returns to the Apple panel; a key
        // goes through renewSession.
        if (requestCode == bindRequestCode2) {
            LoadingDialog.show(this.context, null, "数据发送中，请稍候...", true, false);
            if (resultCode == 0) {
                showAppleLogin();
                LoadingDialog.dismiss();
                ToastUtils.show(this.context, "授权登录失败：用户取消授权");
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
                ToastUtils.show(this.context, "授权登录失败:用户取消授权");
                return;
            }
            // 释放游客模式登录后获取到的相关信息
            SdkCore.authManager.loginoutTourist(this.context);
            this.currentUser.access_token = accessKey;
            this.renewSession(accessKey);
        }

        // Agreement page result. state "0" exits the app, "1" with type 0 or 2 saves the agreement
        // version for authInfo.mMid, and every other case replays the current step.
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

        // These captcha results act only for 3002. A missing model or bad data shows the login
        // panel and logs out, instead of leaving the user stuck.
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
                    SdkCore.authManager.loginout(this.context);
                    LogUtils.printThrowableStackTrace(e, true);
                }
                if (pushCaptch != null) {
                    checkAuth(pushCaptch);
                } else {
                    mainContainer.setVisibility(View.VISIBLE);
                    showLoginPage();
                    SdkCore.authManager.loginout(this.context);
                    if (!TextUtils.equals("-1", type)) {
                        reportCaptchaFailure(-8888, "pushCaptch is null");
                    }
                }
            } else {
                mainContainer.setVisibility(View.VISIBLE);
                showLoginPage();
                SdkCore.authManager.loginout(this.context);
                reportCaptchaFailure(-8888, "data is null");
            }
        }

        // One-click captcha retries oneKeyLogin with the model.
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
                    SdkCore.authManager.loginout(this.context);
                    LogUtils.printThrowableStackTrace(e, true);
                }
                if (pushCaptch != null) {
                    oneKeyLogin(pushCaptch);
                } else {
                    mainContainer.setVisibility(View.VISIBLE);
                    showLoginPage();
                    SdkCore.authManager.loginout(this.context);
                    if (!TextUtils.equals("-1", type)) {
                        reportCaptchaFailure(-8888, "pushCaptch is null");
                    }

                }
            } else {
                mainContainer.setVisibility(View.VISIBLE);
                showLoginPage();
                SdkCore.authManager.loginout(this.context);
                reportCaptchaFailure(-8888, "data is null");
            }
        }

        // User-token captcha resends pendingAuth.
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
                    SdkCore.authManager.loginout(this.context);
                    LogUtils.printThrowableStackTrace(e, true);
                }
                if (pushCaptch != null) {
                    loginByAccessKey(this.pendingAuth, pushCaptch);
                } else {
                    mainContainer.setVisibility(View.VISIBLE);
                    showLoginPage();
                    SdkCore.authManager.loginout(this.context);
                    if (!TextUtils.equals("-1", type)) {
                        reportCaptchaFailure(-8888, "pushCaptch is null");
                    }
                }
            } else {
                mainContainer.setVisibility(View.VISIBLE);
                showLoginPage();
                SdkCore.authManager.loginout(this.context);
                reportCaptchaFailure(-8888, "data is null");
            }
        }

        // Tourist-token captcha resends pendingAuth.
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
                    SdkCore.authManager.loginout(this.context);
                    LogUtils.printThrowableStackTrace(e, true);
                }
                if (pushCaptch != null) {
                    loginWithAuth(this.pendingAuth, pushCaptch);
                } else {
                    mainContainer.setVisibility(View.VISIBLE);
                    showLoginPage();
                    SdkCore.authManager.loginout(this.context);
                    if (!TextUtils.equals("-1", type)) {
                        reportCaptchaFailure(-8888, "pushCaptch is null");
                    }
                }
            } else {
                mainContainer.setVisibility(View.VISIBLE);
                showLoginPage();
                SdkCore.authManager.loginout(this.context);
                reportCaptchaFailure(-8888, "data is null");
            }

        }
        // Real-name captcha resends the fields chosen by authMode.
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
                        // authMode 0 means the onCreate form; other values mean showAuthView's
                        // fields.
                        if (authMode == 0) {
                            name = captchaCodeInput.getText().toString().replaceAll(" ", "");
                            idNumber = idInput.getText().toString().replaceAll(" ", "");
                        } else {
                            name = altInput.getText().toString().replaceAll(" ", "");
                            idNumber = altCodeInput.getText().toString().replaceAll(" ", "");
                        }
                        verifyRealName(name, idNumber, authMode, pushCaptch);
                    } else if (!TextUtils.equals("-1", type)) {
                        reportCaptchaFailure(-8888, "pushCaptch is null");
                    }
                } else {
                    reportCaptchaFailure(-8888, "data is null");
                }
            }
        }

        // Tourist real-name captcha retries loginByPassword.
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
                        reportCaptchaFailure(-8888, "pushCaptch is null");
                    }
                } else {
                    reportCaptchaFailure(-8888, "data is null");
                }
            }
        }

        // Real-name web result. back_type_anti shows the anti-indulgence message, back_type_limit
        // logs out, and anything else marks the stored user verified.
        if (requestCode == RealNameWebActivity.RESULT_CODE_LOGIN_REG) {
            String type = data.getStringExtra("type");
            int code = data.getIntExtra("code", -1);
            String message = data.getStringExtra("message");
            if (TextUtils.equals(type, "back_type_anti")) {
                handleLoginError(code, message);
            } else if (TextUtils.equals(type, "back_type_limit")) {
                mainContainer.setVisibility(View.VISIBLE);
                showLoginPage();
                SdkCore.authManager.loginout(this.context);
            } else {
                UserParcelable user = new UserStore(this.context).load();
                user.realname_verified = 1;
                new UserStore(this.context).saveUser(user);
                SdkCore.userCache.saveUser(user);
                // authType2 decides the next step. -1 finishes registration, 2 checks the
                // auto-login agreement, 1 the user agreement, 3 finishes a tourist login and 4
                // hands over to the tourist screen.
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
                        UserParcelable user1 = new UserStore(this.context).load();
                        LicenseStore licenseStore = new LicenseStore(this.context);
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
                // Reset so a later real-name result starts from registration.
                authType2 = -1;
            }
        }

        // Dispatch page result: back to the login panel, logged out.
        if (requestCode == 10001) {
            mainContainer.setVisibility(View.VISIBLE);
            showLoginPage();
            SdkCore.authManager.loginout(this.context);
        }
    }

    /**
     * Checks run in order. Locked pages return first, special pages go to a fixed page, and the
     * rest follow the else chain or cancel by loginMode.
     */
    @Override
    public void onBackPressed() {
        backEnabled = false;
        // Pages 19, 18, 14, 12 and 106 swallow the key; 10 shows a toast.
        if (pageState == 19) {
            return;
        }
        if (pageState == 18) {
            return;
        }
        // The tourist page returns to login only when one-click is available.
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
        // Page 11 clears the login fields, then falls through to the cancel branch, which for
        // loginMode 0 shows the login panel.
        if (pageState == 11) {
            accountInput2.setText("");
            passwordInput.setText("");
        }

        if (pageState == 106) {
            return;
        } else if (pageState == 5) {
            // If loginResultJson is still null, nothing is stored but the caller is still woken.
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
            // A bind registration returns to the Apple panel and drops the flag.
            actionCode = -1;
            showAppleLogin();
        } else { // cancel
            JSONObject json;
            // loginMode 0 cancels with 6002 from pages 0 and 4, and otherwise shows the login
            // panel. For example, the activation page (3) goes back to login.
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
                // One-click mode cancels from page 4; elsewhere it tries showPhoneBindPage.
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
                // Phone-registration mode (1) cancels with 6001.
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

    /**
     * Builds every panel reference once, then picks the starting panel from the intent extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so even the early finish below makes onDestroy send a 6002 cancel.
        resultPending = true;
        authType = getIntent().getIntExtra("CallingPid", 0);
        // Without a live SDK instance the screen finishes before any layout is set.
        if (ObraTix.getInstance() == null) {
            finish();
            return;
        }
        setContentView(ResourceIds.LayoutRes.loginMain);
        try {
            // These BuvidManager keys are cleared on every launch; errors are swallowed.
            BuvidManager.remove(this, "u3dTag");
            BuvidManager.remove(this, "dc_action");
            BuvidManager.remove(this, "dc_view");
            BuvidManager.remove(this, "dc_type");
            BuvidManager.remove(this, "onExit");
        } catch (Throwable th) {
        }
        autoLoginEnabled = SdkConfigManager.getInstance().isTouristRegisterEnabled();
        forgotPasswordEnabled = SdkConfigManager.getInstance().isNamePwdRegisterEnabled();
        context = this;
        userStore = new UserStore(this.context);
        this.currentUser = new UserParcelable();
        touristStore = new TouristUserStore(this.context);
        accountStore = new AccountStore(this.context);
        mainContainer = findViewById(ResourceIds.IdRes.loginMainId);
        loginPanel = findViewById(ResourceIds.IdRes.loginLayout);
        loginContainerView = (LinearLayout) findViewById(ResourceIds.IdRes.registerLayout);
        // registerPanel and loginContainerView are the same view.
        registerPanel = loginContainerView;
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
        // The area label is set only when the country list has entries.
        if (!(CountryCodes.countryList == null || CountryCodes.countryList.size() <= 0)) {
            areaText.setText(CountryCodes.countryList.get(CountryCodes.countryIndex).getName());
        }
        this.areaPopupController = new AreaPickerPopup(this.context, this.areaText, this.areaLayout, this.loginContainerView, this.areaLayout, this.areaPopupArrow);
        areaLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                areaPopupArrow.setImageResource(ResourceUtils.getDrawableId(context, "obratix_arrow_up"));
                areaPopupController.showPopup();
            }
        });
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
        userinfoCacheStore = new UserinfoCacheStore(this.context);
        userInfoCache = userinfoCacheStore.load();
        // tourist_bind saves the passed name and password as the stored user before
        // initViewsAndListeners, so fillSavedAccount shows them.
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
        // login chooses between a silent user login, the one-click or login panel, and a silent
        // tourist login.
        if (extras.getString("intent").equals("login")) {
            eventReporter = new InfocReporter(this.context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1", SdkConfig.platform, SdkConfig.channel, "3");
            thirdPartyLoginHelper = new OneClickLoginChecker();
            currentUser = new UserStore(this.context).load();
            touristUser = new TouristUserStore(this.context).load();
            // A stored user token wins. The dialog is hidden while loginWithCache(true) runs.
            if (currentUser != null && !TextUtils.isEmpty(currentUser.access_token)) {
                LoadingDialog.show(this.context, null, "数据发送中，请稍候...", true, false);
                mainContainer.setVisibility(View.GONE);
                loginWithCache(true);
            } else if (touristUser == null
                    || TextUtils.isEmpty(touristUser.access_token)
                    || TextUtils.isEmpty("" + touristUser.uid_long)
                    || !touristUser.is_login) {
                // Without a logged-in tourist, one-click availability picks the panel.
                autoLogin = thirdPartyLoginHelper.checkOneClickLogin(this, eventReporter);
                if (autoLogin) {
                    loginMode = 4;
                    pageState = 4;
                    accountPanelView.setVisibility(View.VISIBLE);
                } else {
                    loginPanel.setVisibility(View.VISIBLE);
                }
            } else {
                // A logged-in tourist with a token is refreshed silently.
                LoadingDialog.show(this.context, null, "数据发送中，请稍候...", true, false);
                mainContainer.setVisibility(View.GONE);
                loginWithTouristOrUser();
            }
            initViewsAndListeners();
            // true empties the fields that fillSavedAccount filled.
            isSwitchUser = extras.getBoolean("isSwitchUser");
            if (isSwitchUser) {
                accountInput2.setText("");
                passwordInput.setText("");
            }
        } else if (extras.getString("intent").equals("register")) {
            // register opens phone registration directly, without initViewsAndListeners.
            showPhoneLogin();
        }
        SdkConfig.appId = extras.getString("appId");
        SdkConfig.channel = extras.getString("channel");
        SdkConfig.serverId = extras.getString("serverId");
        SdkConfig.merchantId = extras.getString("merchantId");
        SdkConfig.key = extras.getString("key");
        SdkConfig.appKey = extras.getString("appKey");
        // An old result under the same key is removed, so the caller does not read a stale one.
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
        // Shows whole seconds left, such as "59" for 59999 ms, and blocks clicks until the end
        // restores "获取".
        countdownHelper = new ClickHandler.ButtonCountdown(getCodeButton) {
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
        // Type 0 sends without the agreement check and disables both buttons; type 1 requires
        // agreeLayout to be checked.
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
        // Focus on the password scrolls the form down 200 pixels; losing focus hides both clear
        // buttons.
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
        accountInput3.setTransformationMethod(new MaskTransformation());
        confirmInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        forgotPasswordLink = (TextView) findViewById(ResourceIds.IdRes.otherRegister);
        // The link opens the user-name registration panel.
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
        // The close button acts like the back key.
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The paid-download tip returns result -2.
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
        topTipText.setText("" + SdkConfigManager.getInstance().getAuthContent());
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
        // Nothing is sent unless both fields pass checkRealNameInput. An authType2 of 3 goes to
        // password login instead of real-name verification.
        captchaSubmitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ClickHandler.checkRealNameInput(context, captchaCodeInput, idInput)) {
                    if (authType2 == 3) {
                        loginByPassword((CaptchModel) null);
                        return;
                    }
                    String realName = captchaCodeInput.getText().toString().replaceAll(" ", "");
                    String idCard = idInput.getText().toString().replaceAll(" ", "");
                    authMode = 0;
                    verifyRealName(realName, idCard, authMode, (CaptchModel) null);
                }
            }
        });
        // Real-name success button. authType2 selects the flow to resume; with -1, loginMode
        // decides between the login panel and a bare success.
        submitActionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (authType2 != -1) {
                    switch (authType2) {
                        case 1:
                            LicenseStore licenseStore = new LicenseStore(context);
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
                            UserParcelable currentUser = new UserStore(context).load();
                            LicenseStore licenseStore2 = new LicenseStore(context);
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
        // After user-name registration, real-name registration decides between the real-name form
        // and the usual return.
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
        // One-click sign-on under captchaRequestCode2.
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                launchSsoAuthorize(captchaRequestCode2);
            }
        });
        switchLoginText = (TextView) findViewById(ResourceIds.IdRes.oneClickLoginSwitchUserText);
        // Leaves the one-click panel for the plain login panel.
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
        // User-name registration starts with an empty captcha.
        registerSubmitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (validateLoginInput()) {
                    doRegister("");
                }
            }
        });
    }

    /**
     * Releases popups, handler messages and timers before sending any pending result.
     */
    @Override
    protected void onDestroy() {
        LoadingDialog.dismiss();
        if (accountPopup != null) {
            accountPopup.dismiss();
            accountPopup = null;
        }
        if (areaPopup != null) {
            areaPopup.dismissPopup();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (countdownHelper != null) {
            countdownHelper.cancel();
            countdownHelper = null;
        }

        if (codeCountDownTimer != null) {
            codeCountDownTimer.cancel();
            codeCountDownTimer = null;
        }

        // Set only when no result or handover happened, so a swipe-away still wakes the caller
        // with 6002.
        if (resultPending) {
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
        super.onDestroy();
    }


    // 配置tourist对象 并存储
    public void saveTouristInfoWithAuth(ObraTixAuth authModel) {
        // Builds a new tourist from the auth. Fields not set here start at their defaults, and
        // is_login marks it for the next launch.
        TouristUserParceable tourist = new TouristUserParceable();

        if (!TextUtils.isEmpty(authModel.mMid)) {
            tourist.uid_long = Long.parseLong(authModel.mMid);
        }

        if (authModel.mUName != null) {
            tourist.nickname = authModel.mUName;
        }
        tourist.access_token = authModel.mAccessKey;
        tourist.refresh_token = authModel.mAccessKey;
        // mExpires and mLongExpires must be decimal numbers, because Long.parseLong throws
        // otherwise.
        tourist.expire_in = Long.parseLong(authModel.mExpires);
        tourist.long_expire_in = Long.parseLong(authModel.mLongExpires);
        tourist.avatar = authModel.mAvatar;
        tourist.s_avatar = authModel.mBig_Avatar;
        tourist.last_login_time = SdkConfigManager.getServerTime();
        tourist.realname_verified = authModel.realname_verified;
        tourist.is_login = true;
        touristStore.saveTouristUser(tourist);
    }


    /**
     * Real-name form after registration. pageState 10 makes the back key only show a toast, and it
     * animates from page 1, 6, 102 or 106.
     */
    public void showAuthSubmit() {
        hideAllPanels();
        accountPanelView.setVisibility(View.GONE);
        mainContainer.setVisibility(View.VISIBLE);
        agreePanelView.setVisibility(View.VISIBLE);
        captchaPanelView.setVisibility(View.GONE);
        authPanel.setVisibility(View.VISIBLE);
        titleView.setText(getString(ResourceIds.StringRes.authTitle));
        captchaPanel.setVisibility(View.GONE);
        closeButton.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.GONE);
        successIcon.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);

        enterAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.toLeft);
        exitAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.fromRight);
        if (pageState == 1) {
            loginContainerView.setAnimation(enterAnimation);
        } else if (pageState == 6) {
            bindCodePanel.setAnimation(enterAnimation);
        } else if (pageState == 102) {
            captchaFormPanel.setAnimation(enterAnimation);
        } else if (pageState == 106) {
            loginHintPanelView.setAnimation(enterAnimation);
        }
        agreePanelView.setAnimation(exitAnimation);
        enterAnimation.start();
        exitAnimation.start();
        loginContainerView.setVisibility(View.GONE);
        bindCodePanel.setVisibility(View.GONE);
        captchaFormPanel.setVisibility(View.GONE);
        loginHintPanelView.setVisibility(View.GONE);
        activationLayout.setVisibility(View.GONE);
        // The form stays until the user submits.
        this.pageState = 10;
    }

    /**
     * 登录&注册账号操作时对应button的OnClickListener.
     */
    class LogRegBtnObtionOnClickListener implements View.OnClickListener {
        /**
         * accountName is passed to sendSmsCode as the captcha text; all shown uses pass "".
         */
        private String accountName;
        private String password;
        private TextView inputView;
        private CountDownTimer timer;
        private Button[] buttons;
        private int actionType = 0;


        /**
         * 构造函数.
         *
         * @param type  当前操作方式
         * @param input 记录输入框
         * @param btns  点击后需要设为不可点击的button
         */
        public LogRegBtnObtionOnClickListener(int type, TextView input, String accountName, String password, CountDownTimer timer, Button... btns) {
            this.inputView = input;
            this.accountName = accountName;
            this.password = password;
            this.timer = timer;
            this.buttons = btns;
            this.actionType = type;
        }

        /**
         * Checks the phone first. Type 1 also needs the agreement box, and the buttons are
         * disabled after sending.
         */
        @Override
        public void onClick(View v) {
            if (ClickHandler.checkPhoneInput(context, inputView)) {
                if (1 == actionType && !agreeLayout.isChecked()) {
                    ToastUtils.show(context,
                            "您没有同意我们的服务条款");
                    return;
                }
                sendSmsCode(inputView, this.accountName, null);
                for (Button button : buttons) {
                    button.setClickable(false);
                }
            }
        }
    }

    /**
     * Same form as showAuthSubmit, but it records authType in authType2, also animates from the
     * activation page (3) and hides the login panel.
     */
    public void showLoginAuthSubmit(int authType) {
        hideAllPanels();
        this.authType2 = authType;
        accountPanelView.setVisibility(View.GONE);
        mainContainer.setVisibility(View.VISIBLE);
        agreePanelView.setVisibility(View.VISIBLE);
        captchaPanelView.setVisibility(View.GONE);
        authPanel.setVisibility(View.VISIBLE);
        titleView.setText(getString(ResourceIds.StringRes.authTitle));
        captchaPanel.setVisibility(View.GONE);
        closeButton.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.GONE);
        successIcon.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);

        enterAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.toLeft);
        exitAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.fromRight);
        if (pageState == 1) {
            loginContainerView.setAnimation(enterAnimation);
        } else if (pageState == 6) {
            bindCodePanel.setAnimation(enterAnimation);
        } else if (pageState == 102) {
            captchaFormPanel.setAnimation(enterAnimation);
        } else if (pageState == 106) {
            loginHintPanelView.setAnimation(enterAnimation);
        } else if (pageState == 3) {
            activationLayout.setAnimation(enterAnimation);
        }
        agreePanelView.setAnimation(exitAnimation);
        enterAnimation.start();
        exitAnimation.start();
        loginContainerView.setVisibility(View.GONE);
        bindCodePanel.setVisibility(View.GONE);
        captchaFormPanel.setVisibility(View.GONE);
        loginHintPanelView.setVisibility(View.GONE);
        loginPanel.setVisibility(View.GONE);
        activationLayout.setVisibility(View.GONE);
        this.pageState = 10;
    }
}
