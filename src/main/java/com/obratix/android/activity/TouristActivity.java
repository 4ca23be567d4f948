/*
 * Takes a guest ("tourist") account through upgrading to a phone-bound account, real-name
 * verification, and the limit and anti-indulgence notices. All of this runs in one activity that
 * shows and hides its panels in place. onCreate reads the "intent" extra and opens one of four
 * entry points; from then on the int field stage records which panel is up. That field decides how
 * back presses, captcha results and the bind callback go on. The presenter callbacks doCaptcha,
 * doPHoneGet and doTouristBind, plus onActivityResult for the captcha, agreement, license and
 * real-name screens, feed back into this stage machine. A result reaches the waiting caller
 * through setResultAndFinish, keyed by the calling pid, and onDestroy posts a cancel result if
 * nothing else did.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.ObraTix;
import com.obratix.android.ErrorMessages;
import com.obratix.android.SdkCore;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.InfocReporter;
import com.obratix.android.api.SdkConfigManager;
import com.obratix.android.buvid.BuvidManager;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.helper.ActivityCallHelper;
import com.obratix.android.helper.LoginResultHelper;
import com.obratix.android.helper.PayRequest;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.CaptchaResult;
import com.obratix.android.model.LicenseStore;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.TouristUserStore;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.presenter.CaptchaMModel;
import com.obratix.android.presenter.CaptchaPresenter;
import com.obratix.android.presenter.CaptchaView;
import com.obratix.android.presenter.PhoneGetMModel;
import com.obratix.android.presenter.PhoneGetPresenter;
import com.obratix.android.presenter.PhoneGetView;
import com.obratix.android.presenter.TouristBindPresenter;
import com.obratix.android.presenter.TouristBindView;
import com.obratix.android.utils.AreaPickerPopup;
import com.obratix.android.utils.ClickHandler;
import com.obratix.android.utils.CountryCodes;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ResourceUtils;
import com.obratix.android.utils.ToastUtils;
import com.obratix.android.widget.CheckBoxAgreeLayout;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three view interfaces are how the presenters report back: CaptchaView through doCaptcha,
 * PhoneGetView through doPHoneGet and TouristBindView through doTouristBind.
 */
public class TouristActivity extends BaseActivity implements CaptchaView, PhoneGetView, TouristBindView {
   /**
    * Request code for LicenseAgreementActivity. onActivityResult maps its result 1003 to returning
    * the tourist login and 1004 to logging both users out and returning error 6002.
    */
   private static int licenseRequestCode = 9001;
   private TextView logoutText;
   private TextView backText;
   private Button upgradeButton;
   /**
    * Read from the "CallingPid" extra. setResultAndFinish uses it as the key into
    * ActivityCallHelper.pidResultMap and pidLockMap, so the result is stored and signalled for
    * this caller's entry.
    */
   private int callingPid;
   /**
    * Launch extras. Most methods call getString("intent").equals(...) on them, so the "intent"
    * extra has to be present for those methods to run.
    */
   private Bundle intentExtras;
   /**
    * Tourist session loaded from userStore. doTouristBind clears the stored copy, but this
    * in-memory one stays, and checkRealNameThenContinue still reads its uid after the bind.
    */
   private TouristUserParceable touristUser;
   private TouristUserStore userStore;
   private RelativeLayout tipLayout;
   private TextView tipText;
   private AreaPickerPopup tipHelper;
   /**
    * Looked up and wired once in showUpgradePanel. The submit handler uses accountInput as the
    * phone number, passwordInput (bound to the captcha field) as the SMS code and confirmInput as
    * the new password.
    */
   private EditText accountInput;
   private EditText passwordInput;
   private EditText confirmInput;
   private ImageButton accountClearButton;
   private ImageButton passwordClearButton;
   private CheckBoxAgreeLayout agreeLayout;
   private Button submitBindButton;
   private Button sendCodeButton;
   /**
    * Created together with the bind form. It starts only after doPHoneGet reports a code was sent,
    * and onDestroy cancels it and drops the reference.
    */
   private ClickHandler.ButtonCountdown countdownTimer;
   private ImageView captchaImage;
   private EditText captchaInput;
   private Button captchaConfirmButton;
   private TextView welcomeNameText;
   private Button welcomeConfirmButton;
   /**
    * Bound in onCreate to the name and ID-number fields of the real-name form. submitCaptcha reads
    * both with every space removed.
    */
   EditText usernameInput;
   /**
    * Taken from the "request" extra. Its order fields are copied into the strings below, which
    * feed the pay-cancel reports sent from back and close.
    */
   private PayRequest payRequest;
   private String outTradeNo;
   private String orderSign;
   private String notifyUrl;
   private String productId;
   private Button antiSubmitButton;
   private TextView antiFirstText;
   private TextView antiSecondText;
   private TextView limitNameText;
   private TextView limitContentText;
   private TextView limitCloseText;
   private Button limitBindButton;
   private ImageView titleLogo;
   private ImageView titleLogoNew;
   EditText loginPasswordInput;
   private Button loginSubmitButton;
   private Button skipButton;
   private ImageButton usernameClearButton;
   private ImageButton loginPasswordClearButton;
   private View successPanel;
   private View tipPanel;
   private TextView idTopTipText;
   private View panelView;
   private View upgradePanel;
   private View bindPanel;
   private View loginPanel;
   private View loadingMask;
   private View captchaPanel;
   private View touristPanel;
   private View antiIndulgencePanel;
   private View antiIndulgenceLayout;
   private View touristLimitLayout;
   private ImageButton backButton;
   private ImageButton closeButton;
   private TextView titleText;
   private Animation inAnimation;
   private Animation outAnimation;
   /**
    * The phone number and password from the last submit that passed validation. continueAuthFlow
    * uses them to log the new account in, or hands them to openTouristBind.
    */
   private String pendingUsername;
   private String pendingPassword;
   /**
    * The field names do not follow the types. phonePresenter is a CaptchaPresenter
    * (requestCaptcha) and captchaPresenter is a PhoneGetPresenter (requestPhoneCode);
    * releasePresenters releases all three.
    */
   CaptchaPresenter phonePresenter;
   PhoneGetPresenter captchaPresenter;
   TouristBindPresenter registerPresenter;
   /**
    * Set in submitCaptcha from the stored user (authpay) or the tourist. If neither exists, it
    * keeps its earlier value.
    */
   String uidString;
   /**
    * showLoginPanel resets it to 0. onBackPressed refuses to leave while it is 3, or while both it
    * and stage are 4. continueAuthFlow returns the tourist login when it is 3 and stage is 0.
    */
   private int realNameState;
   /**
    * Panel state. 0 is the welcome panel, 1 the upgrade reached from it, 2 the tourist-pay panel
    * and 102 the upgrade reached from that. 101 and 103 are the image captcha over 1 and 102. 13
    * and 14 are the upgrade opened from the limit notice (14 when "from" is "login"), 104 is the
    * captcha over those, and -1 is the limit notice or authpay. The methods compare literal
    * numbers that equal the constants below.
    */
   private int stage;
   private InfocReporter eventReporter;
   private TextView touristNameText;
   private final int stageNone = 0;
   private final int stageUpgrade = 1;
   private final int stageBindPhone = 2;
   private final int stageRealName = 3;
   private final int stageLoginBind = 4;
   private final int codeCaptchaFailed = 12;
   private final int stageTouristLimit = 13;
   private final int stageLoginLimit = 14;
   private final int msgShowCaptcha = 1001;
   private final int msgShowUpgrade = 1002;
   private final int stageUpgradeCaptcha = 101;
   private final int stageTouristBound = 102;
   private final int stageUpgradeBind = 103;
   private final int stageLimitCaptcha = 104;
   /**
    * The activity itself, which is why ActivityCallHelper calls can cast it to Activity.
    */
   Context appContext = this;
   private boolean antiIndulgenceEnabled = false;
   boolean backPressHandled = false;
   /**
    * Defaults for the pay reports when no pay request was passed.
    */
   private String totalFee = "0";
   private String accountName = "";
   private String roleName = "";
   private String gameMoney = "0";
   private String subjectName = "";
   private String payVersion = "";
   /**
    * Stays true until a path produces its own result or hands off to another screen. While it is
    * still true, onDestroy posts a 6001 cancel result, so every finishing path either clears it or
    * goes through setResultAndFinish.
    */
   private boolean notifyOnDestroy = true;
   /**
    * Set when the bind button on the limit notice is tapped. While set, onNewIntent no longer
    * redraws the limit notice over the upgrade form.
    */
   private boolean fromBindFlow = false;
   /**
    * Set for the tourist, touristpay and authpay entries. onNewIntent ignores limit intents while
    * it is true.
    */
   private boolean touristMode = false;
   /**
    * Copied from static flags on PaymentActivity and CaptchaWebActivity. A touristLimit launch
    * that arrives while it is true finishes at once without a cancel result.
    */
   private boolean captchaInProgress = false;
   String fromSource = "";
   /**
    * clearDcState is the only writer that clears it. onDestroy persists the dc keys only while it
    * is still true.
    */
   private boolean sendDcReport = true;
   // 12: anti-indulgence tip, 1001: image captcha, 1002: back to the upgrade panel
   private Handler messageHandler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message message) {
         switch(message.what) {
            case 12:
               TouristActivity.this.showAntiIndulgence((String) message.obj, message.arg1);
               break;
            case 1001:
               TouristActivity.this.showCaptchaPanel((CaptchModel) message.obj);
               break;
            case 1002:
               TouristActivity.this.showUpgradePanel();
               break;
         }
      }
   };
   private final int defaultStage = 1;
   /**
    * Code delivered by doPHoneGet on a successful send. It is passed unchanged to
    * requestTouristBind with the form values.
    */
   String smsCode = "";
   /**
    * Holds -1 until startActionFlow runs. The agreement result (request 3002) replays it into
    * onUpgradeResult, where -1 matches no case and does nothing.
    */
   private int pendingActionCode = -1;
   /**
    * The pay request's uid as text, or empty. The agreement result uses it as the key for
    * saveAgreement.
    */
   String uidText = "";

   /**
    * Splits on '#' and wraps every odd segment in a colored font tag. For example "a#b#c" becomes
    * "a<font color='#23aee5'>b</font>c". String.split drops trailing empty parts, so "#b#" splits
    * to ["", "b"] and yields just the colored "b". Empty or null text gives "".
    */
   private String formatHighlight(String text) {
      if (TextUtils.isEmpty(text)) {
         return "";
      } else {
         StringBuffer buffer = new StringBuffer();
         String[] parsed;
         // Text without '#' is returned as is, so plain notices pass through unchanged.
         if (text.contains("#")) {
            parsed = text.split("#");
            for(int idx = 0; idx < parsed.length; ++idx) {
               String segment;
               if (idx % 2 != 0) {
                  buffer.append("<font color='#23aee5'>");
                  buffer.append(parsed[idx]);
                  segment = "</font>";
               } else {
                  segment = parsed[idx];
               }
               buffer.append(segment);
            }
         } else {
            buffer.append(text);
         }
         return buffer.toString();
      }
   }

   /**
    * Called from onDestroy. Each presenter is null-checked because onCreate can finish before
    * creating them.
    */
   private void releasePresenters() {
      if(phonePresenter != null) {
         this.phonePresenter.release();
      }
      if(captchaPresenter != null) {
         this.captchaPresenter.release();
      }
      if(registerPresenter != null) {
         this.registerPresenter.release();
      }
   }

   /**
    * Code 1 follows a bind from the welcome flow: it reports the registration, shows a toast and
    * then starts the real-name step. Code 2 follows a bind from the login limit notice and goes
    * straight to the real-name step. Both clear the dc keys, and any other value, including the
    * initial -1, does nothing.
    */
   private void onUpgradeResult(int result) {
      switch(result) {
         case 2:
            this.clearDcState();
            this.checkRealNameThenContinue();
            break;
         case 1:
            this.eventReporter = new InfocReporter(this.appContext);
            this.eventReporter.reportRegister(0, this.pendingUsername, 0, "");
            ToastUtils.show(this.appContext, "\u5347\u7ea7\u6210\u529f");
            this.checkRealNameThenContinue();
            this.clearDcState();
            break;
      }
   }

   /**
    * Builds the anti-indulgence text for the minor-limit codes and posts it to the handler as
    * message 12, so showAntiIndulgence runs on the main thread. Codes not listed start with an
    * empty tip. A non-empty entry in minorGuardianTips for the code replaces the built-in tip.
    */
   private void showServerError(int code, String message) {
      String tip;
      switch(code) {
         case 500034:
            tip = SdkConfigManager.minorBlockedTip;
            break;
         case 500035:
            tip = SdkConfigManager.minorDailyLimitTip;
            break;
         case 500037:
            tip = SdkConfigManager.minorTimeSlotTip;
            break;
         case 500038:
            tip = SdkConfigManager.minorDurationTip;
            break;
         default:
            tip = "";
            break;
      }

      String configuredTip;
      // Any failure of the map lookup leaves the tip chosen by the switch in place.
      try {
         configuredTip = SdkConfigManager.minorGuardianTips.get(code);
      } catch (Throwable e) {
         configuredTip = tip;
      }

      if(!TextUtils.isEmpty(configuredTip)) {
         tip = configuredTip;
      }

      Message msg = new Message();
      msg.what = 12;
      // Codes 500037 and 500038 send the tip unchanged, with arg1 = 1 so the parental tip is shown
      // under it. Other codes substitute the message for "%1%" literally; a missing one gives "".
      if(code != 500037 && code != 500038) {
         try {
            // Example: code 500035 with message "30" sends the tip with every "%1%" replaced by
            // "30". A null message replaces the placeholder with "".
            msg.obj = tip.replace("%1%", message != null ? message : "");
         } catch (Throwable e) {
         }
      } else {
         msg.obj = tip;
         msg.arg1 = 1;
      }

      this.messageHandler.sendMessage(msg);
      // String concatenation turns a null message into the text "null" in this report.
      this.reportJuvenileResult("" + code, "" + message);
   }

   /**
    * Builds a new reporter from the current SdkConfig statics, which onCreate may have overwritten
    * from the extras. The message and detail are joined with "----", and any failure is only
    * logged.
    */
   private void reportError(int code, String message, String detail) {
      try {
         this.eventReporter = new InfocReporter(this.appContext, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1", SdkConfig.version, SdkConfig.channel, "3");
         this.eventReporter.reportLogin(1, this.accountName, code, message + "----" + detail);
      } catch (Throwable e) {
         LogUtils.printThrowableStackTrace(e, true);
      }
   }

   /**
    * Sends the real-name form for the uid chosen below, with captchModel null on the first try.
    * When the server asks for a captcha, the captcha page result (request 5560) calls this again
    * with the solved model. On success it either marks the stored user verified and continues, or
    * shows the success panel.
    */
   private void submitCaptcha(final CaptchModel captchModel) {
      long i;
      // authpay verifies the logged-in user from UserStore, while the other entries verify the
      // tourist held in memory.
      if(this.intentExtras.getString("intent").equals("authpay")) {
         UserParcelable user = (new UserStore(this.appContext)).load();
         if(user != null) {
            i = user.uid_long;
            this.uidString = String.valueOf(i);
         }
      } else if(this.touristUser != null) {
         i = this.touristUser.uid_long;
         this.uidString = String.valueOf(i);
      }

      // Spaces are removed anywhere in the name and ID number, not only at the ends.
      String realName = this.usernameInput.getText().toString().replaceAll(" ", "");
      String idNumber = this.loginPasswordInput.getText().toString().replaceAll(" ", "");
      SdkCore.accountRequest.runRealNameTask(this.uidString, realName, idNumber, captchModel, new SimpleTaskCallBackListener(this.appContext) {
         @Override
         public void onSuccess(Bundle bundle) {
            TouristActivity.this.usernameInput.setText("");
            TouristActivity.this.loginPasswordInput.setText("");
            // For authpay the verified flag is saved to both UserStore and the session cache
            // before the flow moves on, so later reads see the user as verified.
            if(TouristActivity.this.intentExtras.getString("intent").equals("authpay")) {
               UserParcelable user = (new UserStore(TouristActivity.this.appContext)).load();
               user.realname_verified = 1;
               (new UserStore(TouristActivity.this.appContext)).saveUser(user);
               SdkCore.userCache.saveUser(user);
               TouristActivity.this.continueAuthFlow();
            } else {
               TouristActivity.this.showSuccessPanel();
            }

         }

         @Override
         public void onFailed(Bundle bundle) {
            String errorMessage = bundle.getString("message");
            // A missing e_code gives -1, which falls to the default branch and toasts the server
            // message.
            int num = bundle.getInt("e_code", -1);
            String message = "";
            try {
               message = bundle.getString("limit_alert_message");
            } catch(Throwable e) {

            }

            switch(num) {
               // 200000 and 200001 both open the captcha page with request code 5560, differing
               // only in the faster flag. A minor-limit code shows the blocking notice with
               // limit_alert_message filling the "%1%" placeholder.
               case 200000:
                  TouristActivity.this.startCaptchaVerify(false, 5560);
                  break;
               case 200001:
                  TouristActivity.this.startCaptchaVerify(true, 5560);
                  break;
               case 500034:
               case 500035:
               case 500037:
               case 500038:
                  TouristActivity.this.showServerError(num, message);
                  break;
               default:
                  ToastUtils.show(TouristActivity.this.appContext, errorMessage);
            }

         }
      });
   }

   /**
    * Swaps the content panel for the anti-indulgence layout with a slide, hides back and close,
    * and shows the tip. onBackPressed ignores presses while this layout is visible, so the submit
    * button is the way out. That button clears notifyOnDestroy and exits the game. A status of 1
    * pairs the tip with the parental common tip, and any other status with the common tip.
    */
   private void showAntiIndulgence(String content, int status) {
      this.antiIndulgenceLayout.setVisibility(View.VISIBLE);
      this.inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.toLeft);
      this.outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.fromRight);
      this.antiIndulgenceLayout.setAnimation(this.outAnimation);
      this.antiIndulgencePanel.setAnimation(this.inAnimation);
      this.inAnimation.start();
      this.outAnimation.start();
      this.backButton.setVisibility(View.INVISIBLE);
      this.closeButton.setVisibility(View.GONE);
      this.antiIndulgencePanel.setVisibility(View.GONE);
      this.titleText.setText("提示");
      this.titleLogo.setVisibility(View.VISIBLE);
      this.titleLogoNew.setVisibility(View.GONE);
      this.antiFirstText.setText(Html.fromHtml(content));
      if(status == 1) {
         this.antiSecondText.setText(Html.fromHtml(SdkConfigManager.getInstance().getParentalCommonTip()));
         this.antiSubmitButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
               TouristActivity.this.notifyOnDestroy = false;
               TouristActivity.this.exitGame();
            }
         });
      } else {
         this.antiSecondText.setText(Html.fromHtml(SdkConfigManager.getInstance().getCommonTip()));
         this.antiSubmitButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
               TouristActivity.this.notifyOnDestroy = false;
               TouristActivity.this.exitGame();
            }
         });

      }
   }

   /**
    * Sends the code and message both to the reporter and as a "pv_juvenile" custom event. Any
    * exception from either is swallowed.
    */
   private void reportJuvenileResult(String data, String message) {
      try {
         this.eventReporter = new InfocReporter(this.appContext, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1", SdkConfig.version, SdkConfig.channel, "3");
         this.eventReporter.reportAntiIndulgence(data, message);
         Map<String, String> eventMap = new HashMap<>();
         eventMap.put("result", data);
         eventMap.put("message", message);
         BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pv_juvenile", "", "1", eventMap);
      } catch (Throwable e) {
      }

   }

   /**
    * Shows the limit notice over the tourist's name. When both token and uid are passed, they
    * override the stored tourist, and a new one is created if none is stored. Without a logged-in
    * tourist holding a token, the activity finishes quietly unless "from" is "login". The close
    * text and the bind button decide how the notice is left.
    */
   private void showTouristLimit(String s, final String dcAction, String from, String token, String uidText, String uNameText) {
      this.touristUser = this.userStore.load();
      if(!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uidText)) {
         if(this.touristUser == null) {
            this.touristUser = new TouristUserParceable();
         }

         this.touristUser.access_token = token;
         // uidText must parse as a long. Any other text throws NumberFormatException out of this
         // method.
         this.touristUser.uid_long = Long.parseLong(uidText);
         this.touristUser.nickname = uNameText;
      }

      if(this.touristUser == null || TextUtils.isEmpty(this.touristUser.access_token) || !this.touristUser.is_login) {
         if(!TextUtils.equals("login", from)) {
            this.notifyOnDestroy = false;
            this.clearDcState();
            this.finish();
            return;
         }
      }

      // -1 is matched by none of the showUpgradePanel branches, so the bind button picks 13 or 14
      // from the extras instead.
      this.stage = -1;
      if(this.touristUser != null) {
         String name;
         if(!TextUtils.isEmpty(this.touristUser.nickname)) {
            name = this.touristUser.nickname;
         } else {
            // Falls back to the numeric uid when the nickname is empty, as the other name displays
            // do.
            name = "" + this.touristUser.uid_long;
         }

         this.limitNameText.setText(name);
      }

      this.limitContentText.setText(Html.fromHtml(this.formatHighlight(s)));
      this.touristLimitLayout.setVisibility(View.VISIBLE);
      this.panelView.setVisibility(View.VISIBLE);
      this.backButton.setVisibility(View.INVISIBLE);
      this.closeButton.setVisibility(View.GONE);
      this.titleText.setText("提示");
      this.titleLogo.setVisibility(View.VISIBLE);
      this.titleLogoNew.setVisibility(View.GONE);
      // From login, the close text logs the user out and reopens the login page for the same pid.
      // Otherwise a dc_action of "2" clears the dc keys and exits the game, and any other
      // dc_action just finishes.
      if(TextUtils.equals("login", from)) {
         this.limitCloseText.setText("切 换");
         this.limitCloseText.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View view) {
               TouristActivity.this.notifyOnDestroy = false;
               SdkCore.authManager.loginout(TouristActivity.this.appContext);
               (new ActivityCallHelper((Activity) TouristActivity.this.appContext)).openLoginPage(TouristActivity.this.callingPid);
               TouristActivity.this.finish();
            }
         });
      } else {
         this.limitCloseText.setText("我知道了");
         this.limitCloseText.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View view) {
               TouristActivity.this.notifyOnDestroy = false;
               if(TextUtils.equals("2", dcAction)) {
                  TouristActivity.this.clearDcState();
                  TouristActivity.this.exitGame();
               } else {
                  TouristActivity.this.finish();
               }

            }
         });
      }

      this.limitBindButton.setOnClickListener(new Button.OnClickListener() {
         @Override
         public void onClick(View view) {
            // fromBindFlow keeps onNewIntent from putting the notice back while the user fills in
            // the upgrade form.
            TouristActivity.this.fromBindFlow = true;
            TouristActivity.this.showUpgradePanel();
         }
      });
   }

   /**
    * Picks the next step after the bind or real-name step from stage and the intent. Stage 1
    * reopens the bind page with the pending credentials. Stage 102 logs the new account in and
    * then launches the pre-pay screen. Stage 4, and stage 0 with realNameState 3, return the
    * tourist login. authpay goes to pre-pay, and touristLimit either reopens the bind page (from
    * login) or logs the new account in.
    */
   private void continueAuthFlow() {
      int stage = this.stage;
      if(stage == 1) {
         this.notifyOnDestroy = false;
         (new ActivityCallHelper((Activity)this.appContext)).openTouristBind(this.callingPid, this.pendingUsername, this.pendingPassword);
         this.finish();
         return;
      }

      if(stage == 102) {
         // Logs in with the phone and password just bound. The returned auth is saved both as the
         // auth user and as a saved account before pre-pay starts.
         SdkCore.accountRequest.runBindAccountTask(this.pendingUsername, this.pendingPassword, "", "", null, new SimpleTaskCallBackListener(this.appContext) {
            @Override
            public void onSuccess(Bundle bundle) {
               ObraTixAuth auth = (ObraTixAuth) bundle.getParcelable("auth");
               // A success without auth returns early, which leaves the activity open on its
               // current panel.
               if(auth == null) {
                  return;
               }

               SdkCore.userCache.saveAuthUser(auth, TouristActivity.this.pendingUsername, TouristActivity.this.pendingPassword);
               UserParcelable user = new UserParcelable();
               user.username = TouristActivity.this.pendingUsername;
               user.password = TouristActivity.this.pendingPassword;
               SdkCore.userCache.saveAccount(user, auth);
               TouristActivity.this.notifyOnDestroy = false;
               LoginResultHelper.launchPrePay(TouristActivity.this, TouristActivity.this.intentExtras);
               TouristActivity.this.finish();
            }

            @Override
            public void onFailed(Bundle bundle) {
               // A failed login shows a toast, reports the error, and then goes through
               // reportPayCancelled. With stage 102, that posts the 6001 result and finishes.
               int code = bundle.getInt("e_code", -1);
               String message = bundle.getString("message");
               ToastUtils.show(TouristActivity.this.appContext, "登录已失效，请退出游戏重新登录");
               TouristActivity.this.eventReporter = new InfocReporter(TouristActivity.this.appContext, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1", SdkConfig.version, SdkConfig.channel, "3");
               TouristActivity.this.eventReporter.reportLogin(1, TouristActivity.this.pendingUsername, code, message);
               Map<String, String> q = new HashMap<>();
               q.put("code", "" + code);
               q.put("result", "1");
               q.put("account", TouristActivity.this.accountName);
               q.put("message", message);
               q.put("actionname", "login");
               q.put("postion", "doAuth2Next");
               BaseSDKConnectManager.getInstance().reportCustomEvent(true, "TouristActivity", "login", "", "1", q);
               TouristActivity.this.reportPayCancelled();
            }
         });
         return;
      }

      if(stage == 4) {
         // Reloads the tourist from storage and returns it as the login result. The access token
         // is also sent as refresh_token, so the caller receives the same value under both keys.
         this.touristUser = this.userStore.load();
         JSONObject result = new JSONObject();
         String uid = String.valueOf(this.touristUser.uid_long);
         String token = this.touristUser.access_token;
         String expireTimes = String.valueOf(this.touristUser.expire_in);
         String refreshToken = this.touristUser.access_token;
         String uName;
         if(!TextUtils.isEmpty(this.touristUser.nickname)) {
            uName = this.touristUser.nickname;
         } else {
            uName = "" + this.touristUser.uid_long;
         }

         try {
            result.put("result", "1");
            result.put("uid", uid);
            result.put("username", uName);
            result.put("nickname", uName);
            result.put("access_token", token);
            result.put("expire_times", expireTimes);
            result.put("refresh_token", refreshToken);
         } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
         }

         this.setResultAndFinish(result);
      } else if(this.realNameState == 3 && stage == 0) {
         // Same result as stage 4, built from the reloaded tourist. touristUser must be stored
         // here, or reading uid_long throws.
         this.touristUser = this.userStore.load();
         JSONObject result = new JSONObject();
         String uid = String.valueOf(this.touristUser.uid_long);
         String token = this.touristUser.access_token;
         String expireTimes = String.valueOf(this.touristUser.expire_in);
         String refreshToken = this.touristUser.access_token;
         String uName;
         if(!TextUtils.isEmpty(this.touristUser.nickname)) {
            uName = this.touristUser.nickname;
         } else {
            uName = "" + this.touristUser.uid_long;
         }

         try {
            result.put("result", "1");
            result.put("uid", uid);
            result.put("username", uName);
            result.put("nickname", uName);
            result.put("access_token", token);
            result.put("expire_times", expireTimes);
            result.put("refresh_token", refreshToken);
         } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
         }

         this.setResultAndFinish(result);
      } else if(this.intentExtras.getString("intent").equals("authpay")) {
         // authpay has already verified the logged-in user, so it goes on to pre-pay with the
         // original extras.
         this.notifyOnDestroy = false;
         LoginResultHelper.launchPrePay(this, this.intentExtras);
         this.finish();
      } else if(this.intentExtras.getString("intent").equals("touristLimit")) {
         // A limit notice raised at login hands the pending credentials to the bind page. Any
         // other limit source logs the new account in right here.
         if(TextUtils.equals("login", this.intentExtras.getString("from"))) {
            this.notifyOnDestroy = false;
            (new ActivityCallHelper((Activity)this.appContext)).openTouristBind(this.callingPid, this.pendingUsername, this.pendingPassword);
            this.finish();
         } else {
            // Unlike stage 102, success here just shows a toast and finishes. No pre-pay screen is
            // started and no result is posted.
            SdkCore.accountRequest.runBindAccountTask(this.pendingUsername, this.pendingPassword, "", "", null, new SimpleTaskCallBackListener(this.appContext) {
               @Override
               public void onSuccess(Bundle bundle) {
                  ObraTixAuth auth = (ObraTixAuth) bundle.getParcelable("auth");
                  if(auth != null) {
                     SdkCore.userCache.saveAuthUser(auth, TouristActivity.this.pendingUsername, TouristActivity.this.pendingPassword);
                     UserParcelable user = new UserParcelable();
                     user.username = TouristActivity.this.pendingUsername;
                     user.password = TouristActivity.this.pendingPassword;
                     SdkCore.userCache.saveAccount(user, auth);
                     TouristActivity.this.notifyOnDestroy = false;
                     ToastUtils.show(TouristActivity.this.appContext, "升级成功");
                     TouristActivity.this.finish();
                  }

               }

               @Override
               public void onFailed(Bundle bundle) {
                  // This failure report always sends code "0" and result "0" with the pending
                  // phone as the account, and it finishes without a result.
                  int code = bundle.getInt("e_code", -1);
                  String message = bundle.getString("message");
                  ToastUtils.show(TouristActivity.this.appContext, "登录已失效，请退出游戏重新登录");
                  TouristActivity.this.eventReporter = new InfocReporter(TouristActivity.this.appContext, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1", SdkConfig.version, SdkConfig.channel, "3");
                  TouristActivity.this.eventReporter.reportLogin(1, TouristActivity.this.pendingUsername, code, message);
                  Map<String, String> q = new HashMap<>();
                  q.put("code", "0");
                  q.put("result", "0");
                  q.put("account", TouristActivity.this.pendingUsername);
                  q.put("message", message);
                  q.put("actionname", "login");
                  q.put("postion", "touristLimit");
                  BaseSDKConnectManager.getInstance().reportCustomEvent(true, "TouristActivity", "login", "", "1", q);
                  TouristActivity.this.notifyOnDestroy = false;
                  TouristActivity.this.finish();
               }
            });
         }
      }

   }

   /**
    * Stores the code so the agreement result (request 3002) can replay it into onUpgradeResult,
    * then runs it once now.
    */
   private void startActionFlow(int actionCode) {
      this.pendingActionCode = actionCode;
      TextUtils.isEmpty(this.uidText);
      this.onUpgradeResult(actionCode);
   }

   /**
    * Shows the generic captcha-failure toast and reports the code and message as a failed login.
    * Any reporter failure is only logged.
    */
   private void reportCaptchaError(int code, String imsg) {
      ToastUtils.show(this.appContext, "获取安全验证失败，请重试");

      try {
         this.eventReporter = new InfocReporter(this.appContext, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1", SdkConfig.version, SdkConfig.channel, "3");
         this.eventReporter.reportLogin(1, this.accountName, code, imsg);
      } catch (Throwable e) {
         LogUtils.printThrowableStackTrace(e, true);
      }

   }

   /**
    * Replaces the upgrade form with the image-captcha panel. Tapping the image fetches a new image
    * using the model's ctoken, or "" when that is null. Confirm sends the typed code with the
    * phone, area code and model through requestPhoneCode.
    */
   private void showCaptchaPanel(final CaptchModel captchModel) {
      this.captchaInput = (EditText) this.findViewById(ResourceIds.IdRes.captchaEdit);
      this.captchaImage = (ImageView) this.findViewById(ResourceIds.IdRes.captchaImg);
      this.captchaConfirmButton = (Button) this.findViewById(ResourceIds.IdRes.captchaLogin);
      this.captchaImage.setOnClickListener(new ClickHandler.DebouncedClickListener() {
         @Override
         public void click(View view) {
            TouristActivity.this.doGetCaptcha(TouristActivity.this.captchaImage, captchModel.getCtoken()!=null?captchModel.getCtoken():"");
         }
      });
      this.captchaConfirmButton.setOnClickListener(new Button.OnClickListener() {
         @Override
         public void onClick(View view) {
            String codeValue = TouristActivity.this.captchaInput.getText().toString();
            if(TextUtils.isEmpty(codeValue)) {
               ToastUtils.show(TouristActivity.this.appContext, "请输入验证码");
            } else {
               // The typed code is upper-cased with the default locale before it is sent.
               codeValue = codeValue.toUpperCase(Locale.getDefault());
               String phone = TouristActivity.this.accountInput.getText().toString().trim();
               String areaCode = String.valueOf(CountryCodes.countryList.get(CountryCodes.countryIndex).getCode());
               TouristActivity.this.captchaPresenter.requestPhoneCode(TouristActivity.this, phone, codeValue, areaCode, captchModel);
            }
         }
      });
      this.captchaInput.setText("");
      this.captchaPanel.setVisibility(View.VISIBLE);
      this.panelView.setVisibility(View.VISIBLE);
      // -1 as an ARGB color int is opaque white. It blanks the image until the first fetch
      // arrives.
      this.captchaImage.setImageDrawable(new ColorDrawable(-1));
      this.titleText.setText("验证");
      this.titleLogo.setVisibility(View.VISIBLE);
      this.titleLogoNew.setVisibility(View.GONE);
      this.captchaConfirmButton.setText("确定");
      // Simulating a tap makes the debounced listener above fetch the first image.
      this.captchaImage.performClick();
      this.inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.toLeft);
      this.outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.fromRight);
      this.captchaPanel.setAnimation(this.outAnimation);
      this.loginPanel.setAnimation(this.inAnimation);
      // Records that the captcha sits over the upgrade. 1 becomes 101, 102 becomes 103, and 13 or
      // 14 becomes 104, so showUpgradePanel knows which state to return to. Other stages are left
      // unchanged.
      int stage = this.stage;
      if(stage == 1) {
         this.stage = 101;
      } else if(stage == 102) {
         this.stage = 103;
      } else if(stage == 13 || stage == 14) {
         this.stage = 104;
      }

      this.inAnimation.start();
      this.outAnimation.start();
      this.upgradePanel.setVisibility(View.GONE);
      this.loginPanel.setVisibility(View.GONE);
      this.touristPanel.setVisibility(View.GONE);
      this.backButton.setVisibility(View.GONE);
      this.closeButton.setVisibility(View.VISIBLE);
   }

   /**
    * Sends a custom event carrying only the tag. Failures are swallowed so exiting continues.
    */
   private static void reportOfflineEvent(String tag) {
      try {
         BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", tag, "", "1", new HashMap<>());
      } catch (Throwable t) {}

   }

   /**
    * Replaces the real-name form (tipPanel) with the success panel. Its confirm button,
    * skipButton, calls continueAuthFlow.
    */
   final void showSuccessPanel() {
      this.successPanel.setVisibility(View.VISIBLE);
      this.inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.toLeft);
      this.outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.fromRight);
      this.tipPanel.setAnimation(this.inAnimation);
      this.successPanel.setAnimation(this.outAnimation);
      this.inAnimation.start();
      this.outAnimation.start();
      this.tipPanel.setVisibility(View.GONE);
   }

   /**
    * Shows the tourist-pay panel and sets stage to 2. The name and the upgrade button are set up
    * only on the first call, so the name shown comes from the tourist stored at that moment. That
    * tourist must exist, or the nickname read throws.
    */
   private void showTouristBindPanel() {
      if(this.welcomeNameText == null) {
         this.welcomeNameText = (TextView) this.findViewById(ResourceIds.IdRes.touristPayName);
         this.welcomeConfirmButton = (Button) this.findViewById(ResourceIds.IdRes.touristPayUp);
         this.touristUser = this.userStore.load();
         String nameText;
         if(!TextUtils.isEmpty(this.touristUser.nickname)) {
            nameText = this.touristUser.nickname;
         } else {
            nameText = String.valueOf(this.touristUser.uid_long);
         }

         this.welcomeNameText.setText(nameText);
         this.welcomeConfirmButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
               TouristActivity.this.showUpgradePanel();
            }
         });
      }

      this.touristPanel.setVisibility(View.VISIBLE);
      this.stage = 2;
      this.titleText.setText("");
      this.titleLogo.setVisibility(View.GONE);
      this.titleLogoNew.setVisibility(View.VISIBLE);
      this.closeButton.setVisibility(View.GONE);
      this.backButton.setVisibility(View.VISIBLE);
      this.panelView.setVisibility(View.VISIBLE);
      // Narrows the side panel to 160 dp for this view. -1 is MATCH_PARENT for the height.
      this.panelView.setLayoutParams(new LinearLayout.LayoutParams(SdkCore.authManager.dip2px(this.appContext, 160.0F), -1));
      this.captchaPanel.setVisibility(View.GONE);
      this.loginPanel.setVisibility(View.GONE);
      this.bindPanel.setVisibility(View.GONE);
      this.upgradePanel.setVisibility(View.GONE);
   }

   /**
    * Shows the upgrade (phone bind) form. On the first call it wires every listener, and then it
    * moves stage according to where the user came from. It always clears the code and password
    * fields, so returning from the captcha needs fresh input.
    */
   private void showUpgradePanel() {
      this.loadingMask.setVisibility(View.VISIBLE);
      this.loginPanel.setVisibility(View.VISIBLE);
      // accountInput doubles as the already-wired marker, so the listeners, including the
      // countdown, are attached only once per activity.
      if(this.accountInput == null) {
         this.accountInput = (EditText) this.findViewById(ResourceIds.IdRes.editUsernameBind);
         this.passwordInput = (EditText) this.findViewById(ResourceIds.IdRes.editCaptchaBind);
         this.confirmInput = (EditText) this.findViewById(ResourceIds.IdRes.editPasswordBind);
         this.accountClearButton = (ImageButton) this.findViewById(ResourceIds.IdRes.bindUsernameDelete);
         this.passwordClearButton = (ImageButton) this.findViewById(ResourceIds.IdRes.bindCaptchaDelete);
         this.agreeLayout = (CheckBoxAgreeLayout) this.findViewById(ResourceIds.IdRes.checkboxAgreeLayoutTouristBind);
         this.submitBindButton = (Button) this.findViewById(ResourceIds.IdRes.submitBind);
         this.sendCodeButton = (Button) this.findViewById(ResourceIds.IdRes.bindObtain);
         this.accountInput.setOnTouchListener(new ClickHandler.ClearIconTouchListener(this.accountInput, this.accountClearButton));
         this.accountInput.setOnFocusChangeListener(new ClickHandler.ClearIconFocusListener(this.accountClearButton));
         this.accountInput.addTextChangedListener(new ClickHandler.ClearIconTextWatcher(this.accountClearButton));
         this.passwordInput.setOnTouchListener(new ClickHandler.ClearIconTouchListener(this.passwordInput, this.passwordClearButton));
         this.passwordInput.setOnFocusChangeListener(new ClickHandler.ClearIconFocusListener(this.passwordClearButton));
         this.passwordInput.addTextChangedListener(new ClickHandler.ClearIconTextWatcher(this.passwordClearButton));
         // When the password field loses focus, both clear icons are hidden.
         this.confirmInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
               if(!hasFocus) {
                  TouristActivity.this.accountClearButton.setVisibility(View.GONE);
                  TouristActivity.this.passwordClearButton.setVisibility(View.GONE);
               }

            }
         });
         this.accountClearButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
               TouristActivity.this.accountInput.setText("");
            }
         });
         this.passwordClearButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
               TouristActivity.this.passwordInput.setText("");
            }
         });
         this.submitBindButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
               // checkRegisterInput validates the three fields and the agreement checkbox. Only
               // then are the pending credentials stored and the bind request sent with the
               // tourist's token and smsCode.
               if(ClickHandler.checkRegisterInput(TouristActivity.this.appContext, TouristActivity.this.accountInput, TouristActivity.this.passwordInput, TouristActivity.this.confirmInput, TouristActivity.this.agreeLayout.isChecked())) {
                  TouristActivity.this.pendingUsername = TouristActivity.this.accountInput.getText().toString().trim();
                  String areaCode = String.valueOf(CountryCodes.countryList.get(CountryCodes.countryIndex).getCode());
                  String captchaVal = TouristActivity.this.passwordInput.getText().toString().trim();
                  String accessToken = TouristActivity.this.touristUser.access_token;
                  TouristActivity.this.pendingPassword = TouristActivity.this.confirmInput.getText().toString().trim();
                  TouristActivity.this.registerPresenter.requestTouristBind(TouristActivity.this, TouristActivity.this.pendingUsername, captchaVal, areaCode, accessToken, TouristActivity.this.pendingPassword, TouristActivity.this.smsCode);
               }
            }
         });
         this.countdownTimer = new ClickHandler.ButtonCountdown(this.sendCodeButton);
         this.sendCodeButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
               // After the phone number passes checkPhoneInput, a code is requested without a
               // captcha. The button stays disabled until doPHoneGet reports failure or the
               // countdown takes over.
               if(ClickHandler.checkPhoneInput(TouristActivity.this.appContext, TouristActivity.this.accountInput)) {
                  String phone = TouristActivity.this.accountInput.getText().toString().trim();
                  String areaCode = String.valueOf(CountryCodes.countryList.get(CountryCodes.countryIndex).getCode());
                  TouristActivity.this.captchaPresenter.requestPhoneCode(TouristActivity.this, phone, "", areaCode, null);
                  TouristActivity.this.sendCodeButton.setClickable(false);
               }

            }
         });
      }

      int stage = this.stage;
      // Stage 0 moves to 1 and 101 back to 1, both showing close. 103 and 2 move to 102 and show
      // back. Otherwise the extras set 14 for a login limit, or 13 for another limit, and hide the
      // notice.
      if(stage == 0) {
         this.inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.toLeft);
         this.outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.fromRight);
         this.bindPanel.setAnimation(this.inAnimation);
         this.loginPanel.setAnimation(this.outAnimation);
         this.inAnimation.start();
         this.outAnimation.start();
         this.backButton.setVisibility(View.GONE);
         this.closeButton.setVisibility(View.VISIBLE);
         this.stage = 1;
      } else if(stage == 101) {
         this.inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.fromLeft);
         this.outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.toRight);
         this.loginPanel.setAnimation(this.inAnimation);
         this.captchaPanel.setAnimation(this.outAnimation);
         this.inAnimation.start();
         this.outAnimation.start();
         this.backButton.setVisibility(View.GONE);
         this.closeButton.setVisibility(View.VISIBLE);
         this.stage = 1;
      } else if(stage == 103) {
         this.inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.fromLeft);
         this.outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.toRight);
         this.loginPanel.setAnimation(this.inAnimation);
         this.captchaPanel.setAnimation(this.outAnimation);
         this.inAnimation.start();
         this.outAnimation.start();
         this.backButton.setVisibility(View.VISIBLE);
         this.closeButton.setVisibility(View.GONE);
         this.stage = 102;
      } else if(stage == 2) {
         this.inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.fromLeft);
         this.outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.toRight);
         this.loginPanel.setAnimation(this.inAnimation);
         this.touristPanel.setAnimation(this.outAnimation);
         this.stage = 102;
         this.backButton.setVisibility(View.VISIBLE);
         this.closeButton.setVisibility(View.GONE);
      } else if(this.intentExtras != null && TextUtils.equals("login", this.intentExtras.getString("from"))) {
         this.touristLimitLayout.setVisibility(View.GONE);
         this.backButton.setVisibility(View.GONE);
         this.stage = 14;
         this.closeButton.setVisibility(View.GONE);
      } else if(this.intentExtras != null && this.intentExtras.getString("intent").equals("touristLimit") && !TextUtils.equals("login", this.intentExtras.getString("from"))) {
         this.touristLimitLayout.setVisibility(View.GONE);
         this.backButton.setVisibility(View.GONE);
         this.stage = 13;
         this.closeButton.setVisibility(View.GONE);
      } else {
         // A stage already at 13 or 14 that matched none of the branches above only hides the
         // notice and the title buttons.
         stage = this.stage;
         if(stage == 14 || stage == 13) {
            this.touristLimitLayout.setVisibility(View.GONE);
            this.backButton.setVisibility(View.GONE);
            TextUtils.equals("login", this.intentExtras.getString("from"));
            this.closeButton.setVisibility(View.GONE);
         }
      }

      this.titleText.setText("升级");
      this.titleLogo.setVisibility(View.VISIBLE);
      this.titleLogoNew.setVisibility(View.GONE);
      this.upgradePanel.setVisibility(View.VISIBLE);
      this.panelView.setVisibility(View.VISIBLE);
      // Widens the side panel to 260 dp for the form, where showTouristBindPanel uses 160 dp.
      this.panelView.setLayoutParams(new LinearLayout.LayoutParams(SdkCore.authManager.dip2px(this.appContext, 260.0F), -1));
      this.bindPanel.setVisibility(View.GONE);
      this.captchaPanel.setVisibility(View.GONE);
      this.touristPanel.setVisibility(View.GONE);
      this.passwordInput.setText("");
      this.confirmInput.setText("");
   }

   /**
    * Shows the tourist welcome layout (bindPanel) and resets both stage and realNameState to 0.
    * The slide back plays only when coming back from stage 1. The side panel is hidden here, while
    * the upgrade and captcha panels set it visible.
    */
   private void showLoginPanel() {
      this.bindPanel.setVisibility(View.VISIBLE);
      if(this.stage == 1) {
         this.inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.fromLeft);
         this.outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.toRight);
         this.bindPanel.setAnimation(this.inAnimation);
         this.loginPanel.setAnimation(this.outAnimation);
         this.inAnimation.start();
         this.outAnimation.start();
      }

      this.upgradePanel.setVisibility(View.GONE);
      this.panelView.setVisibility(View.GONE);
      this.loginPanel.setVisibility(View.GONE);
      this.captchaPanel.setVisibility(View.GONE);
      this.touristPanel.setVisibility(View.GONE);
      this.backButton.setVisibility(View.GONE);
      this.closeButton.setVisibility(View.VISIBLE);
      this.realNameState = 0;
      this.stage = 0;
   }

   /**
    * When the config asks guests to verify on upgrade, opens the real-name page and lets its
    * result continue the flow. Otherwise it calls continueAuthFlow directly. authpay sends the
    * stored user's uid and token, while a tourist sends its uid with an empty token. If that user
    * or tourist is missing, it returns and nothing happens.
    */
   private void checkRealNameThenContinue() {
      String uid;
      String token;
      if(SdkConfigManager.getInstance().getGuestUpdateRealnameVerified() == 1) {
         Bundle data;
         if(this.intentExtras.getString("intent").equals("authpay")) {
            UserParcelable user = (new UserStore(this.appContext)).load();
            if(user == null) {
               return;
            }

            data = this.getIntent().getExtras();
            uid = "" + user.uid_long;
            token = user.access_token;
         } else {
            TouristUserParceable tourist = this.touristUser;
            if(tourist == null) {
               return;
            }

            data = this.getIntent().getExtras();
            uid = "" + tourist.uid_long;
            token = "";
         }

         RealNameWebActivity.goWebActivity(this, data, RealNameWebActivity.RESULT_CODE_TOURIST, "type_login_tourist", uid, token);
      } else {
         this.continueAuthFlow();
      }

   }

   /**
    * Builds the success JSON from touristUser, which must be loaded by the caller. The access
    * token is repeated as refresh_token, and an empty nickname is replaced by the uid.
    */
   private void returnTouristResult() {
      JSONObject result = new JSONObject();
      String uid = String.valueOf(this.touristUser.uid_long);
      String token = this.touristUser.access_token;
      String expireTimes = String.valueOf(this.touristUser.expire_in);
      String refreshToken = this.touristUser.access_token;
      String uName;
      if(!TextUtils.isEmpty(this.touristUser.nickname)) {
         uName = this.touristUser.nickname;
      } else {
         uName = "" + this.touristUser.uid_long;
      }

      try {
         result.put("result", "1");
         result.put("uid", uid);
         result.put("username", uName);
         result.put("nickname", uName);
         result.put("access_token", token);
         result.put("expire_times", expireTimes);
         result.put("refresh_token", refreshToken);
      } catch (JSONException e) {
         LogUtils.printExceptionStackTrace(e);
      }

      this.setResultAndFinish(result);
   }

   /**
    * Posts a 6001 cancel result and finishes, but only at stage 102 or 2 or for authpay. In any
    * other state it does nothing, and the activity stays open.
    */
   private void reportPayCancelled() {
      int stage = this.stage;
      if(stage == 102 || stage == 2 || this.intentExtras.getString("intent").equals("authpay")) {
         JSONObject result = new JSONObject();

         try {
            result.put("result", -1);
            result.put("error_msg", "用户取消支付");
            result.put("error_code", 6001);
         } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
         }

         this.setResultAndFinish(result);
      }

   }

   /**
    * Reports going offline first. If exiting is disabled by config, it finishes and ends the
    * process, and System.exit does not return. Otherwise a registered exit listener is called
    * after "onExit" is stored, and the process exits only when no listener is registered.
    */
   private void exitGame() {
      reportOfflineEvent("sdk_offline");
      if(SdkConfigManager.getInstance().isDisableExitGame()) {
         this.finish();
         System.exit(0);
      }

      if(ObraTix.getInstance() != null && ObraTix.getInstance().mExitListener != null) {
         try {
            BuvidManager.putConfig(this.appContext, "onExit", "1");
         } catch (Throwable e) {
         }

         ObraTix.getInstance().mExitListener.onExit();
         this.finish();
         return;
      }

      this.finish();
      System.exit(0);
   }

   /**
    * Clears sendDcReport, so onDestroy will not store the dc keys, and deletes any keys already
    * stored. Failures of the removal are ignored.
    */
   private void clearDcState() {
      this.sendDcReport = false;

      try {
         BuvidManager.remove(this.appContext, "u3dTag");
         BuvidManager.remove(this.appContext, "dc_action");
         BuvidManager.remove(this.appContext, "dc_view");
      } catch (Throwable e) {
      }

   }

   /**
    * Stores the result for the caller's pid and wakes any thread waiting on that pid's lock. It
    * then clears notifyOnDestroy, so onDestroy posts no second result. If no lock is registered,
    * the synchronized block throws, the catch only logs it, and the activity still finishes.
    */
   protected void setResultAndFinish(JSONObject result) {
      if(result != null) {
         ActivityCallHelper.pidResultMap.put(this.callingPid, result.toString());
      }

      Integer lock = ActivityCallHelper.pidLockMap.get(this.callingPid);

      try {
         synchronized(lock) {
            lock.notifyAll();
         }
      } catch (Exception e) {
         LogUtils.printExceptionStackTrace(e);
      }

      this.notifyOnDestroy = false;
      this.finish();
   }

   /**
    * Shows a loading dialog and fetches captcha data. On success it opens CaptchaWebActivity with
    * the given request code, and that screen's result comes back through onActivityResult. The
    * dialog is dismissed on both paths, and failures only show a toast and report.
    */
   protected void startCaptchaVerify(final boolean faster, final int requestCode) {
      LoadingDialog.show(this.appContext, null, "数据发送中，请稍候...", true, false);
      SdkCore.accountRequest.runTypeTask(1, new SimpleTaskCallBackListener(this.appContext) {
         @Override
         public void onSuccess(Bundle bundle) {
            if(bundle != null) {
               TouristActivity.this.loadingMask.setVisibility(View.INVISIBLE);
               CaptchaResult captchData = (CaptchaResult)bundle.getParcelable("captchResult");
               CaptchaWebActivity.goWebActivity(TouristActivity.this, captchData, faster, 1, requestCode);

               try {
                  TouristActivity.this.eventReporter = new InfocReporter(TouristActivity.this.appContext, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1", SdkConfig.version, SdkConfig.channel, "3");
                  TouristActivity.this.eventReporter.reportLogin(0, TouristActivity.this.accountName, 0, "");
                  Map<String, String> eventMap = new HashMap<>();
                  eventMap.put("code", "0");
                  eventMap.put("result", "0");
                  eventMap.put("account", TouristActivity.this.accountName);
                  eventMap.put("message", "");
                  eventMap.put("actionname", "login");
                  eventMap.put("position", "fast_verify");
                  BaseSDKConnectManager.getInstance().reportCustomEvent(true, "TouristActivity", "login", "", "1", eventMap);
               } catch (Throwable e) {
                  LogUtils.printThrowableStackTrace(e, true);
               }
            } else {
               ToastUtils.show(TouristActivity.this.appContext, "获取安全验证失败，请重试");

               try {
                  TouristActivity.this.eventReporter = new InfocReporter(TouristActivity.this.appContext, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1", SdkConfig.version, SdkConfig.channel, "3");
                  TouristActivity.this.eventReporter.reportLogin(1, TouristActivity.this.accountName, -8888, "bundle is null");
               } catch (Throwable e) {
                  LogUtils.printThrowableStackTrace(e, true);
               }
            }

            LoadingDialog.dismiss();
         }

         @Override
         public void onFailed(Bundle bundle) {
            LoadingDialog.dismiss();
            ToastUtils.show(TouristActivity.this.appContext, "获取安全验证失败，请重试");

            try {
               int code = bundle.getInt("e_code");
               String msg = bundle.getString("message");
               TouristActivity.this.eventReporter = new InfocReporter(TouristActivity.this.appContext, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1", SdkConfig.version, SdkConfig.channel, "3");
               TouristActivity.this.eventReporter.reportLogin(1, TouristActivity.this.accountName, code, msg + "----start_captcha");
            } catch (Throwable e) {
               LogUtils.printThrowableStackTrace(e, true);
            }

         }
      });
   }

   /**
    * The web captcha action opens CaptchaWebActivity with request code 5559, whose result
    * re-requests the SMS code. The image action posts message 1001, so showCaptchaPanel builds the
    * panel on the main thread.
    */
   @Override
   public void doCaptcha(CaptchaMModel.Action action, CaptchaResult captchaResult) {
      switch(action) {
         case GEETEST:
            this.loadingMask.setVisibility(View.INVISIBLE);
            CaptchaWebActivity.goWebActivity(this, captchaResult, 5559);
            break;
         case IMG:
            Message msg = new Message();
            msg.what = 1001;
            msg.obj = new CaptchModel(captchaResult.getCaptchaType(), captchaResult.getCaptchaExtra());
            this.messageHandler.sendMessage(msg);
            break;
         default:
            break;
      }

   }

   /**
    * The actions are handled as follows. ONE goes back only when the upgrade form is hidden. TWO
    * asks for a captcha. THREE stores the sent code, re-shows the upgrade form through the handler
    * and starts the countdown. FOUR re-enables the send button.
    */
   @Override
   public void doPHoneGet(PhoneGetMModel.Action action, String code) {
      switch(action) {
         case ONE:
            if(this.loginPanel.getVisibility() != View.VISIBLE) {
               this.onBackPressed();
            }
            break;
         case TWO:
            this.phonePresenter.requestCaptcha(this);
            break;
         case THREE:
            this.smsCode = code;
            Message msg = new Message();
            msg.what = 1002;
            this.messageHandler.sendMessage(msg);
            this.countdownTimer.start();
            break;
         case FOUR:
            this.sendCodeButton.setClickable(true);
            break;
         default:
            break;
      }

   }

   /**
    * Called once the tourist is bound to the phone account. It clears the dc keys, the session and
    * the stored tourist. Stage 1 continues through onUpgradeResult(1), and stage 102 goes straight
    * to the real-name step. A limit notice from login uses onUpgradeResult(2), other limit sources
    * verify directly, and any other state stops here.
    */
   @Override
   public void doTouristBind(Bundle bundle) {
      this.clearDcState();
      SdkCore.userCache.clearSession();
      this.userStore.clearTouristUser();
      int stage = this.stage;
      if(stage == 1) {
         this.startActionFlow(1);
      } else {
         if(stage != 102) {
            if(!this.intentExtras.getString("intent").equals("touristLimit")) {
               return;
            }

            if(TextUtils.equals("login", this.fromSource)) {
               this.startActionFlow(2);
               return;
            }

            this.clearDcState();
         }

         this.checkRealNameThenContinue();
      }

   }

   /**
    * Each request code is checked in its own if, so one result runs only the block for its code.
    */
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      if(requestCode == licenseRequestCode) {
         if(resultCode == 1003) {
            this.returnTouristResult();
         } else if(resultCode == 1004) {
            SdkCore.authManager.loginoutUser(this.appContext);
            SdkCore.authManager.loginoutTourist(this.appContext);
            JSONObject result = new JSONObject();

            try {
               result.put("result", -1);
               result.put("error_msg", ErrorMessages.getMessage(6002));
               result.put("error_code", 6002);
            } catch (Exception e) {
               LogUtils.printExceptionStackTrace(e);
            }

            this.setResultAndFinish(result);
         }
      }

      // Result of the web captcha opened by doCaptcha. The upgrade form is restored before the
      // code is re-requested with the solved model. When the extras cannot be read, type is "-1"
      // and no error is reported.
      if(requestCode == 5559) {
         this.showUpgradePanel();
         if(resultCode == 3002) {
            if(data != null) {
               CaptchModel model = null;
               String type;
               try {
                  model = (CaptchModel)data.getSerializableExtra("capthc_model");
                  type = data.getStringExtra("type_js");
               } catch (Throwable e) {
                  LogUtils.printThrowableStackTrace(e, true);
                  type = "-1";
               }

               if(model != null) {
                  model.setCaptcha_type("geetest");
                  String phone = this.accountInput.getText().toString().trim();
                  String areaCode = String.valueOf(CountryCodes.countryList.get(CountryCodes.countryIndex).getCode());
                  this.captchaPresenter.requestPhoneCode(this, phone, "", areaCode, model);
               } else if(!TextUtils.equals("-1", type)) {
                  this.reportCaptchaError(-8888, "pushCaptch is null");
               }
            } else {
               this.reportCaptchaError(-8888, "data is null");
            }
         }
      }

      // Result of the agreement page. State "0" exits the game. State "1" with type "0" or "2"
      // saves the agreement for uidText, type "1" stops with nothing further, and type "3" just
      // continues. Any other type or state reports the JSON. All cases except exit and type "1"
      // then replay pendingActionCode, and so does a missing or unreadable result.
      if(requestCode == 3002) {
         this.loadingMask.setVisibility(View.VISIBLE);
         if(resultCode == 3002) {
            handled: {
               if(data != null) {
                  try {
                     String jsType = data.getStringExtra("type_js");
                     String json = data.getStringExtra("type_json");
                     String state = data.getStringExtra("state");
                     if(TextUtils.equals(state, "0")) {
                        this.exitGame();
                        break handled;
                     }

                     if(TextUtils.equals(state, "1")) {
                        if(TextUtils.equals(jsType, "0")) {
                           BuvidManager.saveAgreement(this.appContext, this.uidText, SdkConfigManager.getInstance().getAgreementVersion());
                        } else {
                           if(TextUtils.equals(jsType, "1")) {
                              break handled;
                           }

                           if(TextUtils.equals(jsType, "2")) {
                              BuvidManager.saveAgreement(this.appContext, this.uidText, SdkConfigManager.getInstance().getAgreementVersion());
                           } else if(!TextUtils.equals(jsType, "3")) {
                              this.reportError(-8889, "json error", json);
                           }
                        }
                     } else {
                        this.reportError(-8889, "json error", json);
                     }

                     this.onUpgradeResult(this.pendingActionCode);
                     break handled;
                  } catch (Throwable e) {
                  }
               }

               this.reportError(-8889, "data is null", "");
               this.onUpgradeResult(this.pendingActionCode);
            }
         }
      }

      // Result of the captcha opened from a real-name failure. A solved model re-sends the same
      // form through submitCaptcha.
      if(requestCode == 5560) {
         this.loadingMask.setVisibility(View.VISIBLE);
         if(resultCode == 3002) {
            if(data != null) {
               CaptchModel model = null;
               String type;
               try {
                  model = (CaptchModel)data.getSerializableExtra("capthc_model");
                  type = data.getStringExtra("type_js");
               } catch (Throwable e) {
                  LogUtils.printThrowableStackTrace(e, true);
                  type = "-1";
               }

               if(model != null) {
                  this.submitCaptcha(model);
               } else if(!TextUtils.equals("-1", type)) {
                  this.reportCaptchaError(-8888, "pushCaptch is null");
               }
            } else {
               this.reportCaptchaError(-8888, "data is null");
            }
         }
      }

      // Real-name web page result. A result without data (the page closed without answering) is
      // ignored.
      if(requestCode == RealNameWebActivity.RESULT_CODE_TOURIST && data != null) {
         String type = data.getStringExtra("type");
         int code = data.getIntExtra("code", -1);
         String message = data.getStringExtra("message");
         if(TextUtils.equals(type, "back_type_anti")) {
            this.showServerError(code, message);
            return;
         }

         if(TextUtils.equals(type, "back_type_limit")) {
            this.notifyOnDestroy = false;
            (new ActivityCallHelper((Activity)this.appContext)).openTouristBind(this.callingPid, this.pendingUsername, this.pendingPassword);
            this.finish();
            return;
         }

         // Any other answer from the real-name page counts as verified. For authpay the flag is
         // saved to both stores before continuing.
         if(this.intentExtras.getString("intent").equals("authpay")) {
            UserParcelable user = (new UserStore(this.appContext)).load();
            user.realname_verified = 1;
            (new UserStore(this.appContext)).saveUser(user);
            SdkCore.userCache.saveUser(user);
         }

         this.continueAuthFlow();
      }
   }

   /**
    * Presses are ignored while the anti-indulgence or limit notice is up, and while the upgrade
    * was opened from a limit (stage 13 or 14). authpay reports the cancel and posts the 6001
    * result. Stage 1 goes back to the welcome panel, a captcha stage goes back to its form, and
    * 102 or 2 cancels. Any other stage returns the tourist login, asking for the license first if
    * needed.
    */
   @Override
   public void onBackPressed() {
      this.backPressHandled = false;
      if(this.antiIndulgenceLayout.getVisibility() == View.VISIBLE) {
         return;
      }

      if(this.touristLimitLayout.getVisibility() == View.VISIBLE) {
         return;
      }

      int stage = this.stage;
      if(stage != 13 && stage != 14) {
         if(this.intentExtras.getString("intent").equals("authpay")) {
            this.eventReporter.reportPay(1, this.totalFee, this.accountName, this.roleName, this.gameMoney, "", this.outTradeNo, this.subjectName, 6001, this.orderSign, "支付实名认证取消", "", "", "", this.productId);
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("result", "1");
            eventMap.put("code", "6001");
            eventMap.put("message", "支付实名认证取消");
            eventMap.put("total_fee", this.totalFee);
            eventMap.put("username", this.accountName);
            eventMap.put("recharge_order_no", "");
            eventMap.put("role", this.roleName);
            eventMap.put("game_money", this.gameMoney);
            eventMap.put("out_trade_no", this.outTradeNo);
            eventMap.put("payMethod", "");
            eventMap.put("originMessage", "");
            eventMap.put("originCode", "-9999");
            eventMap.put("subject", this.subjectName);
            eventMap.put("product_id", this.productId);
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", eventMap);
            this.reportPayCancelled();
            return;
         }

         int realNameState = this.realNameState;
         if(realNameState == 3) {
            ToastUtils.show(this.appContext, "请先完成实名认证!");
            return;
         }

         if(this.stage == 4 && realNameState == 4) {
            ToastUtils.show(this.appContext, "请先完成实名认证!");
            return;
         }

         // Example: at 103 the press calls showUpgradePanel, which turns 103 into 102 and slides
         // the form back in.
         int current = this.stage;
         if(current == 1) {
            this.showLoginPanel();
         } else if(current != 101 && current != 103 && current != 104) {
            if(current != 102 && current != 2) {
               this.touristUser = this.userStore.load();
               // An unseen uid is first recorded as not agreed. If the config requires agreement
               // and the uid has not agreed, the license page opens and its result returns through
               // licenseRequestCode. Otherwise the tourist login is returned at once.
               LicenseStore licenseStore = new LicenseStore(this.appContext);
               if(!licenseStore.contains("" + this.touristUser.uid_long)) {
                  licenseStore.saveAgreement("" + this.touristUser.uid_long, false);
               }

               if(SdkConfigManager.getInstance().isAgreementStatus() && !licenseStore.isAgreed("" + this.touristUser.uid_long)) {
                  Intent intent = new Intent(this.appContext, LicenseAgreementActivity.class);
                  intent.putExtra("IN_TYPE", "IN_TYPE_TOUR_AUTO_LOGIN");
                  intent.putExtra("UID", "" + this.touristUser.uid_long);
                  this.startActivityForResult(intent, licenseRequestCode);
               } else {
                  this.returnTouristResult();
               }
            } else {
               this.reportPayCancelled();
            }
         } else {
            this.showUpgradePanel();
         }
      }
   }

   /**
    * Without an ObraTix instance, the activity finishes before any view is set. onCreate looks up
    * the views, wires the real-name form, back and close, and overrides SdkConfig from the extras.
    * It then opens the panel that matches the "intent" extra.
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if(ObraTix.getInstance() == null) {
         this.finish();
         return;
      }

      this.setContentView(ResourceIds.LayoutRes.touristActivity);
      this.loadingMask = this.findViewById(ResourceIds.IdRes.touristMainLayout);
      this.userStore = new TouristUserStore(this.appContext);
      this.panelView = this.findViewById(ResourceIds.IdRes.panelLayout);
      this.upgradePanel = this.findViewById(ResourceIds.IdRes.touristBindLayout);
      this.bindPanel = this.findViewById(ResourceIds.IdRes.touristWelLayout);
      this.loginPanel = this.findViewById(ResourceIds.IdRes.loginLayout);
      this.captchaPanel = this.findViewById(ResourceIds.IdRes.captchaLayout);
      this.touristPanel = this.findViewById(ResourceIds.IdRes.touristPayLayout);
      this.antiIndulgencePanel = this.findViewById(ResourceIds.IdRes.contentLayout);
      // These views are looked up by resource name through ResourceUtils, and the others through
      // the ResourceIds constants.
      this.antiIndulgenceLayout = this.findViewById(ResourceUtils.getId(this.appContext, "obratix_antiIndulgenceLayout"));
      this.touristLimitLayout = this.findViewById(ResourceUtils.getId(this.appContext, "obratix_touristLimitLayout"));
      this.antiSubmitButton = (Button) this.findViewById(ResourceUtils.getId(this.appContext, "bagamesdk_anti_submit"));
      this.antiFirstText = (TextView) this.findViewById(ResourceUtils.getId(this.appContext, "obratix_anti_firsttext"));
      this.antiSecondText = (TextView) this.findViewById(ResourceUtils.getId(this.appContext, "obratix_anti_secondtext"));
      this.limitNameText = (TextView) this.findViewById(ResourceUtils.getId(this.appContext, "obratix_tourist_limit_name"));
      this.limitContentText = (TextView) this.findViewById(ResourceUtils.getId(this.appContext, "obratix_tourist_limit_content"));
      this.limitBindButton = (Button) this.findViewById(ResourceUtils.getId(this.appContext, "bagamesdk_tourist_limit_bind"));
      this.limitCloseText = (TextView) this.findViewById(ResourceUtils.getId(this.appContext, "bagamesdk_tourist_limit_close"));
      this.titleLogo = (ImageView) this.findViewById(ResourceUtils.getId(this.appContext, "obratix_title_logo"));
      this.titleLogoNew = (ImageView) this.findViewById(ResourceUtils.getId(this.appContext, "obratix_title_logo_new"));
      this.titleLogo.setVisibility(View.VISIBLE);
      this.titleLogoNew.setVisibility(View.GONE);
      this.backButton = (ImageButton) this.findViewById(ResourceIds.IdRes.titleBack);
      this.closeButton = (ImageButton) this.findViewById(ResourceIds.IdRes.titleClose);
      this.titleText = (TextView) this.findViewById(ResourceIds.IdRes.titleContent);
      this.backButton.setVisibility(View.GONE);
      this.panelView.setVisibility(View.GONE);
      this.antiIndulgenceEnabled = SdkConfigManager.getInstance().isRealNameEnabled();
      Intent intent = this.getIntent();
      this.intentExtras = intent.getExtras();
      this.tipPanel = this.findViewById(ResourceIds.IdRes.authSubmitLayout);
      this.successPanel = this.findViewById(ResourceIds.IdRes.authSuccessLayout);
      this.usernameInput = (EditText) this.findViewById(ResourceIds.IdRes.editAuthenticationName);
      this.loginPasswordInput = (EditText) this.findViewById(ResourceIds.IdRes.editAuthenticationIdNumber);
      this.loginSubmitButton = (Button) this.findViewById(ResourceIds.IdRes.authenticationSubmit);
      this.usernameClearButton = (ImageButton) this.findViewById(ResourceIds.IdRes.authenticationNameDelete);
      this.loginPasswordClearButton = (ImageButton) this.findViewById(ResourceIds.IdRes.authenticationIdNumberDelete);
      this.skipButton = (Button) this.findViewById(ResourceIds.IdRes.authSuccessConfirm);
      this.idTopTipText = (TextView) this.findViewById(ResourceUtils.getId(this.appContext, "obratix_id_top_tip"));
      this.idTopTipText.setText("" + SdkConfigManager.getInstance().getAuthContent());
      this.usernameInput.addTextChangedListener(new ClickHandler.ClearIconTextWatcher(this.usernameClearButton));
      this.usernameInput.setOnTouchListener(new ClickHandler.ClearIconTouchListener(this.usernameInput, this.usernameClearButton));
      this.usernameInput.setOnFocusChangeListener(new ClickHandler.ClearIconFocusListener(this.usernameClearButton));
      this.loginPasswordInput.addTextChangedListener(new ClickHandler.ClearIconTextWatcher(this.loginPasswordClearButton));
      this.loginPasswordInput.setOnTouchListener(new ClickHandler.ClearIconTouchListener(this.loginPasswordInput, this.loginPasswordClearButton));
      this.loginPasswordInput.setOnFocusChangeListener(new ClickHandler.ClearIconFocusListener(this.loginPasswordClearButton));
      this.usernameClearButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            TouristActivity.this.usernameInput.setText("");
         }
      });
      this.loginPasswordClearButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            TouristActivity.this.loginPasswordInput.setText("");
         }
      });
      this.loginSubmitButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if(ClickHandler.checkRealNameInput(TouristActivity.this.appContext, TouristActivity.this.usernameInput, TouristActivity.this.loginPasswordInput)) {
               TouristActivity.this.submitCaptcha(null);
            }
         }
      });
      // The success panel's confirm button continues the flow after a verification that was not
      // authpay.
      this.skipButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            TouristActivity.this.continueAuthFlow();
         }
      });
      this.closeButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if(TouristActivity.this.intentExtras.getString("intent").equals("authpay")) {
               TouristActivity.this.eventReporter.reportPay(1, TouristActivity.this.totalFee, TouristActivity.this.accountName, TouristActivity.this.roleName, TouristActivity.this.gameMoney, "", TouristActivity.this.outTradeNo, TouristActivity.this.subjectName, 6001, TouristActivity.this.orderSign, "支付实名认证取消", "", "", "", TouristActivity.this.productId);
               TouristActivity.this.reportPayCancelled();
            } else {
               TouristActivity.this.onBackPressed();
            }
         }
      });
      // Back reports the pay cancel only for authpay. It then always calls reportPayCancelled,
      // which posts a result only at stage 102 or 2 or for authpay.
      this.backButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if(TouristActivity.this.intentExtras.getString("intent").equals("authpay")) {
               TouristActivity.this.eventReporter.reportPay(1, TouristActivity.this.totalFee, TouristActivity.this.accountName, TouristActivity.this.roleName, TouristActivity.this.gameMoney, "", TouristActivity.this.outTradeNo, TouristActivity.this.subjectName, 6001, TouristActivity.this.orderSign, "支付实名认证取消", "", "", "", TouristActivity.this.productId);
               Map<String, String> eventMap = new HashMap<>();
               eventMap.put("result", "1");
               eventMap.put("code", "6001");
               eventMap.put("message", "支付实名认证取消");
               eventMap.put("total_fee", TouristActivity.this.totalFee);
               eventMap.put("username", TouristActivity.this.accountName);
               eventMap.put("recharge_order_no", "");
               eventMap.put("role", TouristActivity.this.roleName);
               eventMap.put("game_money", TouristActivity.this.gameMoney);
               eventMap.put("out_trade_no", TouristActivity.this.outTradeNo);
               eventMap.put("payMethod", "");
               eventMap.put("originMessage", "");
               eventMap.put("originCode", "-9999");
               eventMap.put("subject", TouristActivity.this.subjectName);
               eventMap.put("product_id", TouristActivity.this.productId);
               BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", eventMap);
            }

            TouristActivity.this.reportPayCancelled();
         }
      });
      this.tipLayout = (RelativeLayout) this.findViewById(ResourceIds.IdRes.areaLayout);
      this.tipText = (TextView) this.findViewById(ResourceIds.IdRes.areaText);
      // The area label starts at the first country entry. The bind and captcha requests read the
      // area code from CountryCodes.countryIndex.
      this.tipText.setText(CountryCodes.countryList.get(0).getName());
      this.tipHelper = new AreaPickerPopup(this.appContext, this.tipText, this.panelView, this.loadingMask, this.panelView);
      this.tipLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            TouristActivity.this.tipHelper.showPopup();
         }
      });
      this.phonePresenter = new CaptchaPresenter(this);
      this.captchaPresenter = new PhoneGetPresenter(this);
      this.registerPresenter = new TouristBindPresenter(this);
      Bundle extras = this.intentExtras;
      if(extras != null) {
         try {
            // Each SdkConfig static is replaced only by a non-empty extra. A "channel" extra of ""
            // therefore keeps the current channel.
            SdkConfig.appId = !TextUtils.isEmpty(extras.getString("appId")) ? this.intentExtras.getString("appId") : SdkConfig.appId;
            SdkConfig.channel = !TextUtils.isEmpty(this.intentExtras.getString("channel")) ? this.intentExtras.getString("channel") : SdkConfig.channel;
            SdkConfig.serverId = !TextUtils.isEmpty(this.intentExtras.getString("serverId")) ? this.intentExtras.getString("serverId") : SdkConfig.serverId;
            SdkConfig.merchantId = !TextUtils.isEmpty(this.intentExtras.getString("merchantId")) ? this.intentExtras.getString("merchantId") : SdkConfig.merchantId;
            SdkConfig.key = !TextUtils.isEmpty(this.intentExtras.getString("key")) ? this.intentExtras.getString("key") : SdkConfig.key;
            SdkConfig.appKey = !TextUtils.isEmpty(this.intentExtras.getString("appKey")) ? this.intentExtras.getString("appKey") : SdkConfig.appKey;
            this.callingPid = this.intentExtras.getInt("CallingPid");
            String serverId = this.intentExtras.getString("serverId");
            String merchantId = this.intentExtras.getString("merchantId");
            String appId = this.intentExtras.getString("appId");
            String channel = this.intentExtras.getString("channel");
            this.payRequest = (PayRequest) this.intentExtras.getParcelable("request");
            if(this.payRequest != null) {
               this.payVersion = this.payRequest.version;
               this.outTradeNo = this.payRequest.out_trade_no;
               this.uidText = String.valueOf(this.payRequest.uid);
               this.totalFee = String.valueOf(this.payRequest.money);
               this.accountName = this.payRequest.username;
               this.roleName = this.payRequest.role;
               this.gameMoney = String.valueOf(this.payRequest.game_money);
               this.subjectName = this.payRequest.item_name;
               this.orderSign = this.payRequest.order_sign;
               this.notifyUrl = this.payRequest.notify_url;
               this.productId = this.payRequest.product_id;
            }

            // This reporter is built from the raw extras and the pay request's uid and version.
            // The error reports instead build theirs from the SdkConfig statics.
            this.eventReporter = new InfocReporter(this.appContext, serverId, merchantId, appId, this.uidText, "1", this.payVersion, channel, "3");
         } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
         }

         try {
            this.captchaInProgress = PaymentActivity.isPayCaptcha || CaptchaWebActivity.isUpgradeCaptcha;
         } catch (Throwable e) {
         }

         if(this.captchaInProgress && intent.getStringExtra("intent").equals("touristLimit")) {
            this.notifyOnDestroy = false;
            this.finish();
         }

         if(this.intentExtras.getString("intent").equals("touristLimit") && !this.fromBindFlow) {
            String dcAction = this.intentExtras.getString("dc_action");
            // The assignment inside the call also stores "from" in fromSource, which doTouristBind
            // reads later.
            this.showTouristLimit(this.intentExtras.getString("dc_view"), dcAction, this.fromSource = this.intentExtras.getString("from"), this.intentExtras.getString("access_key"), this.intentExtras.getString("uid"), this.intentExtras.getString("uname"));
            return;
         }

         // tourist shows the welcome panel (stage 0), whose switch text logs out to the login
         // page. touristpay shows the pay panel (stage 2). authpay sets stage -1 and opens the
         // real-name page for the stored user. With no stored user, no page opens.
         if(this.intentExtras.getString("intent").equals("tourist")) {
            this.logoutText = (TextView) this.findViewById(ResourceIds.IdRes.touristSwitchId);
            this.touristNameText = (TextView) this.findViewById(ResourceIds.IdRes.touristName);
            this.backText = (TextView) this.findViewById(ResourceIds.IdRes.touristEnterId);
            this.upgradeButton = (Button) this.findViewById(ResourceIds.IdRes.touristWelUp);
            this.touristUser = this.userStore.load();
            TouristUserParceable tourist = this.touristUser;
            if(tourist != null) {
               String name = !TextUtils.isEmpty(tourist.nickname) ? this.touristUser.nickname : "" + this.touristUser.uid_long;
               this.touristNameText.setText(name);
            }

            this.logoutText.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  TouristActivity.this.notifyOnDestroy = false;
                  SdkCore.authManager.loginout(TouristActivity.this.appContext);
                  (new ActivityCallHelper((Activity) TouristActivity.this.appContext)).openLoginPage(TouristActivity.this.callingPid);
                  TouristActivity.this.finish();
               }
            });
            this.backText.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  TouristActivity.this.onBackPressed();
               }
            });
            this.upgradeButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  TouristActivity.this.showUpgradePanel();
               }
            });
            this.touristMode = true;
            this.showLoginPanel();
         } else if(this.intentExtras.getString("intent").equals("touristpay")) {
            this.touristMode = true;
            this.showTouristBindPanel();
         } else if(this.intentExtras.getString("intent").equals("authpay")) {
            this.touristMode = true;
            this.stage = -1;
            UserParcelable user = (new UserStore(this.appContext)).load();
            if(user != null) {
               RealNameWebActivity.goWebActivity(this, this.getIntent().getExtras(), RealNameWebActivity.RESULT_CODE_TOURIST, "type_login_tourist", "" + user.uid_long, user.access_token);
            }
         }
      }
   }

   /**
    * Stops pending handler messages and the countdown. A limit notice with dc_action "2", no
    * "from" and dc reporting still on stores "u3dTag" with the dc values and posts no result.
    * Otherwise, if no path produced a result, it posts a 6001 cancel result, then releases the
    * presenters.
    */
   @Override
   protected void onDestroy() {
      LoadingDialog.dismiss();
      if(this.messageHandler != null) {
         this.messageHandler.removeCallbacksAndMessages(null);
      }

      if(this.countdownTimer != null) {
         this.countdownTimer.cancel();
         this.countdownTimer = null;
      }

      String dcAction;
      String dcView;
      if(this.sendDcReport && this.intentExtras != null && this.intentExtras.getString("intent").equals("touristLimit") && TextUtils.equals(this.intentExtras.getString("dc_action"), "2") && TextUtils.isEmpty(this.intentExtras.getString("from"))) {
         dcAction = this.intentExtras.getString("dc_action");
         dcView = this.intentExtras.getString("dc_view");
         BuvidManager.putConfig(this.appContext, "u3dTag", "isTouristKill");
         BuvidManager.putConfig(this.appContext, "dc_action", dcAction);
         BuvidManager.putConfig(this.appContext, "dc_view", dcView);
      } else if(this.notifyOnDestroy) {
         JSONObject result = new JSONObject();

         try {
            result.put("result", -1);
            result.put("error_msg", "用户取消");
            result.put("error_code", 6001);
         } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
         }

         this.setResultAndFinish(result);
      }

      this.releasePresenters();
      super.onDestroy();
   }

   /**
    * Re-checks the captcha flags for the new intent. While not in tourist mode or the bind flow, a
    * limit intent with dc_action "2" replaces the extras and redraws the notice. Because empty
    * token and uid are passed, the stored tourist is used, and since "from" is "" the activity
    * finishes when no logged-in tourist is stored.
    */
   @Override
   protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);

      try {
         this.captchaInProgress = PaymentActivity.isPayCaptcha || CaptchaWebActivity.isUpgradeCaptcha;
      } catch (Throwable e) {
      }

      if(this.captchaInProgress && intent.getStringExtra("intent").equals("touristLimit")) {
         this.notifyOnDestroy = false;
         this.finish();
      }

      if(!this.touristMode && !this.fromBindFlow && intent != null && intent.getStringExtra("intent").equals("touristLimit") && TextUtils.equals(intent.getStringExtra("dc_action"), "2")) {
         this.intentExtras = intent.getExtras();
         String dcAction = intent.getStringExtra("dc_action");
         String dcView = intent.getStringExtra("dc_view");
         this.showTouristLimit(dcView, dcAction, "", "", "", "");
      }

   }
}
