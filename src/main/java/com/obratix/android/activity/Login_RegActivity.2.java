package com.obratix.android.activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.AccountManager;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.InfocReporter;
import com.obratix.android.api.SdkConfigManager;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.model.AccountStore;
import com.obratix.android.model.LicenseStore;
import com.obratix.android.model.RsaConfig;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.model.UNamePwdMap;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.utils.ClickHandler;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ResourceUtils;
import com.obratix.android.utils.RsaUtils;
import com.obratix.android.utils.ToastUtils;
import com.obratix.android.widget.CheckBoxAgreeLayout;
import com.obratix.android.widget.UserAutoViewAdapter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Login_RegActivity extends BaseActivity {
    private final int captchaDelayMs;
    private final int codePhone, codeEmail, codeRegister, codeRequest;
    private static int licenseRequestCode = 9001;
    private ImageButton imageButton;
    private ImageButton backButton, closeButton;
    private View mainContainer;
    int loginMode;
    private TextView titleView, authTopText, authGotoText, authTxtText,
            authNameText, authTypeText;

    Context context;
    private View antiFirstLayout;
    private Button authUpdateButton, authSubmitButton;
    private LinearLayout authFirstLayout;
    private ImageView successIcon, failIcon;
    private EditText altInput, altCodeInput;
    private ImageButton authNameDelButton, authIdDelButton;
    private View authSecondLayout;
    private ObraTixAuth authInfo;
    private Bundle dataBundle;
    private AccountStore accountStore;
    private UserAutoViewAdapter userAutoAdapter;
    private List<String> accountList;
    private Map<String, String> accountPasswordMap;
    private PopupWindow accountPopup;
    int pageState;// 14:实名认证第一个页面 15:实名认证第二个页面
    private int authType3, authMode;
    private String plainUsername, encryptedPassword;
    private CheckBoxAgreeLayout agreeLayout;
    String accountName;
    EditText accountInput2;
    EditText passwordInput;
    EditText accountInput3;
    InfocReporter eventReporter;
    UserParcelable userParcelable;
    boolean stateFlag;
    Handler handler;
    String extraMessage;
    boolean optionFlag;

    private void startAppleLogin() {
        BaseSDKConnectManager.getInstance().reportClickEvent(false, "", "apple_login_btn", "", "1", null);
        final String appleClientId = SdkConfigManager.getInstance().getAppleClientId(context);
        final String appleRedirectUri = SdkConfigManager.getInstance().getAppleRedirectUrl(context);
        AccountManager.AccountRequest.requestThirdPartyConfig(new SimpleTaskCallBackListener(context) {
            @Override
            public void onSuccess(Bundle bundle) {
                ObraTixAuth appleAuth;
                try {
                    appleAuth = bundle.getParcelable("auth");
                } catch (Throwable e) {
                    // If the parcel cannot be read, the cached client id and redirect URL are
                    // used; the toast appears only when neither is cached.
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
                // The server config must supply both the redirect URL and the web client id. If
                // either is empty, the cached pair is used instead.
                if (TextUtils.isEmpty(appleAuth.redirect_url) || TextUtils.isEmpty(appleAuth.apple_web_client_id)) {
                    if (!TextUtils.isEmpty(appleClientId) && !TextUtils.isEmpty(appleRedirectUri)) {
                        BSGameAppleLoginActivity.goWebActivity(Login_RegActivity.this, appleClientId, appleRedirectUri);
                        return;
                    }
                    ToastUtils.show(context, "苹果登录失败，请重试");
                    return;
                }
                // The fresh values are cached before launching so that a later failed or
                // incomplete config request can still open Apple login with them.
                SdkConfigManager.getInstance().saveAppleClientId(context, appleAuth.apple_web_client_id);
                SdkConfigManager.getInstance().saveAppleRedirectUrl(context, appleAuth.redirect_url);
                BSGameAppleLoginActivity.goWebActivity(Login_RegActivity.this, appleAuth.apple_web_client_id, appleAuth.redirect_url);
            }

            @Override
            public void onFailed(Bundle bundle) {
                // When a cached client id and redirect URL exist, a failed config request still
                // opens Apple login, and nothing is shown or reported.
                if (!TextUtils.isEmpty(appleClientId) && !TextUtils.isEmpty(appleRedirectUri)) {
                    BSGameAppleLoginActivity.goWebActivity(Login_RegActivity.this, appleClientId, appleRedirectUri);
                    return;
                }
                // e_code is -1 when the failure bundle carries no code.
                int ecode = bundle.getInt("e_code", -1);
                String emsg = bundle.getString("message");
                ToastUtils.show(context, emsg);
                eventReporter = new InfocReporter(context, SdkConfig.merchantId,
                        SdkConfig.appId, SdkConfig.serverId, "", "1",
                        SdkConfig.channelId, SdkConfig.sdkVersion, "3");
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
        // Errors are ignored so that clearing cannot throw, even when the views are not bound yet.
        try {
            accountInput3.setText("");
            agreeLayout.setChecked(false);
        } catch (Throwable e) {
        }
    }


    /**
     * Encrypts the typed password with a freshly fetched RSA key and opens the binding web page.
     * type 1 binds a security email and sends type=2 in the URL; type 2 binds a phone and sends
     * type=1. Any other type only stores the username and encrypted password. A failed key request
     * is ignored.
     */
    private void startSecurityBinding(final int type) {
        AccountManager.AccountRequest.requestRsaKey(new SimpleTaskCallBackListener(context) {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        ObraTixAuth auth = bundle.getParcelable("rsaauth");
                        if (auth == null) return;
                        try {
                            RsaConfig rsa = auth.mRsa;
                            String publicKey = rsa.publicKey;
                            String key_hash = rsa.hash;
                            // The key hash is prepended to the plain password before encryption,
                            // so the server receives hash+password under the public key.
                            encryptedPassword = RsaUtils.encryptRsa(key_hash + passwordInput.getText().toString(), publicKey);
                            plainUsername = accountInput2.getText().toString();
                            if (1 == type) {
                                // The login panel is hidden while the web page is open; both pages
                                // return with request code 3001.
                                mainContainer.setVisibility(View.INVISIBLE);
                                WebActivity.goWebActivity(Login_RegActivity.this,
                                        SdkConfigManager.getInstance().getSecurityBindUrl() + "?type=2&username=" + URLEncoder.encode(plainUsername) + "&password=" + encryptedPassword, "绑定安全邮箱", 1, 3001);
                            }
                            if (2 == type) {
                                mainContainer.setVisibility(View.INVISIBLE);
                                WebActivity.goWebActivity(Login_RegActivity.this,
                                        SdkConfigManager.getInstance().getSecurityBindUrl() + "?type=1&username=" + URLEncoder.encode(plainUsername) + "&password=" + encryptedPassword, "绑定安全手机", 2, 3001);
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
        hideAllPanels();
        authType3 = type;
        authMode = navigateTo;
        antiFirstLayout.setVisibility(View.VISIBLE);
        mainContainer.setVisibility(View.VISIBLE);
        // Views are looked up on every call because this panel is shown only on this path.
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
        authTopText.setText(Html.fromHtml(SdkConfigManager.getInstance().getAuthTopText() + ""));
        String auth_txtString = SdkConfigManager.getInstance().getAuthTipText();
        authTxtText.setText(auth_txtString + "");
        authFirstLayout.setVisibility(View.VISIBLE);
        authSecondLayout.setVisibility(View.GONE);
        authGotoText.setVisibility(View.GONE);
        // Back and close are hidden so the first auth page cannot be skipped; the update button
        // brings close back.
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
        // Returning false lets the touch still reach the EditText, so focus and the cursor behave
        // normally.
        altInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (altInput.getText().toString().length() != 0)
                    authNameDelButton.setVisibility(View.VISIBLE);
                return false;
            }
        });
        // The clear button shows only while the field has focus and is not empty.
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
        // With no auth info the name shows as an empty string.
        authNameText.setText(authInfo != null ? authInfo.auth_name : "");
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
                    // An empty access key is passed when no auth info is held.
                    confirmAuth(authInfo != null ? authInfo.mAccessKey : "", navigateTo);
                }
            });
        }

        authSubmitButton.setOnClickListener(new ClickHandler.DebouncedClickListener() {
            @Override
            public void click(View v) {
                // Input is validated first; the name and id are sent only if both pass the check.
                if (!ClickHandler.checkRealNameInput(context, altInput, altCodeInput))
                    return;
                // All spaces are removed from the name and the id number before they are verified.
                String name = altInput.getText().toString()
                        .replaceAll(" ", "");
                String code = altCodeInput.getText().toString()
                        .replaceAll(" ", "");
                verifyRealName(name, code, navigateTo, null);
            }
        });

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
     * Logs the user out first, then posts message 12 to the handler with the text to show. A
     * non-empty message configured for the code overrides the built-in text for 500034, 500035,
     * 500037 and 500038; other codes have no built-in text.
     */
    private void handleLoginError(int errorCode, String errorMessage) {
        AccountManager.AuthManager.loginout(context);
        String customError;
        switch (errorCode) {
            case 500034:
                customError = SdkConfigManager.errorMessage500034;
                break;
            case 500035:
                customError = SdkConfigManager.errorMessage500035;
                break;
            case 500037:
                customError = SdkConfigManager.errorMessage500037;
                break;
            case 500038:
                customError = SdkConfigManager.errorMessage500038;
                break;
            default:
                customError = "";
                break;
        }
        String configuredError;
        try {
            configuredError = SdkConfigManager.errorMessages.get(errorCode);
        } catch (Throwable e) {
            configuredError = customError;
        }
        if (!TextUtils.isEmpty(configuredError)) {
            customError = configuredError;
        }
        Message msgObj = new Message();
        msgObj.what = 12;
        try {
            // For 500037 and 500038 the text is shown as is, and arg1 = 1 tells the handler to
            // treat it differently. Otherwise "%1%" is replaced by the server message; for
            // example, "Login failed: %1%" with "banned" gives "Login failed: banned".
            if (errorCode == 500037 || errorCode == 500038) {
                msgObj.obj = customError;
                msgObj.arg1 = 1;
            } else {
                msgObj.obj = customError.replaceAll("%1%", errorMessage);
            }
        } catch (Throwable e) {
        }
        handler.sendMessage(msgObj);
        // Both values go through string concatenation, so a null message is reported as "null".
        reportJuvenileResult(errorCode + "", errorMessage + "");
    }

    /**
     * Sends the failure to both the Infoc reporter and the custom event channel. Errors while
     * reporting are logged and never reach the caller.
     */
    private void reportLoginFailure(int errorCode, String errorMessage, String errorText) {
        try {
            eventReporter = new InfocReporter(context, SdkConfig.merchantId,
                    SdkConfig.appId, SdkConfig.serverId, "", "1",
                    SdkConfig.channelId, SdkConfig.sdkVersion, "3");
            // Both texts are joined with "----"; for example, "timeout" and "no network" become
            // "timeout----no network".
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
        // The popup is rebuilt on every call, so the list always reflects the current saved
        // accounts.
        accountPopup = null;

        if (accountPopup != null && accountPopup.isShowing()) {
            return;
        } else if (accountPopup == null) {
            LayoutInflater inflater = getLayoutInflater();
            View popupView = inflater.inflate(
                    ResourceIds.LayoutRes.usernameList, null);
            ListView usernameList = (ListView) popupView
                    .findViewById(ResourceIds.IdRes.usernameListId);

            usernameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Choosing an account fills both the name and its saved password, then closes
                    // the list.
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
                            // The position is checked against the current list size because the
                            // list shrinks as entries are deleted.
                            if (position < userAutoAdapter.mList.size()) {
                                String username = userAutoAdapter.mList.get(position);
                                UNamePwdMap map = accountStore.getAccounts();
                                // The entry is removed from the persisted store before the adapter
                                // list, so a deleted account does not return the next time the
                                // popup is built.
                                map.mUNamepwdMap.remove(username);
                                accountStore.saveAccounts(map);
                                userAutoAdapter.mList.remove(username);
                                userAutoAdapter.notifyDataSetChanged();
                                // update() lets the popup redraw after the list has shrunk.
                                accountPopup.update();
                            }
                        }
                    });
            usernameList.setAdapter(userAutoAdapter);
            accountList = new ArrayList<>();
            Map<String, String> vMap = accountStore.getAccounts().mUNamepwdMap;
            accountPasswordMap = vMap;
            Set<String> keys = vMap.keySet();
            // The list order follows the iteration order of the stored map.
            for (String key : keys) {
                accountList.add(key);
            }
            userAutoAdapter.mList.addAll(accountList);

            // The popup is as wide as the account field and half as tall as the main container;
            // for example, a 900 px container gives a 450 px popup.
            int width = etName.getWidth();
            int height = mainContainer.getHeight();
            accountPopup = new PopupWindow(popupView, width, (int) (height * 0.5f));

            accountPopup.setBackgroundDrawable(new ColorDrawable(0));
            // Being focusable lets the popup receive touches and the back key.
            accountPopup.setFocusable(true);
            accountPopup.setOutsideTouchable(false);
            accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // On dismiss the arrow is reset to the down state; a null arrow is skipped.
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
     * Logs out the current user before taking the tourist account, so the new auth is the only
     * session kept.
     */
    private void loginTourist(ObraTixAuth authInfo) {
        AccountManager.AuthManager.loginoutUser(context);
        LoadingDialog.dismiss();
        this.authInfo = authInfo;
        saveTouristInfoWithAuth(this.authInfo);
        ToastUtils.showLong(context, "游客" + this.authInfo.mUName + "欢迎进入游戏");
        LicenseStore licenseStore = new LicenseStore(context);
        // A tourist id seen for the first time is recorded as not agreed, so the license check
        // below shows the agreement.
        if (!licenseStore.contains(authInfo.mMid)) {
            licenseStore.setAgreed(this.authInfo.mMid, false);
        }
        if (SdkConfigManager.getInstance().isLicenseAgreementEnabled()
                && !licenseStore.isAgreed(this.authInfo.mMid)) {
            // The login panel is hidden while the agreement is open; the result returns with
            // licenseRequestCode (9001).
            mainContainer.setVisibility(View.INVISIBLE);
            Intent intent = new Intent(context, LicenseAgreementActivity.class);
            intent.putExtra("IN_TYPE", "IN_TYPE_TOUR_LOGIN");
            intent.putExtra("UID", authInfo.mMid);
            startActivityForResult(intent, licenseRequestCode);
        } else {
            // Without the agreement requirement, or once it has been accepted, login finishes at
            // once.
            finishTouristLogin();
        }
    }
}
