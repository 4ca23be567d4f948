/*
 * Submits registration: the typed captcha, upper-cased with the default locale, is passed to
 * doRegister on loginActivity, which must be set before any click arrives.
 */
package com.obratix.android.activity;

import android.text.TextUtils;
import android.view.View;

import com.obratix.android.utils.ToastUtils;

import java.util.Locale;

class CaptchaSubmitClickListener implements View.OnClickListener {

    Login_RegActivity loginActivity;

    @Override
    public void onClick(View v) {
        String code = loginActivity.captchaInput.getText().toString();
        // An empty code only shows a toast and never calls doRegister.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(loginActivity.context, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
        } else {
            loginActivity.doRegister(code.toUpperCase(Locale.getDefault()));
        }
    }
}
