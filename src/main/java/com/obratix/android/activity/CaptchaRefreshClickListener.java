/*
 * Debounced click that reloads the captcha into loginActivity.captchaImage, with an empty second
 * argument.
 */
package com.obratix.android.activity;

import android.view.View;

import com.obratix.android.utils.ClickHandler;

class CaptchaRefreshClickListener extends ClickHandler.DebouncedClickListener {

    Login_RegActivity loginActivity;

    @Override
    public void click(View v) {
        loginActivity.doGetCaptcha(loginActivity.captchaImage, "");
    }
}
