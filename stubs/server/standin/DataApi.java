/*
 * Stand-in for the data SDK's servers (com.android.data.sdk, hosts from dc/DcConfig): the CDN
 * config file, the time config, the heartbeat and the stats upload. It is not the real service:
 * each answer is made from the request, and what a user was told to answer (heartbeat rate,
 * anti-addiction events) is kept in memory per uid.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class DataApi {
    /**
     * Per uid, set by a test through /_standin/dc: rate (s), sdk_type, a refusal code for the time
     * config and the next events.
     */
    private static final Map<String, JSONObject> users = new ConcurrentHashMap<>();

    private DataApi() {}

    static void register() {
        StandInServer.onReset(users::clear);
        StandInServer.route("/gamesdk/dataSdkHotConfig.json", call -> StandInServer.Answer.json(
                new JSONObject().put("switch", new JSONObject().put("android_switch_https_v2", 1))));
        StandInServer.jsonRoute("/app/time/conf", call -> {
            if (user(call).has("conf_code")) {
                throw new StandInServer.Refusal(user(call).getInt("conf_code"), "config refused");
            }
            return withRate(new JSONObject()
                    .put("timestamp", System.currentTimeMillis()).put("recEnable", true), user(call));
        });
        StandInServer.jsonRoute("/app/v2/time/heartbeat", DataApi::heartbeat);
        StandInServer.route("/api/realtime_log/data_report_upload", DataApi::upload);
        // GET /_standin/dc?uid=u[&rate=s][&sdk_type=t][&conf_code=c][&events=<JSON list of {action, view}>]
        StandInServer.route("/_standin/dc", call -> {
            JSONObject user = users.computeIfAbsent(call.need("uid"), uid -> new JSONObject());
            for (String key : new String[]{"rate", "sdk_type", "conf_code"}) {
                if (call.params.containsKey(key)) {
                    user.put(key, call.params.get(key));
                }
            }
            if (call.params.containsKey("events")) {
                user.put("events", new JSONArray(call.params.get("events")));
            }
            return StandInServer.Answer.status(200);
        });
    }

    private static JSONObject user(StandInServer.Call call) {
        JSONObject user = users.get(call.param("uid"));
        return user != null ? user : new JSONObject();
    }

    private static JSONObject withRate(JSONObject answer, JSONObject user) throws Exception {
        if (user.has("rate")) {
            answer.put("recRate", user.getLong("rate"));
        }
        return answer;
    }

    /** The events set for this uid go out once, with the user's rate and the request's id. */
    private static JSONObject heartbeat(StandInServer.Call call) throws Exception {
        if (call.param("uid").isEmpty() || call.param("app_id").isEmpty()) {
            throw new StandInServer.Refusal(-400, "no uid or app_id");
        }
        JSONObject user = user(call);
        JSONArray events;
        synchronized (user) {
            events = user.optJSONArray("events");
            user.remove("events");
        }
        JSONObject data = new JSONObject().put("sdk_type", user.optString("sdk_type", "1"))
                .put("event_list", events != null ? events : new JSONArray())
                .put("user_info", new JSONObject().put("tour_mark", Accounts.isGuest(call.param("uid")) ? "1" : "0"));
        return withRate(new JSONObject().put("timestamp", System.currentTimeMillis())
                .put("clientRequestId", call.param("client_request_uuid")).put("data", data), user);
    }

    /** Takes the records when content is Base64 of a JSON list of them. */
    private static StandInServer.Answer upload(StandInServer.Call call) throws Exception {
        try {
            String content = new String(Base64.getMimeDecoder().decode(call.param("content")), StandardCharsets.UTF_8);
            int records = new JSONArray(content).length();
            return StandInServer.Answer.json(new JSONObject().put("code", "0").put("records", records));
        } catch (Exception e) {
            return StandInServer.Answer.json(new JSONObject().put("code", "-400").put("message", "bad content"));
        }
    }
}
