package com.obratix.android.activity;

import android.text.TextUtils;
import android.view.View;

import com.obratix.android.utils.ToastUtils;

import java.util.Locale;

class SecurityCaptchaSubmitClickListener implements View.OnClickListener {
    Login_RegActivity loginActivity;

    @Override
    public void onClick(View v) {
        String code = loginActivity.captchaInput.getText().toString();
        // An empty captcha stops here with a toast and sends nothing.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(loginActivity.context, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
        } else {
            // The upper-cased captcha goes with the SMS request for mobileInput, the number on the
            // reset page, with a null captcha model.
            loginActivity.sendSmsCode(loginActivity.mobileInput, code.toUpperCase(Locale.getDefault()), null);
        }
    }
}
