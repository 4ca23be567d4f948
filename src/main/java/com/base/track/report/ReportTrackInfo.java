/*
 * Turns stored tracking events into one signed JSON upload and marks them in the database when the
 * request succeeds. Batch paths read a config, pick a row count, query rows by log level and send
 * them as one request; the quick path sends a single bean. Each bean becomes a ReportModel whose
 * kvs hold its flattened device info plus fixed event and global fields, wrapped under a logs
 * array. Batch outcomes are passed to TrackActions through reportSuccess or reportFailure.
 */
package com.base.track.report;

import android.content.Context;
import android.text.TextUtils;

import com.base.track.Track;
import com.base.track.api.TrackApi;
import com.base.track.config.TrackConfig;
import com.base.track.constants.LogLevel;
import com.base.track.dispather.TrackActions;
import com.base.track.http.StringCallback;
import com.base.track.model.ReportModel;
import com.base.track.storage.database.BaseBean;
import com.base.track.storage.database.BiliDataBaseManager;
import com.base.track.storage.database.DbDataHelper;
import com.base.track.utils.NetworkUtils;
import com.base.track.utils.SingUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportTrackInfo implements ReportStatus, ReportTrack {

    /**
     * Created once from the first context passed to getInstance; later contexts are ignored.
     */
    private static ReportTrackInfo reportTrackInfor;
    private Context context;
    public ReportTrackInfo(Context context) {
        this.context = context;
    }

    /**
     * Flattens nested JSON objects into one map: each nested object is pushed and walked
     * recursively before the rest of its parent's keys, and every key lands at top level, so a
     * later duplicate overwrites an earlier one. Example: {"os":"a","scr":{"w":"1"}} gives os=a
     * and w=1. A value that is neither an object nor a string makes the cast throw, ending the
     * walk with the map partly filled.
     */
    private void JsonToMap(Stack<JSONObject> stackJsonObject, Map<String, String> map) throws Exception{
        if (stackJsonObject == null) return;

        JSONObject jsonObject = stackJsonObject.pop();

        for (Iterator<?> iterator = jsonObject.keys(); iterator.hasNext();) {
            String key = (String) iterator.next();// 获得key
            Object value = jsonObject.get(key);// 根据key获得value, value也可能是json。

            if (value instanceof JSONObject) {
                stackJsonObject.push((JSONObject) value);
                JsonToMap(stackJsonObject, map);
            } else {
                map.put(key,(String)value);
            }
        }
    }

    /**
     * Device info keys go in first so the fixed fields put after them override any key of the same
     * name; values read from Track are taken at call time.
     */
    private synchronized ReportModel fromateReortData(BaseBean baseBean) {
        ReportModel reportModel = new ReportModel();
        reportModel.setLevel("2");
        reportModel.setLog_id(String.valueOf(baseBean.getGame_id()));
        reportModel.setTrace_id(baseBean.getTrace_id());
        reportModel.setTs(baseBean.getLogTime()+"");
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject jsonObject=new JSONObject(baseBean.getDeviceInfo());
            Stack<JSONObject> stackJsonObject = new Stack<>();
            stackJsonObject.push(jsonObject);
            // If device info is not valid JSON or holds a non-string value, the exception is
            // swallowed and the keys already added stay.
            JsonToMap(stackJsonObject, map);
        } catch (Exception e) {
        }
        map.put("event_id", baseBean.getEventId());
        map.put("page_name", baseBean.getPageName());
        map.put("extensions", baseBean.getTrackDetail());
        map.put("buvid", Track.buvid);
        map.put("game_id", Track.appId);
        map.put("udid", Track.udid);
        map.put("server_id", Track.serverId);
        map.put("channel_id", Track.channelId);
        map.put("merchant_id", Track.merchatId);
        map.put("sdk_type", Track.sdkType);
        map.put("module", baseBean.getModel_name());
        map.put("sn", baseBean.getTrackSn() + "");
        map.put("is_focus", baseBean.isIs_focus() + "");


        map.put("event_type", getLogType(baseBean.getLogType()));



        map.put("uid", Track.user_id+"");
        map.put("sdk_ver", Track.sdkVer+"");
        map.put("proid", Track.proid+"");

        reportModel.setKvs(map);
        return reportModel;
    }

    public static ReportTrackInfo getInstance(Context context){
        if(reportTrackInfor == null){
            synchronized (ReportTrackInfo.class){
                if (reportTrackInfor == null){
                    reportTrackInfor = new ReportTrackInfo(context);
                }
            }
        }
        return reportTrackInfor;
    }

    /**
     * Maps the textual log type to its numeric code, for example pv to 4; an empty or unlisted
     * type gives 0.
     */
    private String getLogType(String logType) {
        if (TextUtils.isEmpty(logType)) {
            return "0";
        }

        String proLogType = "0";
        switch (logType) {
            case "click":
                proLogType ="1";
                break;
            case "system":
                proLogType ="2";
                break;
            case "exposure":
                proLogType ="3";
                break;
            case "pv":
                proLogType ="4";
                break;
            case "custom":
                proLogType ="5";
                break;
        }

        return proLogType;
    }

    @Override
    public void reportInitInfo(TrackConfig trackConfig) {
        // Only the exact string false stops the upload; a null or any other value lets it
        // continue.
        if("false".equals(trackConfig.getLog_enable())){
            return;
        }

        int level = checkLogelevel(trackConfig);
        // When the log level is full, 1000 rows are read; otherwise the count comes from
        // calculateSendCount, so backlog and network tier matter only on this path.
        List<BaseBean> baseBeans = getReportData(trackConfig, level == Integer.parseInt("1000") ? level : ReportTrackHelper.calculateSendCount(context,trackConfig));
        if(prepareRequest(trackConfig, baseBeans)){
            requestInfo(baseBeans);
        }
    }

    /**
     * Gives the row count: 1000 for full level, else the parsed batch_count, else 10; a null
     * config also gives 10.
     */
    private int checkLogelevel(TrackConfig trackConfig) {
        if (trackConfig == null) return Integer.parseInt("10");

        String logelevel = null;
        if (trackConfig.getLog_level() != null
                && trackConfig.getLog_level().equals(LogLevel.full.getLevel())) {
            logelevel = "1000";
        } else if (trackConfig.getBatch_count() != null) {
            logelevel = trackConfig.getBatch_count();
        } else {
            return Integer.parseInt("10");
        }
        return Integer.parseInt(logelevel);
    }

    @Override
    public void reportTimerInfo(TrackConfig trackConfig) {
        if("false".equals(trackConfig.getLog_enable())){
            return;
        }
        int level = checkLogelevel(trackConfig);
        // Unlike reportInitInfo, the count is the raw level and no wifi_only check is made.
        List<BaseBean> baseBeans = getReportData(trackConfig, level);

        if(baseBeans != null && baseBeans.size() > 0){
            requestInfo(baseBeans);
        }
    }

    /**
     * Selects rows by log level 1, 2 or 3, each limited to count; any other level, or none,
     * returns null, which both callers treat as nothing to send.
     */
    private List<BaseBean> getReportData(TrackConfig trackConfig, int count) {
        List<BaseBean> baseBeans = null;
        if(trackConfig.getLog_level() == null){
            return null;
        }

        switch (trackConfig.getLog_level()){
            case "1":
                baseBeans = DbDataHelper.getInstance().queryCountBean(context, count);
                break;
            case "2":
                baseBeans = DbDataHelper.getInstance().queryNormalCountBean(context, LogLevel.dispensable.getLevel(), count);
                break;
            case "3":
                baseBeans = DbDataHelper.getInstance().queryCountBean(context, LogLevel.important.getLevel(), count);
                break;

        }
        return baseBeans;
    }

    @Override
    public void reportQuickInfo(BaseBean baseBean) {
        // Unlike the batch sends, this leaves the report state untouched on success or failure.
        requestInfo(baseBean);
    }

    /**
     * Allows a batch only when it has rows and, if wifi_only is the string true, the device is on
     * WIFI.
     */
    private boolean prepareRequest(TrackConfig config, List<BaseBean> beans) {
        if(beans == null || beans.isEmpty()){
            return false;
        }
        if (config.getWifi_only().equals("true")) {
            if (NetworkUtils.networkType(context).equals("WIFI")) {
                return true;
            }
            return false;
        }
        return true;
    }
    //发送方式1: 实时发送
    private synchronized void requestInfo(BaseBean baseBean) {
        // The single event is wrapped in a one-element list so the body has the same logs array
        // shape as a batch.
        ReportModel reportModel = fromateReortData(baseBean);
        List<ReportModel> reportModelList = new ArrayList<>();
        reportModelList.add(reportModel);
        String jsonText = toReportModeJsonString(reportModelList);
        TrackApi.reportInfo("L-EVENT-TRACING-SDK", "EVENT-LOG-TOPIC", SingUtils.signAlgorithm(jsonText), jsonText, new StringCallback() {
            @Override
            public void onSuccess(String jsonString) {
                try {
                    // On success only this bean is marked in the database; an error is ignored.
                    BiliDataBaseManager.getInstance(context).update(baseBean);
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    //发送方式2: 批量发送
    private synchronized void requestInfo(final List<BaseBean> baseBeanList) {
        if (baseBeanList == null || baseBeanList.size() <= 0) return;

        String jsonText = "";
        try {
            List<ReportModel> reportModelList = new ArrayList<>();
            for (int i = 0; i < baseBeanList.size(); i ++) {
                reportModelList.add(fromateReortData(baseBeanList.get(i)));
            }
            jsonText = toReportModeJsonString(reportModelList);
        } catch (Exception e) {

        }

        TrackApi.reportInfo("L-EVENT-TRACING-SDK", "EVENT-LOG-TOPIC", SingUtils.signAlgorithm(jsonText), jsonText, new StringCallback() {
            @Override
            public void onSuccess(String jsonString) {
                try {

                    //上报成功事件
                    reportSuccess();
                    // reportSuccess runs first, so the report state is reset even if marking the
                    // rows then throws.
                    BiliDataBaseManager.getInstance(context).updateList(baseBeanList);
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Exception e) {
                // Failure only resets report state; the rows are not marked.
                reportFailure();
            }
        });
    }



    /**
     * Builds {"logs":[{"level","trace_id","log_id","ts","kvs":{...}}]} with one entry per model,
     * in list order; a null list or any JSON error yields an empty string.
     */
    private String toReportModeJsonString(List<ReportModel> modelList) {
        if (modelList == null) return "";

        String resultJsonText = "";

        try {
            JSONObject resultJsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // The array is attached before it is filled; JSONObject keeps the reference, so
            // entries added later still appear in the output.
            resultJsonObject.put("logs", jsonArray);

            for (int i = 0; i < modelList.size(); i ++) {
                ReportModel reportModel = modelList.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("level", reportModel.getLevel());
                jsonObject.put("trace_id", reportModel.getTrace_id());
                jsonObject.put("log_id", reportModel.getLog_id());
                jsonObject.put("ts", reportModel.getTs());


                JSONObject kvsJsonObject = new JSONObject();
                for (Map.Entry<String, String> entry : reportModel.getKvs().entrySet()) {
                    kvsJsonObject.put(entry.getKey(), entry.getValue());
                }
                jsonObject.put("kvs", kvsJsonObject);
                jsonArray.put(jsonObject);
            }
            resultJsonText = resultJsonObject.toString();
        } catch (Exception e) {
            resultJsonText = "";
        }
        return resultJsonText;
    }

    @Override
    public void reportSuccess() {
        //上报成功事件
        if (context != null) {
            // The code passed here and in reportFailure goes to TrackActions unchanged; nothing
            // happens when no context was supplied.
            TrackActions.getInstance().resetReportState(9351);
        }
    }

    @Override
    public void reportFailure() {
        if (context != null) {
            TrackActions.getInstance().resetReportState(4933);
        }
    }
}
