// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which this build cannot have. There
// is no Alipay here: every payment answers resultStatus "6001" (cancelled by the user).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers {resultStatus: "6001"}. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        // The SDK's map also carries result and memo.
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        return result;
    }
}
