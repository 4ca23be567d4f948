/*
 * Stand-in for the SDK's own event collector (the gameInfoc hosts), which cannot be reached from
 * here. It is not the real service: it takes each report (the server records every call), keeps
 * the count of each event and answers with that count; a report without an event is refused.
 */
package standin;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import standin.StandInServer.Refusal;

final class Infoc {
    static final Map<String, Integer> counts = new HashMap<>();

    static void register() {
        StandInServer.jsonRoute("/api/client/gameInfoc", call -> {
            String event = call.param("event");
            if (event.isEmpty()) {
                throw new Refusal(-400, "no event");
            }
            synchronized (counts) {
                counts.merge(event, 1, Integer::sum);
                return new JSONObject().put("count", counts.get(event));
            }
        });
    }
}
