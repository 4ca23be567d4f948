/*
 * Sends two requests to a log collector through HttpClientUtils: getConfig passes SDK, game, user
 * and device identifiers as named request parameters, and reportInfo sends a JSON batch as the
 * request body with app, topic and signature headers. Both hand the response to the caller's
 * StringCallback.
 */
package com.base.track.api;

import android.text.TextUtils;

import com.base.track.Track;
import com.base.track.http.HttpClientUtils;
import com.base.track.http.StringCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class TrackApi {

    /**
     *
     * @param sdkTypeId     sdk标识id
     * @param sdkVer        sdk版本
     * @param gameId        游戏id
     * @param gameVer       游戏版本
     * @param uid           用户id
     * @param udid          udid
     * @param buvid         buvid
     * @param ts            时间戳
     * @param fileCallback  回调函数
     */
    public static void getConfig(String sdkTypeId, String sdkVer,
                                 String gameId, String gameVer,
                                 String uid,
                                 String udid, String buvid,
                                 String ts,
                                 StringCallback fileCallback) {
        // All values go in as strings, including ts; none are checked for null or empty here.
        String url = "https://line1-log.collector.example/collector/admin/config";
        HttpClientUtils.doRequest(url)
                .setParams("sdk_type_id", sdkTypeId)
                .setParams("sdk_ver", sdkVer)
                .setParams("game_id", gameId)
                .setParams("game_ver", gameVer)
                .setParams("user_id", uid)
                .setParams("udid", udid)
                .setParams("buvid", buvid)
                .setParams("ts", ts)
                .execute(fileCallback);
    }

    /**
     *
     * @param appId         项目appid
     * @param topic         主题
     * @param signStr       签名串
     * @param batch         请求体JSON
     * @param fileCallback  回调函数
     */
    public static void reportInfo(String appId,
                                  String topic,
                                  String signStr,
                                  String batch,
                                  StringCallback fileCallback) {

        // The topic header carries the project id when Track.proid is set: topic "login" and proid
        // "7" give "login-7"; an empty or null proid leaves the topic unchanged.
        String topicId = "";
        if (TextUtils.isEmpty(Track.proid)) {
            topicId = topic;
        } else {
            topicId = topic + "-" + Track.proid;
        }

        String url = "https://line1-log.collector.example/collector/api/report";
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // okhttp encodes batch with the media type's UTF-8 charset; batch is sent unchanged, so it
        // must already be JSON text.
        RequestBody requestBody = RequestBody.create(mediaType, batch);
        // signStr goes as-is into L-Sign; no signature is computed here.
        HttpClientUtils.doRequest(url)
                .setHeaders("L-App-Id", appId)
                .setHeaders("L-Topic-Id", topicId)
                .setHeaders("L-Sign", signStr)
                .setHeaders("Content-Type", "application/json")
                .setHeaders("Accept", "application/json")
                .setRequestBody(requestBody)
                .execute(fileCallback);
    }
}
