/*
 * Drives the SDK's server traffic through a RemoteApi built from the given PreDefined. CDN config
 * is applied from the SharedPreferences cache on a worker thread, then refetched, applied and
 * cached. Business config is fetched with a "config" action and, on failure or a non-zero code,
 * replaced by the cached copy. Heartbeats update SdkConfig's time offset and client request id,
 * refresh per-game, per-user stats through FileCacheUtils, may launch the tourist or
 * anti-addiction activity, and may raise the minimum interval. Once a reply sets
 * antiAddictionBlocked, nothing in this class clears it, and uploadTimeSync then returns at once.
 */
package com.android.data.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import okhttp3.OkHttpClient;

import com.android.data.sdk.PreDefined;
import com.android.data.sdk.domain.model.AntiModel;
import com.android.data.sdk.domain.model.DataUpModel;
import com.android.data.sdk.utils.CommonTools;
import com.android.data.sdk.utils.FileCacheUtils;
import com.android.data.sdk.utils.LogUtils;
import com.android.data.sdk.utils.SharedPrefUtils;
import com.android.data.sdk.utils.ThreadUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络配置请求
 */
public class ApiClient {

    /**
     * Supplies the anti-addiction activity class and the model-building context, and is handed to
     * RemoteApi and to each new DataUpModel.
     */
    private PreDefined preDefined;

    /**
     * 远程API
     */
    private RemoteApi configRequester;

    /**
     * CDN配置缓存
     */
    private final String cdnConfigKey = "CDN_CONFIG";

    /**
     * 业务配置缓存
     */
    private final String businessConfigKey = "BUSINESS_CONFIG";

    /**
     * 防沉迷阻断（action=2）
     */
    public boolean antiAddictionBlocked = false;

    /**
     * RemoteApi is built once here from the same PreDefined, so every request this instance makes
     * goes through it.
     */
    public ApiClient(PreDefined baseSdk) {
        preDefined = baseSdk;
        configRequester = new RemoteApi(preDefined);
    }

    /**
     * 加载CDN配置
     * @param context Context
     */
    private void loadCdnConfig(final Context context) {
        // Runs off the calling thread; with no cache the stored value is the empty default, the
        // JSONObject constructor throws, and the run only logs.
        ThreadUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String jsonData = (String) SharedPrefUtils.get(context, cdnConfigKey, "");
                    JSONObject response = new JSONObject(jsonData);
                    applyCdnConfig(response);
                } catch (Throwable e) {
                    LogUtils.d("No network config!");
                }
            }
        });
    }

    /**
     * 加载业务配置
     * @param context Context
     * @param responseCallback ResponseCallback
     */
    private void loadBusinessConfig(Context context, ResponseCallback responseCallback) {

        // Unlike the CDN load, this runs on the caller's thread and reports a missing or
        // unparsable cache to the callback's onFailure; it passes sourceType 1, where a fresh
        // server reply passes 0.
        try {
            String jsonData = (String) SharedPrefUtils.get(context, businessConfigKey, "");
            JSONObject response = new JSONObject(jsonData);
            applyBusinessConfig(response, responseCallback, 1);

        } catch (Throwable e) {
            responseCallback.onFailure(e);
        }
    }

    /**
     * 保存CDN配置
     * @param context Context
     * @param jsonStr String
     */
    private void saveCdnConfig(Context context, String jsonStr) {
        // Stores the raw reply text so loadCdnConfig can parse it on a later start; write errors
        // are only logged.
        try {
            SharedPrefUtils.put(context, cdnConfigKey, jsonStr);
        } catch (Throwable e) {
            LogUtils.printThrowable(e);
        }
    }

    /**
     * 心跳返回值的防沉迷处理
     */
    private void handleAntiModelResponse(String responseStr, Context context) {
        Bundle bundle = new Bundle();

        // Any parse error, such as a missing data or user_info object raising a
        // NullPointerException, lands in the empty catch, so a malformed reply launches nothing.
        try {
            JSONObject object = new JSONObject(responseStr);
            JSONObject data = object.optJSONObject("data");
            String sdk_type = data.optString("sdk_type");
            JSONArray event_list = data.optJSONArray("event_list");
            JSONObject user_info = data.optJSONObject("user_info");
            String tour_mark = user_info.optString("tour_mark");
            AntiModel antiModel = new AntiModel();

            // Tourist path: the first event whose action is "1" or "2" with a non-empty view opens
            // the TouristActivity by name and ends this method, so no anti-addiction screen
            // follows.
            if (TextUtils.equals("1", tour_mark) && TextUtils.equals("1", sdk_type)) {//游客用户
                for (int i = 0;i < event_list.length();i++) {

                    JSONObject event_obj = event_list.optJSONObject(i);
                    String action = event_obj.optString("action");
                    String view = event_obj.optString("view");

                    bundle.putString("dc_action", action);
                    bundle.putString("dc_view", view);
                    bundle.putString("intent", "touristLimit");

                    if ((TextUtils.equals(action, "1") || TextUtils.equals(action, "2"))
                            && !TextUtils.isEmpty(view)) {

                        startActivityByName(context,bundle, "com.obratix.android.activity.TouristActivity");

                        return;
                    }
                }
            }

            // Non-tourist path: every qualifying event is kept, and one with action "2" also sets
            // antiAddictionBlocked. Example: events (1,"a"), (2,""), (2,"b") keep the first and
            // third; the second has an empty view, so it neither joins the list nor sets the flag.
            if (!TextUtils.equals("1", tour_mark) && event_list != null && event_list.length() > 0) {

                for (int i = 0; i < event_list.length(); i++) {

                    JSONObject obj = event_list.optJSONObject(i);
                    AntiModel model = new AntiModel();
                    model.action = obj.optString("action");
                    model.view = obj.optString("view");

                    if ((TextUtils.equals(model.action, "1") || TextUtils.equals(model.action, "2")) && !TextUtils.isEmpty(model.view)) {

                        if (TextUtils.equals(model.action,"2")) {//阻断动作执行判断
                            antiAddictionBlocked = true;
                        }

                        antiModel.mAntiModelList.add(model);
                    }
                }
            }

            if (antiModel.mAntiModelList != null && !antiModel.mAntiModelList.isEmpty()) {

                // Integer.valueOf throws on a non-numeric or empty sdk_type; the outer catch
                // absorbs it, so the activity is then not started.
                bundle.putInt("sdkType", Integer.valueOf(sdk_type));
                bundle.putSerializable("antiModle", antiModel);

                startActivityByClass(context,bundle,preDefined.getActivity1Class());
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 处理频率返回值
     */
    private void handleRecRateResponse(String result, PreDefined preDefined) {

        try {
            if (!TextUtils.isEmpty(result)) {
                LogUtils.e(result);

                JSONObject jsonObject = new JSONObject(result);
                // A missing code defaults to "-1", so only an explicit "0" can change the
                // interval.
                String code = jsonObject.optString("code", "-1");

                if ("0".equals(code)) {//业务码成功

                    long recRate = preDefined.getMinimumIntervalTime();
                    // recRate from the reply is multiplied by 1000 into the unit of
                    // getMinimumInterval; when it is absent, the current interval is reused.
                    // Example: a floor of 60000 and recRate 30 give 30000, below the floor, so the
                    // interval is kept; recRate 120 sets 120000.
                    long reqminRate = jsonObject.optLong("recRate", SdkConfig.getInstance().getMinimumInterval() / 1000) * 1000;
                    if (reqminRate < recRate) {
                        reqminRate = SdkConfig.getInstance().getMinimumInterval();
                    }
                    SdkConfig.getInstance().setMinimumInterval(reqminRate);
                }
            }
        } catch (Throwable e) {
            LogUtils.printThrowable(e);
        }
    }

    /**
     * 应用CDN配置
     * @param response JSONObject
     */
    private synchronized void applyCdnConfig(JSONObject response) {
        // Synchronized on this instance, so the cached load and the network reply never apply CDN
        // config at the same time.
        SdkConfig.getInstance().updateFromJson(response);
    }

    /**
     * 应用业务配置
     * @param response JSONObject
     * @param responseCallback ResponseCallback
     */
    private synchronized void applyBusinessConfig(JSONObject response, ResponseCallback responseCallback, int sourceType) {
        // Host lists are updated before the callback runs; if onSuccess throws, onFailure is also
        // called, so one callback can see both.
        SdkConfig.getInstance().updateHostLists(response, sourceType);
        try {
            responseCallback.onSuccess(response.toString());
        } catch (Throwable e) {
            responseCallback.onFailure(e);
        }
    }

    /**
     * 请求CDN配置
     * @param context Context
     * @param requester ConfigRequester
     */
    private void requestCdnConfig(final Context context, final ConfigRequester requester) {
        // Parsing and applying come before saving, so a reply that is not valid JSON never
        // replaces the cache; requester.finish() runs on success, on failure and after a parse
        // error.
        configRequester.requestCdnConfig(new ResponseCallback() {
            @Override
            public void onSuccess(String responseStr) {
                try {
                    JSONObject response = new JSONObject(responseStr);
                    applyCdnConfig(response);
                    saveCdnConfig(context, responseStr);
                } catch (Throwable e) {
                    LogUtils.printThrowable(e);
                }
                requester.finish();
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogUtils.d("Requesting network config fail, due to " + throwable.getMessage());
                requester.finish();
            }
        });
    }

    /**
     * 保存业务配置
     * @param context Context
     * @param scheduleControlData String
     */
    private void saveBusinessConfig(Context context, String scheduleControlData) {
        try {
            SharedPrefUtils.put(context, businessConfigKey, scheduleControlData);
        } catch (Throwable e) {
            LogUtils.printThrowable(e);
        }
    }

    /**
     * 通过远程API发送请求
     */
    public int sendRequest(OkHttpClient u,String apiUrl) throws IOException {
        // Returns whatever int verifyChannel yields for the given client and URL; an IOException
        // passes to the caller.
        return configRequester.verifyChannel(u, apiUrl);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because context may be an Application or Service rather
     * than an Activity.
     */
    public void startActivityByClass(Context context, Bundle extras,Class clas) {
        Intent intent = new Intent();
        intent.setClass(context, clas);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * If the named class cannot be loaded or the start fails, the Throwable is printed and nothing
     * is started.
     */
    public void startActivityByName(Context context, Bundle extras,String clas) {
        try {
            Class<?> desClass = Class.forName(clas);
            Intent intent = new Intent(context, desClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(extras);
            context.startActivity(intent);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * 加载配置
     * @param context Context
     * @param requester ConfigRequester
     */
    public void loadConfig(Context context, ConfigRequester requester) {
        // The cached config is applied on a worker thread while the network request starts at
        // once, so this code does not fix the order in which the two reach applyCdnConfig.
        loadCdnConfig(context);
        requestCdnConfig(context, requester);
    }

    /**
     * 获取业务统计配置
     * @param context Context
     * @param baseModel DataUpModel
     * @param responseCallback ResponseCallback
     */
    public void requestBusinessConfig(final Context context, DataUpModel baseModel, final ResponseCallback responseCallback) {

        // A new DataUpModel is filled from baseModel by copyParentObject and given the action name
        // "config"; baseModel itself is not modified here.
        DataUpModel newModel = new DataUpModel(preDefined);
        CommonTools.getInstance().copyParentObject(newModel, baseModel);
        newModel.setAction_name("config");

        Map<String, Object> map = CommonTools.getInstance().params2BodyMap(newModel);
        configRequester.requestTimeConfig(map, new ResponseCallback() {
            @Override
            public void onSuccess(String responseStr) {

                try {
                    JSONObject response = new JSONObject(responseStr);
                    int code = response.optInt("code", -1);

                    // Only code 0 is applied, cached and reported. Any other code falls back to
                    // the cached business config, and the time offset below is still updated.
                    if(code == 0) {
                        applyBusinessConfig(response, responseCallback, 0);
                        saveBusinessConfig(context, responseStr);

                    } else {
                        loadBusinessConfig(context, responseCallback);
                    }

                    SdkConfig.getInstance().updateTimeOffset(response);
                } catch (Exception e) {
                    // A throw from updateTimeOffset after a successful apply also lands here, so
                    // the callback can be reached both from the server reply and from the cache.
                    loadBusinessConfig(context, responseCallback);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                loadBusinessConfig(context, responseCallback);
            }
        });
    }

    /**
     * 上报事件
     * @param context Context
     * @param map HashMap<String, Object>
     */
    public void reportEvent(Context context, HashMap<String, Object> map) {
        // Sends with a null callback, so the caller gets no result.
        configRequester.requestGameInfo(map, null);
    }

    public void reportEventWithCallback(Context context, HashMap<String, Object> map, ResponseCallback callback){
        // Unlike reportEvent, this goes through reportData and passes the callback on.
        configRequester.reportData(map,callback);
    }

    public void uploadTimeSync(DataUpModel baseModel, final PreDefined preDefined, final Context context){

        // Once a heartbeat reply has set the block flag, this instance sends no further
        // heartbeats.
        if (antiAddictionBlocked) {
            return;
        }

        final DataUpModel model = baseModel;
        Map<String, Object> map = CommonTools.getInstance().params2BodyMap(model);
        configRequester.sendHeartbeat(map, new ResponseCallback() {
            @Override
            public void onSuccess(String responseStr) {
                try {
                    //更新server time
                    SdkConfig.getInstance().updateTimeOffset(new JSONObject(responseStr));
                    // Each update parses the reply separately; a parse error skips the stats
                    // update as well, but not the anti-addiction and rate handlers below.
                    SdkConfig.getInstance().updateClientRequestId(new JSONObject(responseStr));

                    // 心跳成功后更新统计缓存
                    String gameId = model.getApp_id();
                    String uid = model.getUid();
                    String statFoldername = "bilibili_time/" + gameId + "_" + uid;
                    String requestedDuration = "time_" + gameId + "_" + uid;
                    String validInterval = "time_" + gameId + "_" + uid;
                    // The effective interval divided by 1000 is passed as both counts; any throw
                    // here is swallowed so the handlers below still run.
                    FileCacheUtils.updateStats(context, statFoldername, requestedDuration, validInterval, SdkConfig.getInstance().getEffectiveInterval() / 1000 ,SdkConfig.getInstance().getEffectiveInterval() / 1000 );
                } catch (Throwable e) {
                    // pass
                }

                // 处理防沉迷返回信息
                handleAntiModelResponse(responseStr,context);

                // 处理频率
                handleRecRateResponse(responseStr,preDefined);
            }

            @Override
            public void onFailure(Throwable throwable) {
                try {
                    // 心跳失败时更新统计缓存
                    String gameId = model.getApp_id();
                    String uid = model.getUid();
                    String statFoldername = "bilibili_time/" + gameId + "_" + uid;
                    String requestedDuration = "time_" + gameId + "_" + uid;
                    String validInterval = "time_" + gameId + "_" + uid;
                    // The failure path passes 0 as the last value, where the success path passes
                    // the interval a second time.
                    FileCacheUtils.updateStats(context, statFoldername, requestedDuration, validInterval,  SdkConfig.getInstance().getEffectiveInterval() / 1000, 0);
                } catch (Throwable e) {
                    // pass
                }

            }
        });
    }


}
