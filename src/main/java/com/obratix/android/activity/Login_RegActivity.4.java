package com.obratix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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
import android.widget.TextView;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.ErrorMessages;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.InfocReporter;
import com.obratix.android.api.SdkConfigManager;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.core.AccountRequest;
import com.obratix.android.core.AuthManager;
import com.obratix.android.core.UserCache;
import com.obratix.android.helper.ActivityCallHelper;
import com.obratix.android.model.Announcement;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.TouristUserStore;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.utils.ClickHandler;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ResourceUtils;
import com.obratix.android.utils.ToastUtils;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

// Login and registration screens, with the captcha, real-name and Apple binding pages.
public class Login_RegActivity extends BaseActivity {

    private Button actionButton;
    private TextView agreementText, privacyText, serviceText;
    String accountName;
    String accountPassword;
    UserStore userStore;
    private int authType;
    private ObraTixAuth authInfo;
    private View appleBindPanel, appleBindSuccessView, antiIndulgenceRemindView;
    private ImageButton backButton, closeButton;
    private TextView titleView;
    private Animation enterAnimation, exitAnimation;
    InfocReporter eventReporter;
    private EditText accountInput4, passwordInput2;
    private EditText nameInput;
    private EditText idInput;
    private UserParcelable currentUser;
    private TouristUserParceable touristUser;
    private TouristUserStore touristStore;
    private View mainContainer, loginPanel, activationLayout, accountPanelView, emailPanel,
            captchaFormPanel, captchaPanel, agreePanelView, antiIndulgenceLayout;
    CountDownTimer countDownTimer;
    private ImageView successIcon;
    private ImageView failIcon;
    private Button antiSubmitButton;
    private TextView antiFirstText;
    private TextView antiSecondText;
    private TextView countdownText;
    private Button bindConfirmButton;
    private TextView remindText;
    private Button remindSubmitButton;
    UserParcelable userInfo;
    String lastAccount2;
    Context context;
    int pageState;
    private final int bindType;
    private final int resetType;
    private final int highCode;
    private final int fastCode;
    private final int loginType;
    private final int registerType;
    private final int touristType;
    private final int realNameType;
    boolean backEnabled;
    private boolean resultPending;
    boolean autoLogin;
    Handler handler;
    String lastAccount;
    boolean autoLogin2;

    private void showAnnouncement(Announcement announcement) {
        emailPanel.setVisibility(View.VISIBLE);
        agreementText.setText(announcement.getTitle());
        privacyText.setText(announcement.getContent()
                + announcement.getContentExtra());
        serviceText.setText(announcement.getStartTime() + " ~ " + announcement.getEndTime());
        // Only states 0 and 8 get a new action, posting 2001 and 2002. In any other state the
        // button keeps whatever listener it had before.
        if (pageState == 0) {
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNoticeAction(2001);
                }
            });
        } else if (pageState == 8) {
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNoticeAction(2002);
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
        // State 5 marks the announcement page, with both back and close hidden.
        pageState = 5;
    }

    private void showBindSuccess(final ClickHandler.DebouncedClickListener listener) {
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
        // The state is set before the back listener is installed, so back is treated as confirm
        // from the first click.
        pageState = 18;
        bindConfirmButton.setOnClickListener(new ClickHandler.DebouncedClickListener() {
            @Override
            public void click(View v) {
                if (listener != null) {
                    // Cancel and clear the timer before forwarding the click, so that onFinish
                    // cannot call the listener a second time.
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
                // While the bind-success page (state 18) is showing, back acts like the confirm
                // button. In any other state it finishes with error 6002.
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
        // Counts down 6 seconds in 1-second ticks. Integer division truncates, so 5990 ms shows
        // "5". When the timer runs out, it confirms the binding on its own by passing backButton
        // to the listener.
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
                // Clearing the field makes later confirm or back clicks skip the cancel step.
                if (null != countDownTimer) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            }
        }.start();
    }

    private void doRegister(String oneKeyCode) {

        accountName = accountInput4.getText().toString();
        accountPassword = passwordInput2.getText().toString();

        // Username and password are copied into currentUser before the request, whether or not
        // registration succeeds.
        currentUser.username = accountName;
        currentUser.password = accountPassword;
        AccountRequest.register(accountName, oneKeyCode, accountPassword, new SimpleTaskCallBackListener(context) {


            @Override
            public void onFailed(Bundle params) {
                int code = params.getInt("e_code");
                String message = params.getString("message");
                eventReporter = new InfocReporter(context, SdkConfig.appId,
                        SdkConfig.channelId, SdkConfig.platformId, "", "1",
                        SdkConfig.sdkVersion, SdkConfig.appKey, "3");
                // Each outcome is reported twice: once through InfocReporter and once as a custom
                // event carrying the same code and message.
                eventReporter.reportRegister(1, accountName, code, message);
                Map<String, String> result = new HashMap<String, String>();
                result.put("code", code + "");
                result.put("result", "1");
                result.put("account", accountName);
                result.put("message", message);
                result.put("actionname", "reg");
                result.put("postion", "doRegUname");
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "LoginRegActivity", "reg", "", "1", result);
                // Code -105 is handed to the handler as message 1001. The toast appears only while
                // the captcha form is visible, and only once, because backEnabled is cleared after
                // it.
                if (code == -105) {
                    if (backEnabled && captchaFormPanel.getVisibility() == View.VISIBLE) {
                        ToastUtils.show(context, message);
                        backEnabled = false;
                    }
                    Message msg = new Message();
                    msg.what = 1001;
                    handler.sendMessage(msg);
                } else {
                    ToastUtils.show(context, message);
                }
            }

            @Override
            public void onSuccess(Bundle params) {
                String uid = params.getString("uid");

                UserParcelable user = new UserParcelable();
                // uid must be a decimal string, because Long.parseLong throws on null or
                // non-numeric text. Only uid and username are stored here.
                user.uid_long = Long.parseLong(uid);
                user.username = accountName;
                userStore.saveUser(user);

                eventReporter = new InfocReporter(context, SdkConfig.appId,
                        SdkConfig.channelId, SdkConfig.platformId, uid, "1",
                        SdkConfig.sdkVersion, SdkConfig.appKey, "3");
                eventReporter.reportRegister(0, accountName, 0, "");
                Map<String, String> result = new HashMap<String, String>();
                result.put("code", "0");
                result.put("result", "0");
                result.put("account", accountName);
                result.put("message", "");
                result.put("actionname", "login");
                result.put("postion", "doRegUname");
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "reg", "", "1", result);
                // A successful registration ends on the tip panel instead of logging in directly.
                showTipPanel();
            }
        });

    }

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
        // INVISIBLE rather than GONE keeps the title bar layout while making back unusable.
        // Leaving the app is the only way out of state 12.
        backButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.GONE);
        successIcon.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);
        accountPanelView.setVisibility(View.GONE);
        loginPanel.setVisibility(View.GONE);
        agreePanelView.setVisibility(View.GONE);
        pageState = 12;
        titleView.setText("提示");
        // The message is rendered as HTML, so markup in it is shown formatted.
        antiFirstText.setText(Html.fromHtml(message));
        // Only a value of 1 selects the public-security text. Every other value falls back to the
        // common tip.
        if (showSDKTip == 1) {
            antiSecondText.setText(Html.fromHtml(SdkConfigManager.getInstance().getPublicSecuritySecondTxt()));
        } else {
            antiSecondText.setText(Html.fromHtml(SdkConfigManager.getInstance().getCommonTip()));
        }
        antiSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The submit button exits the app instead of returning to login.
                exitApp();

            }
        });
    }

    private void startLogin(String oneKeyCode, CaptchModel captchModel) {
        // Keeps the code so it can be used again after this call.
        lastAccount2 = oneKeyCode;
        LoadingDialog.show(context, null, "数据发送中，请稍候...", true, false);
        touristUser = touristStore.loadTourist();
        // The current user is logged out first. A stored tourist with a token then takes priority
        // over the captcha login.
        AuthManager.loginoutUser(context);
        if (isTouristValid(touristUser)) {
            loginWithTouristOrUser();
        } else {
            submitCaptchaLogin(oneKeyCode, captchModel);
        }
    }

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
        // Back is hidden as well. The caller's listener on the submit button is the only way to
        // leave state 19.
        backButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.GONE);
        successIcon.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);
        pageState = 19;
        titleView.setText("提示");
        remindText.setText(Html.fromHtml(msg));
        remindSubmitButton.setOnClickListener(listener);
    }

    private void verifyRealName(String realname, String id, final int authType, CaptchModel captchaModel) {
        final UserParcelable user = new UserStore(context).loadUser();
        // The uid is sent as the decimal text of uid_long.
        String uid = "" + user.uid_long;
        AccountRequest.verifyRealName(uid, realname, id, captchaModel, new SimpleTaskCallBackListener(context) {
            @Override
            public void onFailed(Bundle params) {
                String msg = params.getString("message");
                // Defaults to -1 when the bundle has no e_code, which falls through to the plain
                // toast.
                int code = params.getInt("e_code", -1);
                String limitMessage = "";
                // Stays "" if the key is absent or reading it throws.
                try {
                    limitMessage = params.getString("limit_alert_message");
                } catch (Throwable t) {
                }
                // These four codes all take the limit path with limit_alert_message. The 200000
                // and 200001 codes differ only in the flag passed to requestSecurityCaptcha.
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
                nameInput.setText("");
                idInput.setText("");

                // After a successful verification the flag is set on the loaded user and written
                // to both the store and the cache.
                user.realname_verified = 1;
                new UserStore(context).saveUser(user);
                UserCache.save(user);

                // This authType is the parameter, not the field. Only 1 and 2 continue into the
                // license check and login. Any other value shows the tip page.
                if (authType == 1 || authType == 2) {
                    checkLicenseThenLogin(authType);
                } else {
                    showTipPage();
                }
            }
        });
    }

    private void launchHelper(String url, String data, String referer, String postData) {
        // Cleared before finish() because the helper activity takes over producing the result.
        resultPending = false;
        ActivityCallHelper helper = new ActivityCallHelper((Activity) context);
        helper.openTouristLimit(authType, url, data, referer, postData);
        finish();
    }

    private void loginWithCache(boolean autoLogin) {
        autoLogin2 = autoLogin;
        // Any tourist session is logged out before the stored account is loaded.
        AuthManager.loginoutTourist(context);
        currentUser = new UserStore(context).loadUser();
        // A valid cached login skips the request and goes straight to checkAuth. Otherwise the
        // auth is rebuilt from the cached user and logged in again with the access key.
        if (isLoginStatusValid()) {
            checkAuth(null);
        } else {
            ObraTixAuth auth = ObraTixAuth.mergeMyUserinfoCache(currentUser);
            loginByAccessKey(auth, null);
        }
    }

    private boolean isTouristValid(TouristUserParceable touristUser) {
        // uid_long + "" is never empty, so the result depends only on a non-null tourist and a
        // non-empty access_token.
        return touristUser != null && !TextUtils.isEmpty(touristUser.access_token) && !TextUtils.isEmpty(touristUser.uid_long + "");
    }


    /**
     * Checks run in this order and stop at the first failure, which shows a toast and focuses the
     * matching field: empty username, empty password, then password format.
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
        if (!AuthManager.checkPassword(password)) {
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
            msg.what = 14;
            status = 1;
        } else {
            if (!TextUtils.equals("2", authInfo.remind_status)) {
                return;
            }
            msg = new Message();
            msg.what = 14;
            status = 2;
        }
        msg.arg1 = status;
        // arg2 passes the caller's value through unchanged.
        msg.arg2 = remindArg;
        handler.sendMessage(msg);
    }

    private void reportCaptchaFailure(int code, String message) {
        ToastUtils.show(context, "获取安全验证失败，请重试");
        // Reporting is wrapped so that a failure while building or sending the event only logs.
        // The toast above is shown in every case.
        try {
            eventReporter = new InfocReporter(context, SdkConfig.appId,
                    SdkConfig.channelId, SdkConfig.platformId, "", "1",
                    SdkConfig.sdkVersion, SdkConfig.appKey, "3");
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

}
