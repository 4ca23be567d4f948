package com.base.track.dispather;

import android.content.Context;

import com.base.track.Track;
import com.base.track.config.TrackConfig;
import com.base.track.model.CommonInfo;
import com.base.track.model.FullCommonInfo;
import com.base.track.model.TrackModel;
import com.base.track.mq.EventMessage;
import com.base.track.mq.EventMessageQueue;
import com.base.track.report.ReportTrackInfo;
import com.base.track.storage.database.BaseBean;
import com.base.track.storage.database.DbDataHelper;
import com.base.track.utils.CommonUtils;
import com.base.track.utils.TrackidUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 数据分发中心. Turns each tracked model into a stored row and hands it to the event queue: a
 * forced event is stored and sent at once, any other only stored. Stored rows go out in batches:
 * at start (reportInitInfo), then every config interval (reportTimerInfo), and whenever
 * cache_threshold unforced events have been stored since the last batch. After a failed batch
 * the next one waits maxinterval instead of interval.
 */
public class TrackActions {
    /**
     * Sequence numbers of the stored and of the at-once events under the current track id;
     * TrackidUtils.buildTrackId restarts both.
     */
    public static int SN_FIXED_ITEM = 0;
    public static int SN_REAL_TIME = 0;

    private static final int REPORT_SUCCESS = 9351;
    private static volatile TrackActions instance;

    private boolean initReported = false;
    private volatile boolean lastReportFailed = false;
    private long lastReportTime = 0;
    private int storedSinceReport = 0;

    private TrackActions() {
        // The timer checks once a second whether a batch is due, so a new interval from the
        // collector applies at once. The first check is immediate: the start batch.
        TrackTimer.getInstance().setInterval(1000).setCallback(new TrackTimer.TrackLooperCallback() {
            @Override
            public void onCallback() {
                TrackConfig config = Track.getTrackConfig();
                // The value is in seconds. With interval "30", a batch is due 30000 ms after the
                // last one; after a failure, maxinterval "300" means 300000 ms.
                long seconds = CommonUtils.safeParseInt(lastReportFailed ? config.getMaxinterval() : config.getInterval());
                long now = System.currentTimeMillis();
                // lastReportTime starts at 0, so the first check is always due.
                if (now >= lastReportTime + seconds * 1000) {
                    // This is set when the batch is queued, so the next wait counts from the
                    // request, not from its answer.
                    lastReportTime = now;
                    EventMessageQueue.getInstance().put(new EventMessage(EventMessage.TYPE_REPORT_LOCAL));
                }
            }
        }).start();
    }

    public static TrackActions getInstance() {
        if (instance == null) {
            synchronized (TrackActions.class) {
                if (instance == null) {
                    instance = new TrackActions();
                }
            }
        }
        return instance;
    }

    public void acceptInfo(TrackModel trackModel) {
        BaseBean bean = new BaseBean();
        bean.setEventId(trackModel.getEvent_id());
        // A null extension is stored as "", not "{}".
        bean.setTrackDetail(trackModel.getExtension() == null ? "" : new JSONObject(trackModel.getExtension()).toString());
        bean.setPageName(trackModel.getPage_name());
        bean.setLogType(trackModel.getTrackType());
        bean.setUser_id(Track.user_id);
        bean.setDeviceInfo(deviceInfo(trackModel.getCommonInfo(), trackModel.getFullCommonInfo()));
        bean.setLogLevel(trackModel.getLogLevel());
        bean.setTrace_id(TrackidUtils.getTrackId());
        bean.setServer_id(Track.serverId);
        // The row's own id: it goes out as the log id, and a sent row is marked uploaded by it.
        bean.setGame_id(UUID.randomUUID().toString());
        bean.setSdk_ver(Track.sdkVer);
        bean.setApp_id(Track.appId);
        bean.setModel_name(trackModel.getModel_name());
        bean.setIs_focus(trackModel.isForce());
        bean.setLogTime(System.currentTimeMillis());
        // Separate counters mean stored and at-once events are each numbered 1, 2, 3... under a
        // track id.
        bean.setTrackSn(trackModel.isForce() ? ++SN_REAL_TIME : ++SN_FIXED_ITEM);
        EventMessageQueue.getInstance().put(new EventMessage(trackModel.isForce()
                ? EventMessage.TYPE_WRITE_AND_REPORT : EventMessage.TYPE_ONLY_WRITE, bean));
    }

    /**
     * Runs on the event looper thread.
     */
    public void writeTrackInfo(BaseBean baseBean, Context context) {
        DbDataHelper.getInstance().insert(context, baseBean);
        DbDataHelper.getInstance().deleteTrackInfo(context, Track.getTrackConfig());
        // Forced events go out on their own, so only unforced ones count toward cache_threshold.
        // With "50", the 50th stored event sends a batch.
        if (!baseBean.isIs_focus()
                && ++storedSinceReport >= CommonUtils.safeParseInt(Track.getTrackConfig().getCache_threshold())) {
            readTrackInfo(context);
        }
    }

    /**
     * Runs on the event looper thread: gives up on rows older than log_stale, then sends a batch.
     */
    public void readTrackInfo(Context context) {
        TrackConfig config = Track.getTrackConfig();
        // Reset here so that timer batches also restart the count.
        storedSinceReport = 0;
        // With "604800", rows logged before now minus 604,800,000 ms (7 days) are given up.
        long stale = CommonUtils.safeParseInt(config.getLog_stale());
        if (stale > 0) {
            DbDataHelper.getInstance().updateOverData(context, System.currentTimeMillis() - stale * 1000);
        }
        // Only the first batch after construction goes out as the init report.
        if (!initReported) {
            initReported = true;
            ReportTrackInfo.getInstance(context).reportInitInfo(config);
        } else {
            ReportTrackInfo.getInstance(context).reportTimerInfo(config);
        }
    }

    /**
     * Outcome of the last batch: 9351 sent, anything else failed.
     */
    public void resetReportState(int code) {
        // The timer thread reads this flag, hence volatile.
        lastReportFailed = code != REPORT_SUCCESS;
    }

    /**
     * The common and full device info as one JSON object of their text fields.
     */
    private static String deviceInfo(CommonInfo commonInfo, FullCommonInfo fullCommonInfo) {
        JSONObject json = new JSONObject();
        for (Object info : new Object[]{commonInfo, fullCommonInfo}) {
            if (info == null) {
                continue;
            }
            // Only instance String fields are taken, under their Java names. A field that can't be
            // read is left out.
            for (Field field : info.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.getType() != String.class) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(info);
                    if (value != null) {
                        json.put(field.getName(), value);
                    }
                } catch (Exception e) {
                }
            }
        }
        return json.toString();
    }
}
