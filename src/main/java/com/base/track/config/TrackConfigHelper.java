package com.base.track.config;

import android.text.TextUtils;

import com.base.track.storage.presistent.RemoteSDKConfig;

import org.json.JSONObject;

/**
 * Turns the collector's config into a complete TrackConfig and keeps it across launches. The
 * stored text has the shape of the collector's "data" object (batchCount, cacheThreshold, ...).
 */
public class TrackConfigHelper {
    /**
     * KEYS, DEFAULTS, toValues and fromValues share one order, and indexes 4 and 7 are the boolean
     * fields. Reordering any one of them breaks getRemoteTrackConfig.
     */
    private static final String[] KEYS = {"batchCount", "cacheThreshold", "interval", "localFactor", "logEnable",
            "logStale", "localMaxCount", "wifiOnly", "logLevel", "maxinterval"};
    // Used until the collector answers: batches of 10 events every 30 s from all levels, at most
    // 1000 stored events, events older than 7 days given up.
    private static final String[] DEFAULTS = {"10", "50", "30", "5", "true", "604800", "1000", "false", "1", "300"};

    /**
     * The stored config, or the defaults when nothing (null) or no JSON is stored.
     */
    public static TrackConfig toJsonConfig(String json) {
        String[] values = new String[KEYS.length];
        try {
            // Null or malformed text throws here and leaves every value null, so every field takes
            // its default.
            JSONObject jo = new JSONObject(json);
            for (int i = 0; i < KEYS.length; i++) {
                // optString gives "" for a missing key, and getRemoteTrackConfig then replaces it
                // with the default.
                values[i] = jo.optString(KEYS[i]);
            }
        } catch (Exception e) {
        }
        return getRemoteTrackConfig(fromValues(values));
    }

    /**
     * A copy in which every empty value, and every count or time that is not a number, is the
     * default.
     */
    public static TrackConfig getRemoteTrackConfig(TrackConfig trackConfig) {
        String[] values = toValues(trackConfig);
        for (int i = 0; i < KEYS.length; i++) {
            // The booleans skip the digit check. isDigitsOnly rejects "-1" and "1.5", so negative
            // or fractional counts fall back to the default.
            boolean numeric = i != 4 && i != 7;
            if (TextUtils.isEmpty(values[i]) || (numeric && !TextUtils.isDigitsOnly(values[i]))) {
                values[i] = DEFAULTS[i];
            }
        }
        return fromValues(values);
    }

    public static void updateLocalConfig(TrackConfig trackConfig, RemoteSDKConfig remoteSDKConfig) {
        try {
            String[] values = toValues(trackConfig);
            JSONObject jo = new JSONObject();
            for (int i = 0; i < KEYS.length; i++) {
                jo.put(KEYS[i], values[i]);
            }
            // Stored under the collector's key names, so toJsonConfig reads it back the same way.
            remoteSDKConfig.commit(jo.toString());
        } catch (Exception e) {
        }
    }

    private static String[] toValues(TrackConfig c) {
        return new String[]{c.getBatch_count(), c.getCache_threshold(), c.getInterval(), c.getLocal_factor(),
                c.getLog_enable(), c.getLog_stale(), c.getLocal_max_count(), c.getWifi_only(), c.getLog_level(),
                c.getMaxinterval()};
    }

    private static TrackConfig fromValues(String[] v) {
        TrackConfig c = new TrackConfig();
        c.setBatch_count(v[0]);
        c.setCache_threshold(v[1]);
        c.setInterval(v[2]);
        c.setLocal_factor(v[3]);
        c.setLog_enable(v[4]);
        c.setLog_stale(v[5]);
        c.setLocal_max_count(v[6]);
        c.setWifi_only(v[7]);
        c.setLog_level(v[8]);
        c.setMaxinterval(v[9]);
        return c;
    }
}
