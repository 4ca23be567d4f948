package com.obratix.android.model;

import android.app.Activity;
import android.content.Context;

import com.obratix.android.ObraTix;
import com.obratix.android.utils.DeviceIdUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The game's and the SDK's settings for the whole process. setup fills them from what the game
 * hands to ObraTix.initialize and from the SDK's version info; the screens overwrite some with
 * the values their Intent carries, and notifyZone sets the zone and role.
 */
public class SdkConfig {
    /**
     * State shared by the whole process. setup must run before any of it is read, and each setup
     * call overwrites every value it sets.
     */
    public static Context appContext;

    public static String appId;
    /**
     * The game's id; the same value as appId.
     */
    public static String gameId;
    /**
     * The game's id on Android, the key of its entries in the server config (disabled exit,
     * cache cover); the same value as appId.
     */
    public static String ANDROID_PLATFORM_ID;
    public static String platform;
    public static String appKey;
    public static String key;
    public static String merchantId;
    /**
     * The zone the game passes to initialize.
     */
    public static String serverId;
    public static String channel;
    public static String channelId;
    public static String ANDROID_CHANNEL_NAME;

    public static String sdkTag;
    public static String sdkType;
    public static String sdkVersion;
    public static String version;
    public static String trackOption;
    public static String gameVersion;
    public static boolean useSmallLogo;
    public static boolean useRegisterText;

    /**
     * Set by notifyZone.
     */
    public static String zoneId;
    public static String serverName;
    public static String roleId;

    public static String deviceId;
    public static String deviceIdCopy;
    public static String oaid;
    public static String deviceFingerprint;
    public static String secureKey;
    public static String sessionInfo;
    public static String wechatAppId;

    public static void setup(Activity activity, String zone, String appId, String appKey, String merchantId,
                             String sdkName, String sdkVersion, boolean isBiliSDK, String version) {
        appContext = activity.getApplicationContext();
        SdkConfig.appId = appId;
        gameId = appId;
        ANDROID_PLATFORM_ID = appId;
        platform = "android";
        SdkConfig.appKey = appKey;
        key = appKey;
        SdkConfig.merchantId = merchantId;
        serverId = zone;
        // channel, channelId and ANDROID_CHANNEL_NAME all hold the same value.
        channel = readChannel(activity);
        channelId = channel;
        ANDROID_CHANNEL_NAME = channel;
        sdkTag = sdkName;
        SdkConfig.sdkVersion = sdkVersion;
        // trackOption carries the SDK version.
        trackOption = sdkVersion;
        SdkConfig.version = version;
        // sdk type 1 is the maker's own-brand SDK, 3 this one (the "3" of every report)
        sdkType = isBiliSDK ? "1" : "3";
        // The small logo and register text are used only by the own-brand SDK.
        useSmallLogo = isBiliSDK;
        useRegisterText = isBiliSDK;
        // If the package info cannot be read, gameVersion is "" rather than null.
        try {
            gameVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            gameVersion = "";
        }
    }

    /**
     * Runs once the buvid exists, before tracking starts with the device id.
     */
    public static void prepare() {
        // Uses appContext, so this needs setup to have run first; deviceIdCopy holds the same id.
        deviceId = loadDeviceId(appContext);
        deviceIdCopy = deviceId;
    }

    /**
     * The trimmed text of an asset file, or "" if there is none.
     */
    public static String readConfigFile(Context context, String fileName) {
        // Lines are joined with no separator, so "ab" and "cd" on two lines give "abcd". Any
        // failure to open or read gives "".
        StringBuilder text = new StringBuilder();
        try {
            InputStream in = context.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    text.append(line);
                }
            } finally {
                // Closed in finally, so an error while reading still closes the stream.
                reader.close();
            }
        } catch (Exception e) {
            return "";
        }
        return text.toString().trim();
    }

    /**
     * The distributor channel the app is packed with (asset distributor.txt), "1" without one.
     */
    public static String readChannel(Activity activity) {
        return ObraTix.getChannelId(activity);
    }

    public static String loadDeviceId(Context context) {
        return DeviceIdUtils.getDeviceId(context);
    }

    public static void setOaid(String oaid) {
        SdkConfig.oaid = oaid;
    }

    public static void setDeviceFingerprint(String fingerprint) {
        deviceFingerprint = fingerprint;
    }
}
