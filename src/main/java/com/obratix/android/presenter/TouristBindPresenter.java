/*
 * Forwards the raw result Bundle of a tourist bind request from TouristBindMModel to a
 * TouristBindView. Only the success path reaches the view, because the model handles failures
 * itself with a toast and a report. release clears the view so that late results are ignored.
 */
package com.obratix.android.presenter;

import android.app.Activity;
import android.os.Bundle;

public class TouristBindPresenter {
    private TouristBindView view;
    private TouristBindMModel model;

    public TouristBindPresenter(TouristBindView view) {
        this.view = view;
        model = new TouristBindMModel();
    }

    public void release() {
        view = null;
        System.gc();
    }

    public void requestTouristBind(Activity activity,
                                   String mid,
                                   String deviceid,
                                   String code,
                                   String phone_code,
                                   String idcard_name,
                                   String idcard_val) {
        model.requestTouristBind(
                activity,
                mid,
                deviceid,
                code,
                phone_code,
                idcard_name,
                idcard_val,
                new PresenterCallback() {
                    @Override
                    void onBundleReceived(Bundle data) {
                        // Guards against a result that arrives after release.
                        if (view != null) {
                            view.doTouristBind(data);
                        }
                    }
                });
    }
}
