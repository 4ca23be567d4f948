/*
 * Keeps the session track id in Track.track_id.
 */
package com.base.track.utils;

import android.text.TextUtils;

import com.base.track.Track;
import com.base.track.dispather.TrackActions;

import java.util.UUID;

/**
 * track_id 工具类
 */
public class TrackidUtils {
    /**
     * 生成新的 trackid，并重置序号
     */
    public static void buildTrackId() {
        // Both sequence counters restart at 0 together with the new UUID.
        TrackActions.SN_FIXED_ITEM = 0;
        TrackActions.SN_REAL_TIME = 0;
        Track.track_id = UUID.randomUUID().toString();
    }

    public static String getTrackId() {
        if (!TextUtils.isEmpty(Track.track_id)) {
            return Track.track_id;
        } else {
            // This fallback UUID is not stored, so each call returns a different id until one is
            // built.
            return UUID.randomUUID().toString();
        }
    }
}
