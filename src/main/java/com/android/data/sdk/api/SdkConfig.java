/*
 * Keeps the SDK's process-wide runtime settings in one lazily created singleton: host lists,
 * common and sniff timeouts, server clock offset, report counters, traffic byte totals and
 * switches. applyPredefined seeds it from PreDefined and must run before updateFromJson or
 * updateHostLists, which can dereference the SchemaHostList it creates. Later server JSON
 * overwrites a value only when its key is present with a non-default value, so absent keys keep
 * earlier values. The byte totals reset lazily when read, by comparing today's server date as a
 * yyyyMMdd number with resetPeriod. Only instance creation is synchronized.
 */
package com.android.data.sdk.api;

import android.text.TextUtils;

import com.android.data.sdk.PreDefined;
import com.android.data.sdk.constant.ConstantTime;
import com.android.data.sdk.domain.model.SchemaHostList;
import com.android.data.sdk.domain.model.Timeout;
import com.android.data.sdk.utils.FileCacheUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfig {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile SdkConfig instance = null;
    /**
     * Local minus server milliseconds; it is static and 0 until updateTimeOffset succeeds, so
     * getServerTime returns local time until then.
     */
    private static long timeOffset;

    private static String defaultRelativeApps;

    /**
     * Holds the server's JSON array text as a string; empty until a non-empty array arrives.
     */
    private String disableExitGameIds = "";
    private String clientRequestId = "";
    private String channelId = "";      //渠道号
    private int retryCount = 0;
    private int reportCount = 0;
    private int failCount = 0;

    private long minimumInterval = 0L;
    private long uploadBytes = 0L;
    private long downloadBytes = 0L;
    private long reportBytes = 0L;
    private long resetPeriod = 0L;
    private boolean  exactSwitch = false;
    private long exactTime = 0;

    /**
     * ConstantTime defaults apply until applyPredefined replaces both Timeout objects.
     */
    private Timeout commonTimeout = new Timeout(ConstantTime.DEFAULT_COMMON_CONNECT_TIMEOUT, ConstantTime.DEFAULT_COMMON_READ_TIMEOUT);

    private Timeout sniffTimeout = new Timeout(ConstantTime.DEFAULT_SNIFF_CONNECT_TIMEOUT, ConstantTime.DEFAULT_SNIFF_READ_TIMEOUT);
    /**
     * Null until applyPredefined runs; getSchemaHostList hands this reference to RemoteApi.
     */
    private SchemaHostList schemaHostList;
    private String relativeApps;

    private SdkConfig() { }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static SdkConfig getInstance() {
        if (instance == null) {
            synchronized (SdkConfig.class) {
                if (instance == null) {
                    instance = new SdkConfig();
                }
            }
        }
        return instance;
    }

    /**
     * New Timeout objects replace the old ones, so a Timeout a caller fetched earlier keeps the
     * old values. relativeApps is reset to the default only when static data has
     * DEFAULT_RELATIVE_APPS.
     */
    public void applyPredefined(PreDefined predefined) {
        schemaHostList = new SchemaHostList(predefined.getDefaultHttpList(), predefined.getDefaultHttpsList(),
                predefined.getDefaultFreeHttpList(), predefined.getDefaultFreeHttpsList());

        commonTimeout = new Timeout(predefined.getDefaultCommoConnTimeout(), predefined.getDefaultCommoReadTimeout());
        sniffTimeout = new Timeout(predefined.getDefaultSniffConnTimeout(), predefined.getDefaultSniffReadTimeout());

        minimumInterval = predefined.getMinimumIntervalTime();
       if(predefined != null && predefined.getStaticData() != null && !predefined.getStaticData().isEmpty()) {
            if (predefined.getStaticData().containsKey("DEFAULT_RELATIVE_APPS")) {
                defaultRelativeApps = predefined.getStaticData().get("DEFAULT_RELATIVE_APPS").toString();
                relativeApps = defaultRelativeApps;
            }
        }
    }
    //json解析
    public void updateFromJson(JSONObject json) {
        //switch相关
        JSONObject switchJson = json.optJSONObject("switch");
        if(switchJson != null) {
            // optInt returns 0 for a missing key, so 0 means keep the current value; a server can
            // never set a timeout to zero.
            final int commonConnectTimeout = switchJson.optInt("android_connect_timeout");
            final int commonReadTimeout = switchJson.optInt("android_read_timeout");
            final int sniffConnectTimeout = switchJson.optInt("android_verify_connect_timeout");
            final int sniffReadTimeout = switchJson.optInt("android_verify_read_timeout");
            // Switches default to -1 so that 0 is a real value: android_switch_exact 0 sets
            // exactSwitch false, while a missing key leaves it unchanged.
            final int httpsSwitch = switchJson.optInt("android_switch_https_v2", -1);
            final int exact = switchJson.optInt("android_switch_exact", -1);
            final int exactTime = switchJson.optInt("android_switch_exact_time", -1);

            if (commonConnectTimeout != 0) {
                commonTimeout.setConnectTimeout(commonConnectTimeout);
            }
            if (commonReadTimeout != 0) {
                commonTimeout.setReadTimeout(commonReadTimeout);
            }
            if (sniffConnectTimeout != 0) {
                sniffTimeout.setConnectTimeout(sniffConnectTimeout);
            }
            if (sniffReadTimeout != 0) {
                sniffTimeout.setReadTimeout(sniffReadTimeout);
            }
            if (httpsSwitch != -1) {
                schemaHostList.setHttpsToggle(httpsSwitch);
            }
            if(exact != -1){
                setExactSwitch(exact);
            }
            if(exactTime != -1){
                setExactTime(exactTime);
            }
        }

        //relative_apps 解析
        final JSONArray relativeApps = json.optJSONArray("relative_apps");
        // An empty array keeps the earlier list, either the predefined default or the last server
        // list.
        if(relativeApps != null && !relativeApps.toString().equals("[]") && !TextUtils.isEmpty(relativeApps.toString())) {
          this.relativeApps = relativeApps.toString();
        }

        // The disable-exit ids are read from the top-level JSON, not from the switch object.
        updateDisableExitGameIds(json);

    }

    public void updateTimeOffset(JSONObject jsonObject) {
        try {
            // getLong throws on a missing or non-numeric timestamp, and the old offset is then
            // kept. Example: local 1000500 ms and server 1000000 ms give offset 500, so
            // getServerTime subtracts 500.
            final long serverTime = jsonObject.getLong("timestamp");
            timeOffset = System.currentTimeMillis() - serverTime;
        } catch (JSONException e) {
            // do nothing ...
        }
    }

    /**
     * Each non-empty list string overwrites its slot, 0 for the config lists and 1 for the
     * free-flow lists; the HTTPS toggle is applied only when flag is 0.
     */
    public void updateHostLists(JSONObject json, int flag) {
        String httpGeneral = json.optString("config_android_http_list");
        String httpsGeneral = json.optString("config_android_https_list");
        String httpFree = json.optString("free_flow_http_list");
        String httpsFree = json.optString("free_flow_https_list");
        int httpsToggle = json.optInt("android_https_switch", -1);
        if (!TextUtils.isEmpty(httpGeneral)) {
            schemaHostList.setHttpList(httpGeneral, 0);
        }
        if (!TextUtils.isEmpty(httpsGeneral)) {
            schemaHostList.setHttpsList(httpsGeneral, 0);
        }
        if (!TextUtils.isEmpty(httpFree)) {
            schemaHostList.setHttpList(httpFree, 1);
        }
        if (!TextUtils.isEmpty(httpsFree)) {
            schemaHostList.setHttpsList(httpsFree, 1);
        }
        if (httpsToggle != -1) {
            if (flag == 0) {
                schemaHostList.setHttpsToggle(httpsToggle);
            }
        }

    }


    /**
     * Maps the local clock onto the server clock using the offset from updateTimeOffset.
     */
    public long getServerTime() {
        return System.currentTimeMillis() - timeOffset;
    }

    //设置相关

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
    public void setMinimumInterval(long minimumInterval) {
        this.minimumInterval = minimumInterval;
    }
    public void setReportCount(int reportCount) {
        this.reportCount = reportCount;
    }
    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }
    //流量控制
    public  void resetUploadBytes (){
        uploadBytes =0;
    }
    public long  getUploadBytes(){

        // The eight-digit yyyyMMdd server date is compared with resetPeriod as a number. The reset
        // does not advance resetPeriod, so while resetPeriod is 0 or any earlier date, every read
        // clears the total.
        if((Long.parseLong(FileCacheUtils.formatDate(getInstance().getServerTime(), "yyyyMMdd")))> getResetPeriod()){
            resetUploadBytes () ;
        }
       return uploadBytes;
    }
    public void addUploadBytes(long bytes) {

        // Adding does not check the period; a stale total is cleared only on the next read.
        uploadBytes += bytes;

    }

    public  void resetDownloadBytes (){
        downloadBytes =0;
    }
    public long  getDownloadBytes(){

        if((Long.parseLong(FileCacheUtils.formatDate(getInstance().getServerTime(), "yyyyMMdd")))> getResetPeriod()){
            resetDownloadBytes () ;
        }
        return downloadBytes;
    }
    public void addDownloadBytes(long mBytes) {

        downloadBytes += mBytes;
    }

    public  void resetReportBytes (){
        reportBytes =0;
    }
    public long  getReportBytes(){

        if((Long.parseLong(FileCacheUtils.formatDate(getInstance().getServerTime(), "yyyyMMdd")))> getResetPeriod()){
            resetReportBytes () ;
        }
        return reportBytes;
    }
    public void addReportBytes(long mBytes) {

        reportBytes += mBytes;
    }

    public  void setResetPeriod(long time){
        resetPeriod = time ;
    }
    public long getResetPeriod (){
        return resetPeriod;
    }

    public void setExactSwitch(int toggle) {
        // Only 1 turns the switch on; any other value turns it off.
        this.exactSwitch  =( toggle == 1);
    }

    public void setExactTime(long time) {
        this.exactTime  =  time;
    }

    public void setChannelId(String chId) {
        this.channelId = chId;
    }

    //重置计数和流量
    public void resetCounters() {
        setReportCount(0);
        setFailCount(0);
        resetReportBytes();
        resetDownloadBytes();
        resetUploadBytes();
    }

    //获取有效间隔
    public long getEffectiveInterval() {
        // Clamps to at least ConstantTime.MINIMUM_TIME_INTERVAL, so a 0 or small configured
        // interval cannot go below that floor.
        long tmpInterval = getInstance().getMinimumInterval();
        if(tmpInterval < ConstantTime.MINIMUM_TIME_INTERVAL) {
            tmpInterval = ConstantTime.MINIMUM_TIME_INTERVAL;
        }
        return tmpInterval;
    }

    public void updateDisableExitGameIds(JSONObject jsonObject) {
        try {
            final JSONArray ids = jsonObject.optJSONArray("disable_exit_gameid_android");
            // As with relative apps, an empty array keeps the previous ids.
            if(ids != null && !ids.toString().equals("[]") && !TextUtils.isEmpty(ids.toString())) {
                this.disableExitGameIds = ids.toString();
            }
        }catch (Throwable t) {
            //maybe doing nothing
        }
    }
    //clientRequestId解析json
    public void updateClientRequestId(JSONObject jsonObject) {
        try{
            // A missing key sets the id to "" rather than keeping the old one, unlike the other
            // update methods.
            this.clientRequestId = jsonObject.getString("clientRequestId");
        }catch (Throwable t) {
            clientRequestId = "";
        }
    }

    public SchemaHostList getSchemaHostList() {
        return schemaHostList;
    }
    public Timeout getCommonTimeout() {
        return commonTimeout;
    }
    public Timeout getSniffTimeout() {
        return sniffTimeout;
    }

    public boolean isExactSwitch() {
        return exactSwitch;
    }

    public long getExactTime() {
        return exactTime;
    }

    public String getRelativeApps() {
        return relativeApps;
    }

    public String getClientRequestId() {
        return clientRequestId;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getReportCount() {
        return reportCount;
    }

    public int getFailCount() {
        return failCount;
    }
    public long getMinimumInterval() {
        return minimumInterval;
    }


}
