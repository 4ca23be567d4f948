/*
 * Upload entry points: two batch sends driven by a TrackConfig and one immediate send of a single
 * event.
 */
package com.base.track.report;

import com.base.track.config.TrackConfig;
import com.base.track.storage.database.BaseBean;

public interface ReportTrack {
     void reportInitInfo(TrackConfig trackConfig);
     void reportTimerInfo(TrackConfig trackConfig);
     void reportQuickInfo(BaseBean baseBean);
}
