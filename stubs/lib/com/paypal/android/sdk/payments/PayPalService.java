// Stand-in for the PayPal Android SDK's PayPalService (com.paypal.android.sdk.payments), which this
// build cannot have: LoginResultHelper starts it with the configuration and stops it. There is no
// PayPal to keep a session with, so it only runs between the two and binds nothing.
package com.paypal.android.sdk.payments;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public final class PayPalService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
