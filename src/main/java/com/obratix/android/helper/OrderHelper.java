package com.obratix.android.helper;

import com.obratix.android.api.PaypalOrderVerifier;
import com.obratix.android.model.PaypalOrderInfo;

/**
 * The PayPal orders still waiting for their final status: the stored retry queue that
 * LoginResultHelper.initOrderApi opens (paymentApi). Before that, nothing is kept.
 */
public enum OrderHelper {
    INSTANCE;

    PaypalOrderVerifier orders;

    public void saveOrder(PaypalOrderInfo order) {
        // Until initOrderApi sets orders, both saves and removals are dropped without a trace.
        if (orders != null) {
            orders.enqueue(order);
        }
    }

    public void removeOrder(PaypalOrderInfo order) {
        if (orders != null) {
            orders.remove(order);
        }
    }
}
