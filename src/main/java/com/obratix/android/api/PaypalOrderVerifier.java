/*
 * Adapts RetryQueue to PayPal order checks: send passes each queued PaypalOrderInfo to
 * submitPayment with an empty request id and isLogin false. A status of 1 or 2 makes send return
 * false, which RetryQueue takes as done, so it removes the order; any other status keeps the order
 * for retry.
 */
package com.obratix.android.api;

import android.content.Context;

import com.obratix.android.model.PaypalOrderInfo;
import com.obratix.android.SdkCore;

import java.io.IOException;

import org.apache.http.HttpException;

public class PaypalOrderVerifier extends RetryQueue {

    private  Context context;
    public PaypalOrderVerifier(Context ctx) {
        super("obratix_paypal_order", "paypal_verify");
        context = ctx;
    }

    public boolean verifyOrder(PaypalOrderInfo order) throws ObraTixExceptionCode, IOException, HttpException {
        int errCode = SdkCore.accountApi.submitPayment(context, order.getHost(), order.getBsOrder(), order.getPaymentId(), "", false);
        return  errCode != 1 && errCode != 2;
    }

    @Override
    public boolean send(Object param) throws ObraTixExceptionCode, IOException, HttpException {
        return verifyOrder((PaypalOrderInfo)param);
    }
}
