/*
 * Connects a CaptchaView to CaptchaMModel: requestCaptcha starts loading and forwards the typed
 * result to the view's doCaptcha. release clears the view, so results that arrive later are
 * dropped.
 */
package com.obratix.android.presenter;

import android.app.Activity;

import com.obratix.android.model.CaptchaResult;

public class CaptchaPresenter {
    private CaptchaView view;
    private CaptchaMModel model;

    public CaptchaPresenter(CaptchaView view) {
        this.view = view;
        model = new CaptchaMModel();
    }

    public void release() {
        view = null;
        System.gc();
    }

    public void requestCaptcha(Activity activity) {
        model.loadCaptcha(activity, new PresenterCallback() {
            @Override
            public void onCaptchaResult(CaptchaMModel.Action action, CaptchaResult captchResult) {
                // The view may have been cleared by release while the request was still running.
                if (view != null) {
                    view.doCaptcha(action, captchResult);
                }
            }
        });
    }
}
