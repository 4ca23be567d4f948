/*
 * Click handler for the captcha prompt on the account path: a non-empty captchaInput value is
 * upper-cased with the default locale and sent with an SMS code request for accountInput3, while
 * an empty one only shows a toast.
 */
package com.obratix.android.activity;

import android.text.TextUtils;
import android.view.View;

import com.obratix.android.utils.ToastUtils;

import java.util.Locale;

class AccountCaptchaSendClickListener implements View.OnClickListener {
    Login_RegActivity loginActivity;

    @Override
    public void onClick(View v) {
        String code = loginActivity.captchaInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(loginActivity.context, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
        } else {
            loginActivity.sendSmsCode(loginActivity.accountInput3, code.toUpperCase(Locale.getDefault()),
                null);
        }
    }
}
