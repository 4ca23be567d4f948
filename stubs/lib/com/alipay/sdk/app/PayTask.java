// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which this build cannot have. There
// is no Alipay here: every payment answers resultStatus "6001" (cancelled by the user). Only a test's
// own call to answerNext sets the status that the next payment answers with.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String CANCELLED = "6001";

    private static String nextStatus;

    /** For tests: the resultStatus of the next payment (e.g. "9000" for paid). */
    public static synchronized void answerNext(String resultStatus) {
        nextStatus = resultStatus;
    }

    private static synchronized String takeNextStatus() {
        String status = nextStatus;
        nextStatus = null;
        return status != null ? status : CANCELLED;
    }

    public PayTask(Activity activity) {
    }

    /** Answers {resultStatus, memo, result}; result holds the order only when paid. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = takeNextStatus();
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        result.put("memo", CANCELLED.equals(status) ? "用户取消" : "");
        result.put("result", "9000".equals(status) ? orderInfo : "");
        return result;
    }
}
