/*
 * Carries results from the model classes to the presenters; every default does nothing, so each
 * subclass overrides only the hooks its model calls.
 */
package com.obratix.android.presenter;

import android.os.Bundle;

import com.obratix.android.model.CaptchaResult;

public class PresenterCallback {

    void onComplete() {
    }

    void onBundleReceived(Bundle data) {
    }

    void onCaptchaResult(CaptchaMModel.Action action, CaptchaResult captchResult) {
    }

    void onPhoneGetResult(PhoneGetMModel.Action action) {
    }

    void onCaptchaKey(String key) {
    }
}
