package com.android.data.sdk.domain.model;

import com.android.data.sdk.PreDefined;
import com.android.data.sdk.api.SdkConfig;
import com.android.data.sdk.constant.AppConstants;

import java.util.UUID;

/**
 * What a config request or heartbeat sends: the user's ids plus the device's and the SDK's. Every
 * field goes into the request body under its own name (CommonTools.params2BodyMap).
 */
public class DataUpModel extends DataParamsModel {
    private String appkey;
    private String sdk_ver;
    private String cur_buvid;
    private String old_buvid;
    private String channel_id;
    private String action_name;
    private long interval_time;
    private String total_count;
    private String total_success_time;
    private String total_time;
    private String client_request_uuid;
    private long report_time;
    private int client_count;

    public DataUpModel(PreDefined preDefined) {
        appkey = AppConstants.appKey;
        sdk_ver = preDefined.getSdkVersion();
        cur_buvid = preDefined.getCurBuvid();
        old_buvid = preDefined.getOldBuvid();
    }

    public String getAppkey() {
        return appkey;
    }

    public String getSdk_ver() {
        return sdk_ver;
    }

    public String getCur_buvid() {
        return cur_buvid;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public void setAction_name(String action_name) {
        this.action_name = action_name;
    }

    public long getInterval_time() {
        return interval_time;
    }

    public void setInterval_time(long interval_time) {
        this.interval_time = interval_time;
    }

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }

    public void setTotal_success_time(String total_success_time) {
        this.total_success_time = total_success_time;
    }

    public void setTotal_time(String total_time) {
        this.total_time = total_time;
    }

    public String getClient_request_uuid() {
        return client_request_uuid;
    }

    public void newRequest_uuid() {
        client_request_uuid = UUID.randomUUID().toString();
    }

    public void newReport_time() {
        report_time = SdkConfig.getInstance().getServerTime();
    }

    public void clientCountIncrease() {
        client_count++;
    }
}
