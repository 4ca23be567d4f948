package com.bilibili.baseconnect;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.base.deviceutils.utils.SPUtils;
import com.base.track.Track;

import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's way into event tracking and device info (com.base.track.Track). The two switches that
 * the SDK's config file carries ("switch".track_switch, on unless 0, and
 * "switch".fingerprint_switch_370, off unless 1) are kept for the next start.
 */
public class BaseSDKConnectManager {
    private static final String TRACK_SWITCH = "track_switch";
    private static final String FINGERPRINT_SWITCH = "fingerprint_switch";
    private static volatile BaseSDKConnectManager instance;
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
        Track.init(isTrack, application, productId, buvid, appId, udid, zone, trackOption, "", sdkType, sdkTag, fin);
    }

    /**
     * Keeps the tracking and fingerprint switches of the SDK's config file for the next start.
     */
    public void setTrackConfig(Context context, String json) {
        try {
            JSONObject switches = new JSONObject(json).optJSONObject("switch");
            if (switches != null) {
                SPUtils.put(context, TRACK_SWITCH, switches.optInt("track_switch", 1) != 0);
                SPUtils.put(context, FINGERPRINT_SWITCH, switches.optInt("fingerprint_switch_370", 0) == 1);
            }
        } catch (Exception e) {
        }
    }

    public boolean getTrackConfig(Activity activity) {
        return (Boolean) SPUtils.get(activity, TRACK_SWITCH, true);
    }

    public boolean getFingerprintConfig(Activity activity) {
        return (Boolean) SPUtils.get(activity, FINGERPRINT_SWITCH, false);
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
        if (oaidCallback != null) {
            oaidCallback.callback(oaid);
        }
    }

    /**
     * The risk-device map, filled in the background; null unless init had the fingerprint switch on.
     */
    public Object getBsDeviceInfo(Context context) {
        return Track.getInstance().getBsGameDeviceInfo(Track.appId);
    }
}
