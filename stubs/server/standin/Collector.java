/*
 * Stand-in for the event collector (line1-log.collector.example), which cannot be reached from
 * here. It keeps a config per game (what the collector's console would set) and answers the SDK's
 * config request with the config of the game asked for; it reads each event report and answers
 * with the number of logs it took. StandInServer keeps every request it got.
 */
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class Collector {
    /** Per game_id: the settings last set for it (batchCount, interval, ... as the SDK reads them). */
    static final Map<String, JSONObject> configs = new ConcurrentHashMap<>();

    private Collector() {}

    static void register() {
        StandInServer.onReset(configs::clear);
        // The console, GET /_standin/collector?game_id=g&<setting>=<value>...: every parameter but
        // game_id becomes a setting of that game.
        StandInServer.route("/_standin/collector", call -> {
            String game = call.param("game_id");
            if (game.isEmpty()) {
                return StandInServer.Answer.status(400);
            }
            JSONObject config = configs.computeIfAbsent(game, g -> new JSONObject());
            for (Map.Entry<String, String> param : call.params.entrySet()) {
                if (!param.getKey().equals("game_id")) {
                    config.put(param.getKey(), param.getValue());
                }
            }
            return StandInServer.Answer.json(new JSONObject().put("code", 0).put("data", config));
        });
        // A game that nothing was set for gets an empty config: the SDK keeps its defaults.
        StandInServer.route("/collector/admin/config", call -> {
            String game = call.param("game_id");
            if (game.isEmpty() || call.param("sdk_type_id").isEmpty()) {
                return StandInServer.Answer.status(400);
            }
            JSONObject config = configs.getOrDefault(game, new JSONObject());
            return StandInServer.Answer.json(new JSONObject().put("code", 0).put("data", config));
        });
        StandInServer.route("/collector/api/report", call -> {
            JSONArray logs;
            try {
                logs = new JSONObject(call.body).getJSONArray("logs");
            } catch (Exception e) {
                return StandInServer.Answer.status(400);
            }
            for (int i = 0; i < logs.length(); i++) {
                if (logs.getJSONObject(i).optJSONObject("kvs") == null) {
                    return StandInServer.Answer.status(400);
                }
            }
            return StandInServer.Answer.json(new JSONObject().put("code", 0).put("count", logs.length()));
        });
    }
}
