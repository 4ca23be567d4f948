/*
 * Stand-in part: the settings of one game's server config that its operator chooses, such as
 * the agreement gate (cooperation_mode, agreement_mode, effective_agreement_version). A test sets
 * them for its app_id; the config and switch config answers of Accounts carry them.
 */
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

final class GameConfig {
    /** Per app_id: the fields that game's config answer carries besides the host lists. */
    static final Map<String, JSONObject> games = new ConcurrentHashMap<>();

    static void register() {
        StandInServer.onReset(games::clear);
        // GET /_standin/config?app_id=a&<field>=<value>...
        StandInServer.route("/_standin/config", call -> {
            JSONObject game = games.computeIfAbsent(call.need("app_id"), id -> new JSONObject());
            for (Map.Entry<String, String> field : call.params.entrySet()) {
                if (!field.getKey().equals("app_id")) {
                    game.put(field.getKey(), field.getValue());
                }
            }
            return StandInServer.Answer.status(200);
        });
    }

    /** The config answer with the fields set for this game. */
    static JSONObject of(String appId, JSONObject config) throws Exception {
        JSONObject game = games.get(appId);
        if (game != null) {
            for (java.util.Iterator<String> keys = game.keys(); keys.hasNext(); ) {
                String key = keys.next();
                config.put(key, game.get(key));
            }
        }
        return config;
    }
}
