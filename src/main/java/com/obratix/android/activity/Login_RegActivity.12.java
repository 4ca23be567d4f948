package com.obratix.android.activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.obratix.android.ErrorMessages;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.SdkConfigManager;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.TouristUserStore;
import com.obratix.android.utils.AreaPickerPopup;
import com.obratix.android.utils.ClickHandler;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ToastUtils;
import com.obratix.android.widget.CheckBoxAgreeLayout;
import org.json.JSONObject;

public class Login_RegActivity extends BaseActivity {
    private int authType2;
    private PopupWindow accountPopup;
    private TextView titleView;
    private ImageButton backButton;
    private ImageButton closeButton;
    private TouristUserStore touristStore;
    private ImageView successIcon;
    private ImageView failIcon;
    private AreaPickerPopup areaPopup;
    private View mainContainer;
    Handler handler;
    private Animation exitAnimation;
    private View accountPanelView;
    private View agreePanelView;
    private View captchaPanelView;
    private View authPanel;
    private View loginContainerView;
    private View loginHintPanelView;
    private View activationLayout;
    Context context;
    private CheckBoxAgreeLayout agreeLayout;
    private View loginPanel;
    private View bindCodePanel;
    private View captchaFormPanel;
    private View captchaPanel;
    private Animation enterAnimation;
    boolean autoLogin2;
    CountDownTimer codeCountDownTimer;
    ClickHandler.CountdownHelper countdownHelper;
    private final int initialMode;
    private boolean resultPending;
    int pageState;

    @Override
    protected void onDestroy() {
        LoadingDialog.dismiss();
        if (accountPopup != null) {
            // The field is cleared so later null checks treat the popup as already gone.
            accountPopup.dismiss();
            accountPopup = null;
        }
        if (areaPopup != null) {
            areaPopup.dismiss();
        }
        if (handler != null) {
            // A null token removes every pending callback and message, so nothing posted earlier
            // runs against a destroyed activity.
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

        // The caller is still waiting for a result, so destruction reports failure (result -1,
        // error 6002) before the activity is gone.
        if (resultPending) {
            JSONObject json = new JSONObject();
            try {
                json.put("result", -1);
                json.put("error_msg", ErrorMessages.get(6002));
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
        TouristUserParceable tourist = new TouristUserParceable();

        // An empty mid leaves uid_long at its default. A non-numeric one throws before anything is
        // saved.
        if (!TextUtils.isEmpty(authModel.mMid)) {
            tourist.uid_long = Long.parseLong(authModel.mMid);
        }

        if (authModel.mUName != null) {
            tourist.nickname = authModel.mUName;
        }
        tourist.access_token = authModel.mAccessKey;
        tourist.refresh_token = authModel.mAccessKey;
        // Both expiry fields must be numeric strings. A null or non-numeric value throws
        // NumberFormatException, and then the tourist is never saved.
        tourist.expire_in = Long.parseLong(authModel.mExpires);
        tourist.long_expire_in = Long.parseLong(authModel.mLongExpires);
        tourist.avatar = authModel.mAvatar;
        tourist.s_avatar = authModel.mBig_Avatar;
        // The login time comes from server time, not the device clock.
        tourist.last_login_time = SdkConfigManager.getServerTime();
        tourist.realname_verified = authModel.realname_verified;
        tourist.is_login = true;
        touristStore.save(tourist);
    }


    /**
     * Switches to the auth-submit page. It slides out the panel that the current pageState names,
     * then hides every other page.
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
        // INVISIBLE rather than GONE, so the close button still takes up its space in the title
        // bar.
        closeButton.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.GONE);
        successIcon.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);

        enterAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.toLeft);
        exitAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.fromRight);
        // Only the panel for the current state gets the exit animation. Other states hide their
        // panel with no transition.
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
        // Later transitions read 10 to choose which panel to animate out.
        this.pageState = 10;
    }

    /**
     * 登录&注册账号操作时对应button的OnClickListener.
     */
    class LogRegBtnObtionOnClickListener implements View.OnClickListener {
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

        @Override
        public void onClick(View v) {
            if (ClickHandler.isInputValid(context, inputView)) {
                // The terms checkbox is required only for action type 1. Other types send the code
                // without it.
                if (1 == actionType && !agreeLayout.isChecked()) {
                    ToastUtils.show(context,
                            "您没有同意我们的服务条款");
                    return;
                }
                // Only the account name is passed. The password is kept but not used here.
                sendSmsCode(inputView, this.accountName, null);
                // The buttons are disabled only after input passes validation and the code request
                // has been sent, so one tap cannot trigger repeated sends.
                for (Button button : buttons) {
                    button.setClickable(false);
                }
            }
        }
    }

    /**
     * Same page switch as showAuthSubmit, but it also records the auth type, animates out the
     * state-3 panel and hides the login panel.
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
