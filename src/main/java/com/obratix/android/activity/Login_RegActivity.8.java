package com.obratix.android.activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.ObraTix;
import com.obratix.android.ErrorMessages;
import com.obratix.android.api.SdkConfigManager;
import com.obratix.android.utils.ClickHandler;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ResourceUtils;
import com.obratix.android.utils.ToastUtils;
import com.obratix.android.widget.CheckBoxAgreeLayout;
import java.util.Map;
import org.json.JSONObject;

/**
 * Login and registration screen that swaps between panels inside one activity. pageState records
 * which panel is showing. Each show method reads it to choose the transition animation and then
 * overwrites it, so the check must always come before the assignment.
 */
public class Login_RegActivity extends BaseActivity {

    /**
     * Request code passed to handleTouristBind when the tourist bind button is tapped with
     * autoLogin set.
     */
    private static int bindRequestCode2 = 2000;
    private final int firstFixedCode;
    private final int secondFixedCode;
    private final int thirdFixedCode;
    private final int fourthFixedCode;
    private final int fifthFixedCode;
    private final int sixthFixedCode;
    private final int seventhFixedCode;
    Context context;
    String lastAccount;
    String lastAccount2;
    boolean autoLogin;
    EditText accountInput2;
    EditText passwordInput;
    EditText accountInput3;
    Map<String, String> extraParams;
    int loginMode;
    int pageState;
    int actionCode;
    private CheckBoxAgreeLayout agreeLayout;
    private View mainContainer;
    private View authLayout;
    private View antiFirstLayout;
    private View antiIndulgenceLayout;
    private View authPanel;
    private View securityBindPanel;
    private View loginPanel;
    private View accountPanelView;
    private View captchaFormPanel;
    private View loginContainerView;
    private View loginHintPanelView;
    private View bindCodePanel;
    private View agreePanelView;
    private View captchaPanel;
    private View captchaPanelView;
    private View appleLoginPanel;
    private View appleBindPanel;
    private View activationLayout;
    private View checkboxView;
    private View hintView;
    private TextView biliText;
    private Button loginSubmitButton;
    private Button activateButton;
    private Animation enterAnimation;
    private Animation exitAnimation;
    private ImageButton closeButton;
    private ImageView failIcon;
    private ImageView successIcon;
    private ImageButton backButton;
    private TextView forgotPasswordText;
    private TextView touristChangeText;
    private TextView touristNameText;
    private TextView titleView;
    private EditText accountInputText;
    private TextView touristTipText;
    private EditText accountInput;
    private EditText accountInput4;
    private EditText passwordInput2;
    private EditText confirmInput;
    private EditText activationCodeInput;
    private Button touristBindButton;
    private boolean resultPending;

    /**
     * Shows the tourist panel. Coming from state 17 it slides in from the left; from any other
     * state it slides in from the right. It always leaves pageState at 16.
     */
    private void setupTouristPage() {
        hideAllPanels();
        appleLoginPanel.setVisibility(View.VISIBLE);
        mainContainer.setVisibility(View.VISIBLE);
        // This check must run before pageState is set to 16 further down, or the branch choice
        // would be lost.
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
        // The tourist page offers no back navigation. With autoLogin the close button is the only
        // way out; without it, neither back nor close is shown.
        backButton.setVisibility(View.GONE);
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
        touristBindButton.setOnClickListener(new ClickHandler.DebouncedClickListener() {
            @Override
            public void click(View param1View) {
                if (Login_RegActivity.this.autoLogin) {
                    Login_RegActivity.this.handleTouristBind(bindRequestCode2);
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
     * Leaves the SDK. When exiting the game is disabled in config, or no exit listener is
     * registered, the process is ended with System.exit(0). When a listener exists, only the
     * activity finishes and the listener handles the rest.
     */
    private void exitApp() {
        // Cleared first so finishing the activity does not deliver a pending result as well.
        this.resultPending = false;
        reportEvent("sdk_offline");
        if (SdkConfigManager.getInstance().isDisableExitGame()) {
            finish();
            // System.exit does not return, so with exiting disabled the listener below is never
            // reached.
            System.exit(0);
        }
        if (ObraTix.getInstance() != null) {
            ObraTix.getInstance();
            if (ObraTix.mExitListener != null) {
                ObraTix.getInstance();
                ObraTix.mExitListener.onExit();
                finish();
                // The return keeps the process alive when the game handles the exit itself.
                return;
            }
        }
        finish();
        System.exit(0);
    }

    /**
     * Enters the phone registration flow with loginMode 1. Later pages use this value to show a
     * back button instead of a close button.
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
     * Returns to the main login panel from any sub-page and resets loginMode and pageState to 0.
     * Each known previous state chooses which panel animates out. Any other state attaches
     * nothing, but the animations are still started.
     */
    final void showLoginPage() {
        hideAllPanels();
        mainContainer.setVisibility(View.VISIBLE);
        loginPanel.setVisibility(View.VISIBLE);
        enterAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.fromLeft);
        exitAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.toRight);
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
        // Every sub-panel is hidden here, whichever page was showing, so no earlier panel stays
        // visible behind the login panel.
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
        loginMode = 0;
        pageState = 0;
    }

    /**
     * Opens the phone bind page. It is only reachable from the activation page (state 3); in any
     * other state the call does nothing.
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
     * Opens the registration form and sets pageState to 1. If the previous state is not one of 6,
     * 0, 105, 2 or 17, no new animations are loaded and the ones kept from the previous page are
     * restarted.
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
        // actionCode 17 marks registration as part of a bind, which changes only the title.
        if (actionCode == 17) {
            titleView.setText("手机号注册绑定");
        } else {
            titleView.setText("手机号注册");
        }
        loginPanel.setVisibility(View.GONE);
        bindCodePanel.setVisibility(View.GONE);
        captchaFormPanel.setVisibility(View.GONE);
        checkboxView.setVisibility(View.GONE);
        // loginMode 0 means registration was opened directly, so the page can only be closed.
        // Otherwise back returns to the earlier page.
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
     * Shows the password step of registration (pageState 2). The submit listener is replaced on
     * each entry, so only the latest one is active.
     */
    private void showPasswordPage() {
        hideAllPanels();
        mainContainer.setVisibility(View.VISIBLE);
        loginContainerView.setVisibility(View.VISIBLE);
        checkboxView.setVisibility(View.VISIBLE);
        // The account entered on the previous step is copied to forgotPasswordText for display.
        forgotPasswordText.setText(accountInput3.getText()
                .toString());
        loginSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration is sent only when the input checks pass and the agreement box is
                // ticked.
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
        pageState = 2;
        // The password fields are cleared every time this step opens, so earlier input never
        // carries over.
        accountInputText.setText("");
        accountInput.setText("");
        confirmInput.setText("");
    }

    /**
     * Shows the activation page and sets pageState to 3. The request code passed to
     * handleActivation depends on where the user came from: 0 gives 2001, 8 gives 2002, 9 gives
     * 2003, and any other state gives 2001 with the account panel animated out.
     */
    private void showActivatePage() {
        hideAllPanels();
        // The container may be hidden when this page is opened on its own, so it is made visible
        // first.
        if (mainContainer.getVisibility() == View.GONE || mainContainer.getVisibility() == View.INVISIBLE) {
            mainContainer.setVisibility(View.VISIBLE);
        }
        activationLayout.setVisibility(View.VISIBLE);
        enterAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.toLeft);
        exitAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.fromRight);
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
     * Swaps the auth panel for the captcha panel without changing pageState.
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
     * The keyboard request always targets accountInput2, whichever field was just given focus.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        imm.showSoftInput(accountInput2, InputMethodManager.SHOW_FORCED);
    }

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
     * Only an empty code is rejected. Whitespace counts as input and passes.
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
}
