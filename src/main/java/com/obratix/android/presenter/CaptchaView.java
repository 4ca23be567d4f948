/*
 * Receives the captcha kind and its data once CaptchaPresenter resolves a request.
 */
package com.obratix.android.presenter;

import com.obratix.android.model.CaptchaResult;

public interface CaptchaView {
    void doCaptcha(CaptchaMModel.Action action, CaptchaResult captchResult);
}
