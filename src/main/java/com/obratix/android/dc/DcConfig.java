package com.obratix.android.dc;

import com.android.data.sdk.constant.ConstantTime;
import com.obratix.android.dc.activity.BSGameAntiIndulegnceActivity;
import com.obratix.android.dc.service.DcUpService;

// Default endpoints and settings of the data collection SDK.
class DcConfig {
    static String hotConfigUrl = "https://static.example/gamesdk/dataSdkHotConfig.json";
    /**
     * A JSON array of package names kept in one string, so the inner quotes must stay escaped.
     */
    static String appPackages = "[\"tv.danmaku.bili\",\"com.bilibili.qing\",\"com.bilibili.comic\"]";
    static String infocHttpUrl = "http://game-infoc.example/";
    static String infocHttpsUrl = "https://gameinfoc.example/";
    static String sdkVersion = "2.4.2";
    static int lineIndex = 0;
    /**
     * Each plain-HTTP host list mirrors its HTTPS list entry for entry, in the same order; change
     * both together.
     */
    static String[] realtimeHttpHosts = new String[]{"http://line3-realtime-api.example", "http://line1-realtime-api.example"};
    static String[] realtimeHttpsHosts = new String[]{"https://line3-realtime-api.example", "https://line1-realtime-api.example"};
    static String[] sdkAppHttpHosts = new String[]{"http://line1-sdk-app-api.example", "http://line3-sdk-app-api.example"};
    static String[] sdkAppHttpsHosts = new String[]{"https://line1-sdk-app-api.example", "https://line3-sdk-app-api.example"};
    static long defaultInterval = ConstantTime.DEFAULT_TIME_INTERVAL;
    static long minimumInterval = ConstantTime.MINIMUM_TIME_INTERVAL;
    /**
     * Class literals, so renaming or removing these classes breaks the build here.
     */
    static Class<?> upServiceClass = DcUpService.class;
    static Class<?> antiActivityClass = BSGameAntiIndulegnceActivity.class;
    static String channelIdKey = "BILIGAME_CHANNELID";
}
