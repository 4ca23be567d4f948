/*
 * Supplies the data SDK's PreDefined hooks with fixed values: the realtime and sdk-app host lists,
 * a hot-config URL, the related-app package list, the version string, the timing intervals, and
 * the service and activity classes to launch. The values live in static fields and each getter
 * returns the field's current value, so assigning a field before the SDK reads it changes what the
 * SDK gets. Only the two buvid getters use the stored Context; they read the persisted ids through
 * BuvidPrefs on every call.
 */
package com.obratix.android.dc;

import android.content.Context;

import com.android.data.sdk.PreDefined;
import com.android.data.sdk.constant.ConstantTime;
import com.obratix.android.dc.activity.BSGameAntiIndulegnceActivity;
import com.obratix.android.dc.buvid.BuvidPrefs;
import com.obratix.android.dc.buvid.file.BuvidInfo;
import com.obratix.android.dc.service.DcUpService;

import java.util.HashMap;
import java.util.Map;

// Default endpoints and settings of the data collection SDK.
class DcConfig extends PreDefined {
    static String hotConfigUrl = "https://static.example/gamesdk/dataSdkHotConfig.json";
    /**
     * A JSON array string of package names, handed on unparsed under the DEFAULT_RELATIVE_APPS
     * key.
     */
    static String appPackages = "[\"tv.danmaku.bili\",\"com.bilibili.qing\",\"com.bilibili.comic\"]";
    static String infocHttpUrl = "http://game-infoc.example/";
    static String infocHttpsUrl = "https://gameinfoc.example/";
    static String sdkVersion = "2.4.2";
    static int lineIndex = 0;
    /**
     * The getters return these same array instances, so a caller that writes into a returned array
     * changes the defaults for every later caller.
     */
    static String[] realtimeHttpHosts = new String[]{"http://line3-realtime-api.example", "http://line1-realtime-api.example"};
    static String[] realtimeHttpsHosts = new String[]{"https://line3-realtime-api.example", "https://line1-realtime-api.example"};
    static String[] sdkAppHttpHosts = new String[]{"http://line1-sdk-app-api.example", "http://line3-sdk-app-api.example"};
    static String[] sdkAppHttpsHosts = new String[]{"https://line1-sdk-app-api.example", "https://line3-sdk-app-api.example"};
    static long defaultInterval = ConstantTime.DEFAULT_TIME_INTERVAL;
    static long minimumInterval = ConstantTime.MINIMUM_TIME_INTERVAL;
    /**
     * getServiceClass and getActivity1Class hand these classes to the SDK, which is how the
     * anti-indulgence activity below is reached.
     */
    static Class<?> upServiceClass = DcUpService.class;
    static Class<?> antiActivityClass = BSGameAntiIndulegnceActivity.class;
    static String channelIdKey = "BILIGAME_CHANNELID";

    private final Context context;

    DcConfig(Context context) {
        this.context = context;
    }

    @Override
    public Map<String, Object> getStaticData() {
        // A new map is built on each call, with the HTTP and HTTPS info URLs stored under two
        // separate keys.
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("DEFAULT_RELATIVE_APPS", appPackages);
        data.put("GAME_INFO_URL", infocHttpUrl);
        data.put("GAME_INFO_URL_NET", infocHttpsUrl);
        return data;
    }

    @Override
    public long getIntervalTime() {
        return defaultInterval;
    }

    @Override
    public long getMinimumIntervalTime() {
        return minimumInterval;
    }

    @Override
    public int getEnv() {
        return 0;
    }

    @Override
    public String getSdkVersion() {
        return sdkVersion;
    }

    @Override
    public String getOldBuvid() {
        // The stored ids are read again on each call rather than cached; when BuvidPrefs finds no
        // record, this getter and getCurBuvid return an empty string.
        BuvidInfo info = BuvidPrefs.loadBuvid(context);
        return info == null ? "" : info.oldBuvid;
    }

    @Override
    public String getCurBuvid() {
        BuvidInfo info = BuvidPrefs.loadBuvid(context);
        return info == null ? "" : info.curBuvid;
    }

    @Override
    public String getCDNUrl() {
        return hotConfigUrl;
    }

    @Override
    public String[] getDefaultHttpList() {
        return realtimeHttpHosts;
    }

    @Override
    public String[] getDefaultHttpsList() {
        return realtimeHttpsHosts;
    }

    @Override
    public String[] getDefaultFreeHttpList() {
        return sdkAppHttpHosts;
    }

    @Override
    public String[] getDefaultFreeHttpsList() {
        return sdkAppHttpsHosts;
    }

    @Override
    public Class<?> getActivity1Class() {
        return antiActivityClass;
    }

    @Override
    public Class<?> getServiceClass() {
        return upServiceClass;
    }
}
