// Stand-in for the PayPal Android SDK's PaymentActivity (com.paypal.android.sdk.payments), which
// this build cannot have. There is no PayPal here: the screen closes at once and answers
// RESULT_CANCELED, or 2 (the extras are invalid) when the configuration or the payment is missing.
// Only a test's own call to answerNextPaid makes the next payment answer RESULT_OK with a
// PaymentConfirmation.
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class PaymentActivity extends Activity {

    private static final int RESULT_EXTRAS_INVALID = 2;

    private static String nextPaymentId;

    /** For tests: the next valid payment counts as paid, under this PayPal payment id. */
    public static synchronized void answerNextPaid(String paymentId) {
        nextPaymentId = paymentId;
    }

    private static synchronized String takeNextPaymentId() {
        String id = nextPaymentId;
        nextPaymentId = null;
        return id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        PayPalConfiguration config = intent.getParcelableExtra("com.paypal.android.sdk.paypalConfiguration");
        PayPalPayment payment = intent.getParcelableExtra("com.paypal.android.sdk.payment");
        if (config == null || payment == null) {
            setResult(RESULT_EXTRAS_INVALID);
        } else {
            String paymentId = takeNextPaymentId();
            if (paymentId == null) {
                setResult(RESULT_CANCELED);
            } else {
                Intent data = new Intent();
                data.putExtra("com.paypal.android.sdk.paymentConfirmation", new PaymentConfirmation(paymentId));
                setResult(RESULT_OK, data);
            }
        }
        finish();
    }
}
