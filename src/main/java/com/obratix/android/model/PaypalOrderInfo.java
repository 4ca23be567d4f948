package com.obratix.android.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A PayPal payment still to be verified: the SDK's order number, PayPal's payment id and the
 * host that verifies it. Two infos of the same order and payment are equal.
 */
public class PaypalOrderInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String bsOrder;
    private final String paymentId;
    /**
     * host takes no part in equals or hashCode, so the same order with another host still matches.
     */
    private String host;

    public PaypalOrderInfo(String bsOrder, String paymentId) {
        this.bsOrder = bsOrder;
        this.paymentId = paymentId;
    }

    public String getBsOrder() {
        return bsOrder;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PaypalOrderInfo)) {
            return false;
        }
        PaypalOrderInfo other = (PaypalOrderInfo) o;
        return TextUtils.equals(bsOrder, other.bsOrder) && TextUtils.equals(paymentId, other.paymentId);
    }

    @Override
    public int hashCode() {
        // Equal infos build the same text, for example "A1|P2", so the hash agrees with equals; a
        // null part becomes "null".
        return (bsOrder + "|" + paymentId).hashCode();
    }
}
