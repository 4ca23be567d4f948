/*
 * Abstract base that supplies the SDK's settings: subclasses must provide static data, intervals,
 * environment, version and identifier strings, CDN and host lists, and the activity and service
 * classes. Thread-pool sizes, keep-alive time and connect and read timeouts fall back to shared
 * constants that a subclass may override.
 */
package com.android.data.sdk;

import android.telephony.TelephonyManager;

import com.android.data.sdk.constant.AppConstants;
import com.android.data.sdk.constant.ConstantTime;
import com.android.data.sdk.constant.ProtocolConstants;
import com.android.data.sdk.constant.ThreadPoolConfig;

import java.util.Map;

import org.json.JSONObject;

/**
 * 预定义配置
 */
public abstract class PreDefined {

    private String getAppKey(){
        return AppConstants.appKey;
    }

    /**
     * Protected bridge to the private getter, so subclasses can read the key from AppConstants but
     * cannot replace how it is looked up.
     */
    protected String getAppKeyValue(){
        return getAppKey();
    }

    public abstract Map<String,Object> getStaticData();
    public abstract long getIntervalTime();
    /**
     * ApiClient treats this value as a floor: a heartbeat reply asking for a smaller minimum
     * interval is ignored.
     */
    public abstract long getMinimumIntervalTime();
    public abstract int getEnv();
    public abstract String getSdkVersion();
    public abstract String getOldBuvid();
    public abstract String getCurBuvid();

    public abstract String getCDNUrl();
    public abstract String[] getDefaultHttpList();
    public abstract String[] getDefaultHttpsList();
    public abstract String[] getDefaultFreeHttpList();
    public abstract String[] getDefaultFreeHttpsList();
    public int getCoreThreadPoolSize() {
        return ThreadPoolConfig.CORE_POOL_SIZE;
    }
    public int getMaxThreadPoolSize() {
        return ThreadPoolConfig.MAX_POOL_SIZE;
    }
    public long getKeepAliveTime() {
        return ConstantTime.DEFAULT_THREAD_POOL_KEEP_ALIVE_TIME;
    }
    /**
     * ApiClient starts this class with the anti-addiction bundle when a heartbeat reply holds
     * qualifying events for a non-tourist user.
     */
    public abstract Class<?> getActivity1Class();
    public abstract Class<?> getServiceClass();
    /**
     * 默认普通接口超时时间
     */
    public long getDefaultCommoConnTimeout() {
        return ConstantTime.DEFAULT_COMMON_CONNECT_TIMEOUT;
    }

    public long getDefaultCommoReadTimeout() {
        return ConstantTime.DEFAULT_COMMON_READ_TIMEOUT;
    }

    /**
     * 默认嗅探接口超时时间
     */
    public long getDefaultSniffConnTimeout() {
        return ConstantTime.DEFAULT_SNIFF_CONNECT_TIMEOUT;
    }

    public long getDefaultSniffReadTimeout() {
        return ConstantTime.DEFAULT_SNIFF_READ_TIMEOUT;
    }


    /**
     * 有立即执行权限的设备信息
     * @param telephonyManager telephonyManager
     * @param jsonObject jsonObject
     */
    public void getDeviceInfoWithPermission(TelephonyManager telephonyManager, JSONObject jsonObject) {
    }

    /**
     * Package-private, so only classes in com.android.data.sdk can call it; String.valueOf renders
     * the protocol constant as text whatever its type.
     */
    String getProtocolVersion(){
        return String.valueOf(ProtocolConstants.protocolVersion);
    }
}
