package com.base.track.dispather;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

/**
 * The tracking calls that Track offers.
 */
public interface BaseAPI {
    /**
     * pageName is the page the event belongs to.
     */
    void autoTrack(String pageName, JSONObject json);

    void trackLogin(String user_id);

    boolean isAutoTrackEnabled();

    /**
     * The OAID comes back later, through BaseSDKConnectManager.getOaidCallBack.
     */
    void getOaid(Context context);

    /**
     * If force is true, the event is stored and sent at once; if false, it is only stored until
     * the next batch. logLevel takes a LogLevel code such as "1". stTime and enTime bound the
     * exposure.
     */
    void reportExposureEvent(boolean force, String pageName, String event_id, String title, String logLevel,
                             Map<String, String> extension, long stTime, long enTime);

    void reportFlutterSystemEvent(boolean force, String pageName, String event_id, String title, String logLevel,
                                  Map<String, String> extension);

    void reportFlutterPvEvent(boolean force, String pageName, String event_id, String title, String logLevel,
                              Map<String, String> extension);

    void reportFlutterExposureEvent(boolean force, String pageName, String event_id, String title, String logLevel,
                                    Map<String, String> extension, long stTime, long enTime);

    void reportFlutterCustomEvent(boolean force, String pageName, String event_id, String title, String logLevel,
                                  Map<String, String> extension);

    void reportFlutterClickEvent(boolean force, String pageName, String event_id, String title, String logLevel,
                                 Map<String, String> extension);

    void reportPageViewEvent(boolean force, String pageName, String event_id, String title, String logLevel,
                             Map<String, String> extension);

    void reportClickEvent(boolean force, String pageName, String event_id, String title, String logLevel,
                          Map<String, String> extension);

    void reportSystemEvent(boolean force, String pageName, String event_id, String title, String logLevel,
                           Map<String, String> extension);

    void reportCustomEvent(boolean force, String pageName, String event_id, String title, String logLevel,
                           Map<String, String> extension);

    void reportClickH5Event(boolean force, String pageName, String event_id, String title, String logLevel,
                            Map<String, String> extension);

    void reportExposureH5Event(boolean force, String pageName, String event_id, String title, String logLevel,
                               String h5Title, String url, Map<String, String> extension, long stTime, long enTime);

    void reportPageViewH5Event(boolean force, String pageName, String event_id, String title, String logLevel,
                               String h5Title, String url, Map<String, String> extension);
}
