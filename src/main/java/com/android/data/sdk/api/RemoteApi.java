/*
 * Sends the SDK's HTTP calls: channel check, CDN config, game info, data report, server-time
 * config and heartbeat. Each call builds a Request with RequestBuilder and, except the channel
 * check, hands it to an async CallbackRequest on a new OkHttpClient that uses SdkConfig's common
 * Timeout. Hosts come from SdkConfig's SchemaHostList, so SdkConfig.applyPredefined must run
 * before any method that builds its URL from it. The three POST calls sign the caller's map in
 * place: appkey is taken out, the other values are joined in sorted key order, and the MD5 of that
 * plus the appkey is stored as "sign".
 */
package com.android.data.sdk.api;

import android.text.TextUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.android.data.sdk.PreDefined;
import com.android.data.sdk.domain.model.HttpMethod;
import com.android.data.sdk.domain.model.RuntimeThread;
import com.android.data.sdk.domain.model.SchemaHostList;
import com.android.data.sdk.domain.model.Timeout;
import com.android.data.sdk.net.CallbackRequest;
import com.android.data.sdk.net.RequestBuilder;
import com.android.data.sdk.net.RetryInterceptor;
import com.android.data.sdk.utils.LogUtils;
import com.base.deviceutils.utils.MD5Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RemoteApi {

    /**
     * Read for the CDN URL and the heartbeat path choice, and handed to every RetryInterceptor.
     */
    private PreDefined predefined;

    /**
     * Both game-info URLs come from static data and stay null when the key is absent;
     * requestGameInfo passes both to SchemaHostList.getSchema.
     */
    private String gameInfoUrl; //游戏信息接口地址
    private String gameInfoUrlNet;

    /**
     * A null predefined or a null or empty static data map leaves both game-info URLs null.
     */
    RemoteApi(PreDefined predefined) {
        this.predefined = predefined;
        if(predefined != null && predefined.getStaticData() != null && !predefined.getStaticData().isEmpty()) {
            if (predefined.getStaticData().containsKey("GAME_INFO_URL")) {
                gameInfoUrl = predefined.getStaticData().get("GAME_INFO_URL").toString();
            }

            if (predefined.getStaticData().containsKey("GAME_INFO_URL_NET")) {
                gameInfoUrlNet = predefined.getStaticData().get("GAME_INFO_URL_NET").toString();
            }
        }
    }

    /**
     * Joins values with no separator in sorted key order, skipping item_name and item_desc in any
     * case; for example {b=2, a=1, ITEM_NAME=x} gives "12".
     */
    public static String concatParams(Map<String, Object> dataMap) {
        List<String> list = new ArrayList<String>(dataMap.keySet());
        // Sorting makes the signed string independent of the map's iteration order; String order
        // is case-sensitive, so "B" sorts before "a".
        Collections.sort(list);
        String v = "";
        for(int i=0; i<list.size(); i++) {
            String key = list.get(i);
            if(key != null) {
                if(!key.equalsIgnoreCase("item_name") && !key.equalsIgnoreCase("item_desc")) {
                    String val = dataMap.get(key).toString();
                    if(val != null) {
                        v += val;
                    }
                }
            }
        }
        return v;
    }


    /**
     * Mutates the caller's map: appkey is removed inside computeSign and "sign" is added, so the
     * signature itself is never part of the signed text.
     */
    private static void addSign(Map<String,Object> params) {
        String sign = computeSign(params);
        params.put("sign", sign);
    }


    /**
     * The appkey is read before it is removed so it can be appended after the body rather than
     * concatenated among the sorted values. A missing appkey makes the toString below throw; the
     * POST callers catch that and send unsigned.
     */
    private static String computeSign(Map<String,Object> params) {
        Object appkey = params.get("appkey");
        String body = null;
        if(params.containsKey("appkey")) {
            params.remove("appkey");
        }
        body = concatParams(params);
        // Example: {appkey=k, b=2, a=1} becomes body "12", and the sign is the MD5 of "12k".
        String sign = MD5Utils.md5(body + appkey.toString());
        return sign;
    }



    /**
     * Runs a blocking GET on the caller's client against the given base plus the verify path and
     * returns only the HTTP status code; an IOException propagates to the caller.
     */
    public int verifyChannel(OkHttpClient client, String verifyChannelUrl) throws IOException {
        verifyChannelUrl += "/app/verify.channel";
        Request request = new RequestBuilder()
                .setUrl(verifyChannelUrl)
                .setMethod(HttpMethod.GET)
                .build();
        // try-with-resources closes the response so its connection is released, since only the
        // code is read.
        try (Response response = client.newCall(request).execute()) {
            return response.code();
        }

    }

    //获取配置信息的接口
    public void requestCdnConfig(ResponseCallback callback) {
        // With no CDN URL the request is never sent and the callback is never called; only a stack
        // trace is logged.
        if(predefined != null && !TextUtils.isEmpty(predefined.getCDNUrl())) {
            // This callback is delivered on RuntimeThread.EXECUTOR, while every other async call
            // here uses RuntimeThread.MAIN.
            CallbackRequest cbRequest = new CallbackRequest.Builder()
                    .setAsync(true)
                    .setCallback(RuntimeThread.EXECUTOR, callback)
                    .build();
            Request request = new RequestBuilder()
                    .setUrl(predefined.getCDNUrl())
                    .setMethod(HttpMethod.GET)
                    .build();

            Timeout timeout = SdkConfig.getInstance().getCommonTimeout();
            // A fresh client per call with OkHttp's own connection retry turned off and no
            // RetryInterceptor, so a failed CDN fetch is tried once.
            cbRequest.enqueue(new OkHttpClient.Builder()
                    .connectTimeout(timeout.getConnectTimeout(), Timeout.UNIT)
                    .readTimeout(timeout.getReadTimeout(), Timeout.UNIT)
                    .retryOnConnectionFailure(false)
                    .build()
                    , request);
        } else {
            LogUtils.printExceptionStackTrace(new RuntimeException("cdn config url is empty!"));
        }
    }

    //游戏信息接口 -->
    public void requestGameInfo(Map<String,Object> bodyHashMap, ResponseCallback callback) {

        String game, gameNet;
        SchemaHostList host;
        host = SdkConfig.getInstance().getSchemaHostList();
        gameNet = gameInfoUrlNet;
        // SchemaHostList picks which of the two configured game-info URLs the GET goes to.
        game = host.getSchema(gameInfoUrl, gameNet);


        CallbackRequest cbRequest = new CallbackRequest.Builder()
                .setAsync(true)
                .setCallback(RuntimeThread.MAIN, callback)
                .build();
        Request request = new RequestBuilder()
                .setUrl(game)
                .setMethod(HttpMethod.GET)
                .setParams(bodyHashMap)
                .build();

        Timeout timeout = SdkConfig.getInstance().getCommonTimeout();
        cbRequest.enqueue(new OkHttpClient.Builder()
                .connectTimeout(timeout.getConnectTimeout(), Timeout.UNIT)
                .readTimeout(timeout.getReadTimeout(), Timeout.UNIT)
                .retryOnConnectionFailure(false)
                .build()
                , request);
    }


    //data report data 接口
    public void reportData(Map<String,Object> bodyHashMap, ResponseCallback callback) {
        try {
            // Signs only when appkey is non-empty; a missing appkey throws NullPointerException
            // inside this try, which is swallowed, so the request goes out unsigned.
            if (!TextUtils.isEmpty(bodyHashMap.get("appkey").toString())) {
                addSign(bodyHashMap);
            }
        } catch (Throwable e) {
        }
        // Needed because an empty appkey skips addSign and stays in the map; this guarantees the
        // appkey itself is never sent.
        if(bodyHashMap.containsKey("appkey")) {
            bodyHashMap.remove("appkey");

        }

        SchemaHostList schemaHostList = SdkConfig.getInstance().getSchemaHostList();
        // Passes 1 to bestSchemaHost, where the heartbeat passes 0.
        String reportUrl = schemaHostList.bestSchemaHost(1) + "/api/realtime_log/data_report_upload";

        CallbackRequest cbRequest = new CallbackRequest.Builder()
                .setAsync(true)
                .setCallback(RuntimeThread.MAIN, callback)
                .build();
        Request request = new RequestBuilder()
                .setUrl(reportUrl)
                .setMethod(HttpMethod.POST)
                .setParams(bodyHashMap)
                .build();

        Timeout timeout = SdkConfig.getInstance().getCommonTimeout();
        cbRequest.enqueue(new OkHttpClient.Builder()
                .connectTimeout(timeout.getConnectTimeout(), Timeout.UNIT)
                .readTimeout(timeout.getReadTimeout(), Timeout.UNIT)
                .retryOnConnectionFailure(false)
                .addInterceptor(new RetryInterceptor(predefined))
                .build()
                , request);
    }

    //服务器时间接口
    public void requestTimeConfig(Map<String,Object> bodyHashMap, ResponseCallback callback) {

        try {
            if (!TextUtils.isEmpty(bodyHashMap.get("appkey").toString())) {
                addSign(bodyHashMap);
            }
        } catch (Throwable e) {
        }
        if(bodyHashMap.containsKey("appkey")) {
            bodyHashMap.remove("appkey");

        }
        // Time config uses the dedicated config host rather than bestSchemaHost.
        String configBest = SdkConfig.getInstance().getSchemaHostList().bestConfigSchemaHost();
        String confUrl = configBest + "/app/time/conf";

        CallbackRequest cbRequest = new CallbackRequest.Builder()
                .setAsync(true)
                .setCallback(RuntimeThread.MAIN, callback)
                .build();
        Request request = new RequestBuilder()
                .setUrl(confUrl)
                .setMethod(HttpMethod.POST)
                .setParams(bodyHashMap)
                .build();

        Timeout timeout = SdkConfig.getInstance().getCommonTimeout();
        cbRequest.enqueue(new OkHttpClient.Builder()
                .connectTimeout(timeout.getConnectTimeout(), Timeout.UNIT)
                .readTimeout(timeout.getReadTimeout(), Timeout.UNIT)
                .retryOnConnectionFailure(false)
                .addInterceptor(new RetryInterceptor(predefined))
                .build()
                , request);
    }

    //发送心跳接口
    public void sendHeartbeat(Map<String,Object> bodyHashMap, ResponseCallback callback) {

        try {
            if (!TextUtils.isEmpty(bodyHashMap.get("appkey").toString())) {
                addSign(bodyHashMap);
            }
        } catch (Throwable e) {
        }
        if(bodyHashMap.containsKey("appkey")) {
            bodyHashMap.remove("appkey");

        }

        SchemaHostList schemaHostList = SdkConfig.getInstance().getSchemaHostList();
        String reportUrlNorm = schemaHostList.bestSchemaHost(0) + "/app/time/heartbeat";
        String reportUrl;
        // A non-null getActivity1Class switches to the v2 heartbeat path; otherwise the plain path
        // built above is used.
        if (predefined.getActivity1Class() != null) {
            reportUrl = schemaHostList.bestSchemaHost(0) + "/app/v2/time/heartbeat";
        } else {
            reportUrl = reportUrlNorm;
        }

        CallbackRequest cbRequest = new CallbackRequest.Builder()
                .setAsync(true)
                .setCallback(RuntimeThread.MAIN, callback)
                .build();
        Request request = new RequestBuilder()
                .setUrl(reportUrl)
                .setMethod(HttpMethod.POST)
                .setParams(bodyHashMap)
                .build();

        Timeout timeout = SdkConfig.getInstance().getCommonTimeout();
        cbRequest.enqueue(new OkHttpClient.Builder()
                .connectTimeout(timeout.getConnectTimeout(), Timeout.UNIT)
                .readTimeout(timeout.getReadTimeout(), Timeout.UNIT)
                .retryOnConnectionFailure(false)
                .addInterceptor(new RetryInterceptor(predefined))
                .build()
                , request);
    }

}
