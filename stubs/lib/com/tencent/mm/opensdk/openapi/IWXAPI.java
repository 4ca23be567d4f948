// Stand-in for the WeChat OpenSDK's IWXAPI (com.tencent.mm.opensdk): the calls the SDK's code
// makes on it. WXAPIFactory makes the one implementation.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
