// Stand-in for the WeChat OpenSDK's BaseReq (com.tencent.mm.opensdk), which this build cannot
// have: the request type that IWXAPI.sendReq takes. Only what the SDK's code uses is here.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
