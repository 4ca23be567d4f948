// Stand-in for the PayPal Android SDK's PaymentActivity (com.paypal.android.sdk.payments), which
// this build cannot have. There is no PayPal here: the screen closes at once and answers
// RESULT_CANCELED, or 2 (the extras are invalid) when the configuration or the payment is missing.
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class PaymentActivity extends Activity {

    private static final int RESULT_EXTRAS_INVALID = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        PayPalConfiguration config = intent.getParcelableExtra("com.paypal.android.sdk.paypalConfiguration");
        PayPalPayment payment = intent.getParcelableExtra("com.paypal.android.sdk.payment");
        setResult(config == null || payment == null ? RESULT_EXTRAS_INVALID : RESULT_CANCELED);
        finish();
    }
}
