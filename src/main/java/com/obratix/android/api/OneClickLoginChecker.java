package com.obratix.android.api;

import android.app.Activity;

import com.obratix.android.activity.Login_RegActivity;

/**
 * Whether the login screen offers one-click login: some app on the device answers the single
 * sign-on request that the one-click button sends.
 */
public class OneClickLoginChecker {

    public boolean checkOneClickLogin(Activity activity, InfocReporter reporter) {
        // resolveActivity returns null when no app handles the intent, and then one-click login is
        // not offered.
        return activity.getPackageManager().resolveActivity(Login_RegActivity.ssoAuthorizeIntent(activity), 0) != null;
    }
}
