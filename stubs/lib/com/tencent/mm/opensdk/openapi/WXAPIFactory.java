// Stand-in for the WeChat OpenSDK's WXAPIFactory (com.tencent.mm.opensdk), which this build cannot
// have. There is no WeChat app here: the API says WeChat is not installed, refuses every request
// and has no answer to hand back. Only a test's own call to setAnswer makes WeChat look installed;
// then a sent request is answered once, with the test's errCode, on the next handleIntent.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXAPIFactory {

    private static boolean installed;
    private static int answerErrCode;
    /** The request that WeChat has taken and not answered yet (WeChat is one app for every API object). */
    private static BaseReq pending;

    /** For tests: installed or not, and the errCode that a sent request is answered with. */
    public static synchronized void setAnswer(boolean isInstalled, int errCode) {
        installed = isInstalled;
        answerErrCode = errCode;
        pending = null;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                synchronized (WXAPIFactory.class) {
                    return installed;
                }
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return isWXAppInstalled();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                synchronized (WXAPIFactory.class) {
                    if (!installed || req == null) {
                        return false;
                    }
                    pending = req;
                    return true;
                }
            }

            // This ignores the intent, so any call answers the pending request; the SDK reads the
            // answer out of the intent that WeChat sent.
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp;
                synchronized (WXAPIFactory.class) {
                    if (!installed || pending == null || handler == null) {
                        return false;
                    }
                    pending = null;
                    resp = new BaseResp();
                    resp.errCode = answerErrCode;
                    resp.errStr = "";
                    resp.transaction = "";
                }
                handler.onResp(resp);
                return true;
            }
        };
    }
}
