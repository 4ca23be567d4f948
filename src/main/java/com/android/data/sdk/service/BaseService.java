/*
 * Bound Android service that periodically reports usage to a server and keeps local statistics. A
 * client binds and then calls ServiceBinder.transData with a model and config. The first call
 * fetches the business config, and whether that succeeds or fails, it starts a one-second
 * heartbeat, loads persisted counters into SdkConfig and uploads expired cache files. When the
 * tick count reaches the effective interval while running and recEnable are both true, the
 * heartbeat may upload the model and appends a statistics record on a ThreadPoolManager thread.
 */
package com.android.data.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;

import com.android.data.sdk.PreDefined;
import com.android.data.sdk.api.ApiClient;
import com.android.data.sdk.api.ResponseCallback;
import com.android.data.sdk.api.SdkConfig;
import com.android.data.sdk.constant.ConstantTime;
import com.android.data.sdk.domain.model.DataUpModel;
import com.android.data.sdk.net.ThreadPoolManager;
import com.android.data.sdk.utils.FileCacheUtils;
import com.android.data.sdk.utils.JsonUtils2;
import com.android.data.sdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class BaseService extends Service {
    /**
     * Static, so the model and interval outlive this Service instance; transData replaces them.
     */
    private static DataUpModel reportModel;
    private static long reportInterval = ConstantTime.DEFAULT_TIME_INTERVAL;
    private ApiClient apiClient;
    private PreDefined preDefined;
    private ServiceBinder binder = new ServiceBinder();

    /**
     * A single thread, so heartbeat ticks never overlap.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    private ScheduledFuture<?> heartbeatTask = null;
    private boolean running = false;
    /**
     * Limits startReport to the first transData after creation or after reset.
     */
    private boolean firstRun = true;
    private boolean recEnable = true;
    /**
     * Written as isUpload into each statistics record: 1 when the interval's upload was sent, 0
     * when it was skipped.
     */
    private int uploadFlag = 1;

    /**
     * Seconds since the last completed interval; incremented by each tick and set back to zero
     * when it reaches the interval.
     */
    AtomicInteger tickCounter = new AtomicInteger(0);

    /**
     * Each expired cache file under the app_uid directory is parsed, converted to JSON-like text,
     * Base64-encoded and sent as its own report. A file is deleted only when the server answers
     * with code "0"; otherwise it stays on disk.
     */
    private void uploadCache(final Context context) {
        ThreadPoolManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    String fileName;
                    String ownerKey = "" + reportModel.getApp_id() + "_" + reportModel.getUid();
                    String path = ownerKey;
                    ArrayList<String> list = FileCacheUtils.listExpiredFiles(context, path);
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        fileName = list.get(i);
                        // time is the bare file name; its part after the last '_' is sent as
                        // ctime.
                        String time = fileName.substring(fileName.lastIndexOf("/") + 1);
                        String content = FileCacheUtils.readInternalFile(context, time, path);
                        LinkedList jsonObject = (LinkedList) JsonUtils2.fromJson(content);
                        if (jsonObject == null || jsonObject.size() == 0) {
                            continue;
                        }
                        // Turn the list's map-style text into JSON-like text before encoding
                        String url = jsonObject.toString();
                        // Rewrites Java map toString syntax into JSON, for example [{a=1, b=2},
                        // {c=3}] becomes [{"a":"1","b":"2"},{"c":"3"}]. The last replace repairs
                        // the }","{ that the ', ' step left between maps. The result is valid JSON
                        // only when keys and values contain none of '{', '}', '=' or ', '.
                        url = url.replace("{", "{\"").replace("}", "\"}").replace("=", "\":\"").replace(", ", "\",\"").replace("}\",\"{", "},{");
                        // Flag 0 is Base64.DEFAULT, which wraps lines, so the newlines are
                        // stripped.
                        url = Base64.encodeToString(url.getBytes(), 0);
                        url = url.replaceAll("\n", "");
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("uid", reportModel.getUid());
                        params.put("game_id", reportModel.getApp_id());
                        params.put("ctime", time.substring(time.lastIndexOf("_") + 1));
                        params.put("appkey", reportModel.getAppkey());
                        params.put("content", url);
                        final String finalTime = time;
                        final String finalPath = path;

                        apiClient.reportEventWithCallback(context, params,
                                new ResponseCallback() {
                                    @Override
                                    public void onSuccess(String result) {
                                        if (!TextUtils.isEmpty(result)) {
                                            try {
                                                JSONObject jsonObject1 = new JSONObject(result);
                                                // A missing code defaults to "-1", which keeps the
                                                // file.
                                                if ("0".equals(jsonObject1.optString("code", "-1"))) {
                                                    FileCacheUtils.removeCacheFile(context, ownerKey, finalPath, finalTime, false);
                                                }
                                            } catch (Throwable throwable) {
                                                LogUtils.printThrowable(throwable);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable throwable) {
                                        LogUtils.printThrowable(throwable);
                                    }
                                });
                    }
                } catch (Throwable throwable) {
                    LogUtils.printThrowable(throwable);
                }
            }
        });
    }

    /**
     * Applies the config only when code is "0". recEnable becomes false if absent, and recRate is
     * in seconds, falling back to the current default interval. Example: recRate 30 with a 60000
     * ms minimum gives 30000, which is raised to 60000 and passed to SdkConfig.
     */
    private void parseConfig(String config) {
        try {
            if (!TextUtils.isEmpty(config)) {
                LogUtils.e(config);
                JSONObject jsonObject = new JSONObject(config);
                if ("0".equals(jsonObject.optString("code", "-1"))) {
                    recEnable = jsonObject.optBoolean("recEnable");
                    reportInterval = jsonObject.optLong("recRate", (getIntervalTime() / 1000)) * 1000;
                    long minimumReportInterval = getMinimumIntervalTime();
                    if (reportInterval < minimumReportInterval) {
                        reportInterval = minimumReportInterval;
                    }
                    SdkConfig.getInstance().setMinimumInterval(reportInterval);
                }
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    private void startReport(DataUpModel model) {
        // Both outcomes start the same work, so a failed config request still starts reporting,
        // using the interval set in transData.
        apiClient.requestBusinessConfig(this, model, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                parseConfig(response);
                startHeartbeat();
                saveRecords();
                uploadCache(BaseService.this);
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogUtils.printThrowable(throwable);
                startHeartbeat();
                saveRecords();
                uploadCache(BaseService.this);
            }
        });
    }

    /**
     * Returns 0 while preDefined is unset and the built-in default when it reports 0; otherwise
     * returns its value in milliseconds.
     */
    private long getIntervalTime() {
        long intervalTime = 0;
        if (preDefined != null) {
            intervalTime = preDefined.getIntervalTime();
            if (intervalTime == 0) {
                intervalTime = ConstantTime.DEFAULT_TIME_INTERVAL;
            }
        }
        return intervalTime;
    }

    /**
     * Follows the same fallback rules as getIntervalTime, for the floor applied in parseConfig.
     */
    private long getMinimumIntervalTime() {
        long minimumIntervalTime = 0;
        if (preDefined != null) {
            minimumIntervalTime = preDefined.getMinimumIntervalTime();
            if (minimumIntervalTime == 0) {
                minimumIntervalTime = ConstantTime.MINIMUM_TIME_INTERVAL;
            }
        }
        return minimumIntervalTime;
    }

    /**
     * Appends one record to a per-day file named app_uid_yyyyMMdd, dated by server time.
     */
    private void reportStatistics() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String ownerKey = "" + reportModel.getApp_id() + "_" + reportModel.getUid();
                    String path = ownerKey;
                    String timeStamp = ownerKey + "_" + FileCacheUtils.formatDate(SdkConfig.getInstance().getServerTime(), "yyyyMMdd");
                    Map params = new HashMap();
                    params.put("systemTimestamp", "" + SdkConfig.getInstance().getServerTime());
                    params.put("appId", reportModel.getApp_id());
                    params.put("uid", reportModel.getUid());
                    params.put("buvid", reportModel.getCur_buvid());
                    params.put("timeInterval", "" + reportModel.getInterval_time());
                    params.put("", reportModel.getSdk_ver());
                    params.put("clientRequestId", SdkConfig.getInstance().getClientRequestId());
                    // The record carries the channel id as it was before this run; it is then
                    // replaced with the model's client_request_uuid, so the next record holds this
                    // value.
                    params.put("client_request_udid", SdkConfig.getInstance().getChannelId());
                    params.put("isUpload", "" + uploadFlag);
                    FileCacheUtils.appendStat(BaseService.this, ownerKey, path, timeStamp, params);
                    SdkConfig.getInstance().setChannelId(reportModel.getClient_request_uuid());
                } catch (Throwable throwable) {
                    LogUtils.printThrowable(throwable);
                }
            }
        });
    }

    /**
     * Clears the SdkConfig counters, then reloads report count, fail count, exact switch and reset
     * period from slots 1 to 4 of the time stat file; failures after the reset are swallowed.
     */
    private void saveRecords() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SdkConfig.getInstance().resetCounters();

                    String ownerKey = "bilibili_time/" + reportModel.getApp_id() + "_" + reportModel.getUid();

                    String path2 = "time_" + reportModel.getApp_id() + "_" + reportModel.getUid();

                    String fileName2 = "time_" + reportModel.getApp_id() + "_" + reportModel.getUid();

                    SdkConfig.getInstance().setReportCount((int) FileCacheUtils.getStatValue(BaseService.this, ownerKey, path2, fileName2, 1));
                    SdkConfig.getInstance().setFailCount((int) FileCacheUtils.getStatValue(BaseService.this, ownerKey, path2, fileName2, 2));
                    SdkConfig.getInstance().setExactSwitch((int) FileCacheUtils.getStatValue(BaseService.this, ownerKey, path2, fileName2, 3));
                    SdkConfig.getInstance().setResetPeriod(FileCacheUtils.getStatValue(BaseService.this, ownerKey, path2, fileName2, 4));
                } catch (Throwable throwable) {
                    // Ignore
                }
            }
        });
    }

    /**
     * Report the heartbeat status of the business to the server
     */
    private void startHeartbeat() {
        try {
            final Runnable heartbeatTicker = new Runnable() {
                @Override
                public void run() {
                    // Runs once per second, and the raw tick count is also stored in SdkConfig as
                    // the retry count.
                    int count = tickCounter.incrementAndGet();
                    try {
                        SdkConfig.getInstance().setRetryCount(count);
                    } catch (Throwable throwable) {
                        // Ignore
                    }
                    // Only an exact match ends an interval; for example, a 60000 ms effective
                    // interval completes on the 60th tick.
                    if (count == SdkConfig.getInstance().getEffectiveInterval() / 1000) {
                        tickCounter.set(0);
                        if (running && recEnable) {
                            uploadFlag = 0;
                            // Example: with a 60 s interval, reportCount 0 and failCount 10,
                            // eventCount is 50. With exactTime unset the threshold is 60, so with
                            // the exact switch on nothing is uploaded and uploadFlag stays 0.
                            long eventCount = SdkConfig.getInstance().getReportCount() +
                                    (SdkConfig.getInstance().getEffectiveInterval() / 1000 - SdkConfig.getInstance().getFailCount());
                            long exactTime = (0L != SdkConfig.getInstance().getExactTime()) ?
                                    SdkConfig.getInstance().getExactTime() : SdkConfig.getInstance().getEffectiveInterval() / 1000;
                            if (SdkConfig.getInstance().isExactSwitch() == false || eventCount >= exactTime) {
                                LogUtils.e("heartBeat");
                                uploadFlag = 1;
                                // Before upload, the shared model gets a new report time and
                                // request id, a higher client count and the byte totals from
                                // SdkConfig.
                                reportModel.newReport_time();
                                reportModel.newRequest_uuid();
                                reportModel.clientCountIncrease();
                                reportModel.setInterval_time(SdkConfig.getInstance().getEffectiveInterval() / 1000);
                                reportModel.setTotal_count("" + SdkConfig.getInstance().getReportBytes());
                                reportModel.setTotal_success_time("" + SdkConfig.getInstance().getDownloadBytes());
                                reportModel.setTotal_time("" + SdkConfig.getInstance().getUploadBytes());
                                apiClient.uploadTimeSync(reportModel, preDefined, BaseService.this);
                            }
                            // The statistics record and the counter reset happen on every
                            // completed interval, whether or not an upload was sent.
                            reportStatistics();
                            SdkConfig.getInstance().setFailCount(0);
                            SdkConfig.getInstance().setReportCount(0);
                        }
                    }
                }
            };

            // The first tick comes one second after scheduling. Each call schedules a new task,
            // and only reset and onDestroy cancel the stored one.
            this.heartbeatTask = scheduler.scheduleAtFixedRate(heartbeatTicker,
                    1000,
                    1000, TimeUnit.MILLISECONDS);
        } catch (Throwable throwable) {
            LogUtils.printThrowable(throwable);
        }
    }

    public class ServiceBinder extends Binder {
        /**
         * Every call stores the config and model and rebuilds the ApiClient. Only the first call
         * after creation or reset stamps the model with its interval in seconds and starts
         * reporting.
         */
        public void transData(DataUpModel data, PreDefined preDefined) {
            try {
                BaseService.this.preDefined = preDefined;
                reportModel = data;
                apiClient = new ApiClient(preDefined);
                reportInterval = getIntervalTime();
                if (firstRun && null != reportModel) {
                    reportModel.newReport_time();
                    reportModel.newRequest_uuid();
                    reportModel.setInterval_time(reportInterval / 1000);
                    firstRun = false;
                    startReport(reportModel);
                }
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
            LogUtils.e("transData");
        }

        public DataUpModel getDataUpModel() {
            return reportModel;
        }

        public void start() {
            LogUtils.e("start");
            running = true;
        }

        public void stop() {
            LogUtils.e("stop");
            running = false;
        }

        /**
         * Cancels the heartbeat and sets firstRun again, so the next transData starts reporting
         * anew.
         */
        public void reset() {
            firstRun = true;
            try {
                if (heartbeatTask != null) {
                    heartbeatTask.cancel(true);
                    heartbeatTask = null;
                }
            } catch (Throwable throwable) {
                // Ignore
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.e("onBind");
        // Binding alone marks reporting as running; start and stop switch it while bound, and
        // unbinding or destruction clears it.
        running = true;
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.e("onCreate");
    }

    @Override
    public void onDestroy() {
        LogUtils.e("onDestroy");
        try {
            if (heartbeatTask != null) {
                heartbeatTask.cancel(true);
                heartbeatTask = null;
            }
        } catch (Throwable throwable) {
            // Ignore

        }
        running = false;
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.e("onUnbind");
        running = false;
        return super.onUnbind(intent);
    }

}
