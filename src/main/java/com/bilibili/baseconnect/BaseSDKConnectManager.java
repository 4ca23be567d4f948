package com.bilibili.baseconnect;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.base.track.Track;
import com.obratix.android.api.SdkConfigManager;

import java.util.Map;

/**
 * The SDK's way into event tracking and device info (com.base.track.Track). Tracking is on; the
 * fingerprint switch is the config's "switch".fingerprint_switch_370, read through SdkConfigManager.
 */
public class BaseSDKConnectManager {
    private static volatile BaseSDKConnectManager instance;
    /**
     * Static because Track calls getOaidCallBack on a fresh instance. Each getOaid call replaces
     * it, so only the latest caller hears back.
     */
    private static OaidCallback oaidCallback;

    /**
     * Public because Track makes one by reflection to hand back the OAID (getOaidCallBack).
     */
    public BaseSDKConnectManager() {
    }

    public static BaseSDKConnectManager getInstance() {
        if (instance == null) {
            synchronized (BaseSDKConnectManager.class) {
                if (instance == null) {
                    instance = new BaseSDKConnectManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts tracking. The zone is the game server's id, the sdk tag the SDK's version and the
     * track option the channel; the SDK passes no merchant id here, and Track takes no app key.
     */
    public void initTrack(boolean isTrack, Application application, String productId, String buvid, String appId,
                          String udid, String appKey, String sdkTag, String zone, String sdkType, String trackOption,
                          boolean fin) {
        // appKey is dropped and the merchant id goes as "". Track takes zone before trackOption,
        // and sdkType before sdkTag, unlike this method's order.
        Track.init(isTrack, application, productId, buvid, appId, udid, zone, trackOption, "", sdkType, sdkTag, fin);
    }

    /** The switches this config carries are read through SdkConfigManager. */
    public void setTrackConfig(Context context, String json) {
    }

    /**
     * Always true, so config never turns tracking off.
     */
    public boolean getTrackConfig(Activity activity) {
        return true;
    }

    public boolean getFingerprintConfig(Activity activity) {
        return SdkConfigManager.getInstance().isFingerprintSwitch370();
    }

    public void trackLogin(String uid) {
        Track.getInstance().trackLogin(uid);
    }

    public void reportCustomEvent(boolean force, String pageName, String eventId, String title, String logLevel,
                                  Map<String, String> extension) {
        Track.getInstance().reportCustomEvent(force, pageName, eventId, title, logLevel, extension);
    }

    public void reportClickEvent(boolean force, String pageName, String eventId, String title, String logLevel,
                                 Map<String, String> extension) {
        Track.getInstance().reportClickEvent(force, pageName, eventId, title, logLevel, extension);
    }

    public void reportPageViewEvent(boolean force, String pageName, String eventId, String title, String logLevel,
                                    Map<String, String> extension) {
        Track.getInstance().reportPageViewEvent(force, pageName, eventId, title, logLevel, extension);
    }

    /**
     * Looks up the OAID; the callback gets it when the device's id service finds one.
     */
    public void getOaid(Activity activity, OaidCallback callback) {
        oaidCallback = callback;
        Track.getInstance().getOaid(activity);
    }

    /**
     * Called by Track (by reflection, on an instance of its own) with the OAID found.
     */
    public void getOaidCallBack(String oaid) {
        // If getOaid was never called, the OAID is dropped.
        if (oaidCallback != null) {
            oaidCallback.callback(oaid);
        }
    }

    /**
     * The risk-device map, filled in the background; null unless init had the fingerprint switch on.
     */
    public Object getBsDeviceInfo(Context context) {
        // context is not used; Track reads its own static appId.
        return Track.getInstance().getBsGameDeviceInfo(Track.appId);
    }
}
