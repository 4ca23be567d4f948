// Stand-in for the Alipay result helper com.alipay.android.app.lib.Result, which this build cannot
// have: it reads the status out of the map that PayTask.payV2 answers.
package com.alipay.android.app.lib;

import java.util.Map;

public class Result {

    private final String resultStatus;

    public Result(Map<String, String> rawResult) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
