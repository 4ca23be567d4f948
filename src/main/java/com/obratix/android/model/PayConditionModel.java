package com.obratix.android.model;

/**
 * Whether this payment may go ahead: the code of the pay-condition check and the limit message.
 */
public class PayConditionModel {
    public int code;
    /**
     * The limit text to show when the payment may not go ahead.
     */
    public String message;
}
