package com.obratix.android;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Starts the stand-in server (stubs/server) as its own process once per test JVM, and reads back
 * what it recorded. Its answers come from what the tests' code sends it.
 */
public final class StandIn {
    private static final String CONTROL = "http://p.gamesdk.example/_standin/";
    /**
     * The hosts file this JVM resolves names with. The server gets the same file, and its first
     * line gives the address that listening() probes.
     */
    private static final String HOSTS = System.getProperty("jdk.net.hosts.file");
    /**
     * Set once this JVM has started the server. A System property, as test classes run in
     * Robolectric sandboxes of their own, each with its own copy of this class.
     */
    private static final String STARTED = "standin.startedByThisJvm";

    private StandIn() {}

    /**
     * Starts a fresh server the first time in this JVM (one that an earlier run left listening,
     * with its own code and certificate, is asked to stop first), then forgets earlier calls,
     * downed hosts and the settings that tests made.
     */
    public static synchronized void start() throws Exception {
        if (System.getProperty(STARTED) == null) {
            if (listening(80) || listening(443)) {
                try {
                    get("stop");
                } catch (IOException noAnswer) {
                    // it may be gone before it answers
                }
                // Up to 100 × 100 ms = 10 s for the old server to free both ports.
                for (int i = 0; i < 100 && (listening(80) || listening(443)); i++) {
                    Thread.sleep(100);
                }
                if (listening(80) || listening(443)) {
                    throw new IllegalStateException("something else keeps the stand-in's ports 80/443 on " + address());
                }
            }
            // The same java and class path as the tests, so the server class is found; inheritIO
            // puts its output in the test log.
            String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
            Process server = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                    "standin.StandInServer", "target/standin/standin.p12", "standin", HOSTS)
                    .inheritIO().start();
            // The server ends with this JVM; one left behind by a killed run is what the stop call
            // above handles.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // Set before the ports are up, so other sandboxes of this JVM never start a second
            // server; they go straight to the reset.
            System.setProperty(STARTED, "true");
            // Up to 10 s for both ports; if they never come, the reset call below throws an
            // IOException.
            for (int i = 0; i < 100 && !(listening(80) && listening(443)); i++) {
                Thread.sleep(100);
            }
        }
        get("reset");
    }

    /** Every call the server received since the last start(), oldest first, with this path. */
    public static JSONArray calls(String path) throws Exception {
        return calls(path, null, null);
    }

    /** The same, of those whose parameter key has this value (all of them when key is null). */
    public static JSONArray calls(String path, String key, String value) throws Exception {
        // Every call fetches the whole record; filtering is done here.
        JSONArray all = new JSONArray(get("requests"));
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject call = all.getJSONObject(i);
            if (call.getString("path").equals(path)
                    && (key == null || value.equals(call.getJSONObject("params").optString(key)))) {
                out.put(call);
            }
        }
        return out;
    }

    /** The latest of calls(path, key, value), or null while there is none. */
    public static JSONObject last(String path, String key, String value) throws Exception {
        JSONArray calls = calls(path, key, value);
        // optJSONObject(-1) on an empty array gives null.
        return calls.optJSONObject(calls.length() - 1);
    }

    /** The kvs of every log with this event id in the reports that the event collector received. */
    public static List<JSONObject> logs(String eventId) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        JSONArray reports = calls("/collector/api/report");
        for (int i = 0; i < reports.length(); i++) {
            // Each report body is JSON text whose logs each hold their fields under kvs.
            JSONArray batch = new JSONObject(reports.getJSONObject(i).getString("body")).getJSONArray("logs");
            for (int j = 0; j < batch.length(); j++) {
                JSONObject kvs = batch.getJSONObject(j).getJSONObject("kvs");
                if (eventId.equals(kvs.getString("event_id"))) {
                    found.add(kvs);
                }
            }
        }
        return found;
    }

    /** Makes the server answer 503 to every request for this host, until start() runs again. */
    public static void down(String host) throws Exception {
        get("down?host=" + host);
    }

    /** Sends a control call (a path under /_standin/ with its query) and returns the answer. */
    public static JSONObject control(String what) throws Exception {
        String answer = get(what);
        // An empty answer becomes an empty object rather than a parse error.
        return answer.isEmpty() ? new JSONObject() : new JSONObject(answer);
    }

    /** Whether something answers on this port of the address that the hosts file gives. */
    private static boolean listening(int port) throws IOException {
        try (Socket socket = new Socket(address(), port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static String address() throws IOException {
        return Files.readAllLines(Path.of(HOSTS)).get(0).trim().split("\\s+")[0];
    }

    private static String get(String what) throws IOException {
        // Plain HTTP to the control host. An answer of 400 or more makes getInputStream throw, so
        // a refused control call fails the test.
        HttpURLConnection connection = (HttpURLConnection) new URL(CONTROL + what).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
