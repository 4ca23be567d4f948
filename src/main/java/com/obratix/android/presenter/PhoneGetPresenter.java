/*
 * Adapts PhoneGetMModel callbacks to the single doPHoneGet method of a PhoneGetView by encoding
 * each event as a PhoneGetMModel.Action plus a key string. Failures pass their Action with an
 * empty key, a received captcha key arrives as THREE, and completion arrives as FOUR. Once release
 * has cleared the view, every forward is skipped.
 */
package com.obratix.android.presenter;

import android.app.Activity;

import com.obratix.android.model.CaptchModel;

public class PhoneGetPresenter {
    private PhoneGetView view;
    private PhoneGetMModel model;

    public PhoneGetPresenter(PhoneGetView view) {
        this.view = view;
        model = new PhoneGetMModel();
    }

    public void release() {
        view = null;
        System.gc();
    }

    public void requestPhoneCode(Activity activity, String country_id, String phone, String type, final CaptchModel captchModel) {
        model.requestPhoneCode(activity, country_id, phone, type, captchModel, new PresenterCallback() {
            @Override
            void onPhoneGetResult(PhoneGetMModel.Action action) {
                if (view != null) {
                    view.doPHoneGet(action, "");
                }
            }

            @Override
            void onCaptchaKey(String key) {
                // The only case that carries the key; every other case passes an empty string.
                if (view != null) {
                    view.doPHoneGet(PhoneGetMModel.Action.THREE, key);
                }
            }

            @Override
            void onComplete() {
                if (view != null) {
                    view.doPHoneGet(PhoneGetMModel.Action.FOUR, "");
                }
            }
        });
    }
}
