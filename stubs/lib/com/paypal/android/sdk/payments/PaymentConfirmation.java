// Stand-in for the PayPal Android SDK's PaymentConfirmation (com.paypal.android.sdk.payments),
// which this build cannot have: what PaymentActivity would hand back for a paid payment. The
// stand-in PaymentActivity answers cancelled, so none is made here; LoginResultHelper reads one
// from the result, and that is all this class serves.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentConfirmation implements Parcelable {

    private final String paymentId;

    PaymentConfirmation(String paymentId) {
        this.paymentId = paymentId;
    }

    /** {"response": {"id": the payment's id}} */
    public JSONObject toJSONObject() {
        try {
            // The SDK's JSON also has client, response_type and response.state.
            return new JSONObject().put("response", new JSONObject().put("id", paymentId));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paymentId);
    }
}
