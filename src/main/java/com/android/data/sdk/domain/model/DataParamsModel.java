package com.android.data.sdk.domain.model;

/**
 * The user's ids that the game hands to the data SDK. Every field goes into the request body
 * under its own name.
 */
public class DataParamsModel {
    private String uid;
    private String server_id;
    private String app_id;
    private String merchant_id;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }
}
