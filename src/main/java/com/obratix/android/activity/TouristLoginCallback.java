/*
 * Handles tourist-login results for a TouristActivity: on failure it toasts the bundle's message,
 * and on success it clears both input fields and shows the success panel.
 */
package com.obratix.android.activity;

import android.os.Bundle;

import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.utils.ToastUtils;

class TouristLoginCallback extends SimpleTaskCallBackListener {
  /**
   * Must be set before either callback runs, since both use it.
   */
  TouristActivity activity;

  @Override
  public void onFailed(Bundle bundle) {
    String message = bundle.getString("message");
    ToastUtils.show(activity.appContext, message);
  }

  @Override
  public void onSuccess(Bundle bundle) {
    activity.usernameInput.setText("");
    activity.loginPasswordInput.setText("");
    activity.showSuccessPanel();
  }

  protected TouristLoginCallback() {
    // Passes null to SimpleTaskCallBackListener.
    super(null);
  }
}
