/*
 * Holds a flat set of device, app, network and user descriptors as strings, each behind a plain
 * getter and setter pair. Nothing in the class reads or computes these values; other code fills
 * them through the setters, and a TrackModel can carry one instance as its common parameters.
 * Every field starts as null and keeps whatever string was last set, with no parsing, trimming or
 * validation.
 */
package com.base.track.model;

/**
 * No equals, hashCode, toString or synchronization is defined, so two instances with equal values
 * compare as different objects, and concurrent setter and getter calls on one shared instance need
 * outside locking.
 */
public class CommonInfo {

    /*"系统版本"*/
    private String sys_ver;
    /*"SDK版本"*/
    private String sdk_ver;
    /*"App版本名"*/
    private String app_ver;
    /*"App版本号"*/
    private String app_ver_code;
    /*"设备标识ID"*/
    private String buvid;
    /*"设备品牌"*/
    private String brand;
    /*"设备型号"*/
    private String model;
    /**
     * bid follows the same pattern as the labelled fields around it: it is null until setBid runs
     * and is returned unchanged by getBid.
     */
    private String bid;
    /*"是否Root"*/
    private String is_root;
    /*"设备IMEI"*/
    private String imei;
    /*"网络 wifi&&gprs"*/
    private String net;
    /*"操作系统"*/
    private String os;
    /*"分辨率 width*height"*/
    private String dp;
    /*"网络IP"*/
    private String ip;
    /*"匿名设备标识"*/
    private String oaid;
    /*"MAC地址 wifi的mac"*/
    private String mac;
    /*"安卓ID"*/
    private String android_id;
    /*"App占用内存"*/
    private String appMemory;
    /*"已启动时长"*/
    private String appStart;
    /*"CPU frequency"*/
    private String cpuRate;
    /*"用户id"*/
    private String user_id;


    /**
     * Each getter hands back the stored String reference directly; strings are immutable, so
     * callers cannot alter the holder through it, but an unset field comes back as null, not as an
     * empty string.
     */
    public String getSys_ver() {
        return sys_ver;
    }

    public String getSdk_ver() {
        return sdk_ver;
    }

    public String getApp_ver() {
        return app_ver;
    }

    public String getApp_ver_code() {
        return app_ver_code;
    }

    public String getBuvid() {
        return buvid;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }


    public String getImei() {
        return imei;
    }

    public String getIs_root() {
        return is_root;
    }

    public String getNet() {
        return net;
    }

    public String getOs() {
        return os;
    }

    public String getDp() {
        return dp;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getBid() {
        return bid;
    }

    public String getOaid() {
        return oaid;
    }

    public String getAndroid_id() {
        return android_id;
    }

    public String getAppMemory() {
        return appMemory;
    }

    public String getAppStart() {
        return appStart;
    }

    public String getUser_id() {
        return user_id;
    }

    /******************************** set *******************************/
    public void setSys_ver(String sys_ver) {
        // Setters assign without checks, so passing null clears a field and a second call
        // overwrites the first; numeric-looking values such as app_ver_code stay strings and must
        // be parsed by whoever reads them.
        this.sys_ver = sys_ver;
    }

    public void setSdk_ver(String sdk_ver) {
        this.sdk_ver = sdk_ver;
    }

    public void setApp_ver(String app_ver) {
        this.app_ver = app_ver;
    }

    public void setApp_ver_code(String app_ver_code) {
        this.app_ver_code = app_ver_code;
    }

    public void setBuvid(String buvid) {
        this.buvid = buvid;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }


    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setIs_root(String is_root) {
        this.is_root = is_root;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setDp(String dp) {
        this.dp = dp;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public void setAppMemory(String appMemory) {
        this.appMemory = appMemory;
    }

    public void setAppStart(String appStart) {
        this.appStart = appStart;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setCpuRate(String cpuRate) {
        this.cpuRate = cpuRate;
    }
}
