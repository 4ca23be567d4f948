/*
 * Stand-in for the SDK's own event collector (the gameInfoc hosts), which cannot be reached from
 * here. It is not the real service: it takes each report (the server records every call), keeps
 * the count of each event and answers with that count; a report without an event is refused.
 */
package standin;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import standin.StandInServer.Answer;

final class Infoc {
    static final Map<String, Integer> counts = new HashMap<>();

    static void register() {
        StandInServer.route("/api/client/gameInfoc", call -> {
            String event = call.params.get("event");
            if (event == null || event.isEmpty()) {
                return Answer.json(new JSONObject().put("code", -400).put("message", "no event"));
            }
            synchronized (counts) {
                counts.merge(event, 1, Integer::sum);
                return Answer.json(new JSONObject().put("code", 0).put("count", counts.get(event)));
            }
        });
    }
}
