// Stand-in for the WeChat OpenSDK's BaseResp (com.tencent.mm.opensdk): the answer that
// IWXAPI.handleIntent hands to IWXAPIEventHandler.onResp. Only the fields the SDK's code reads.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
}
