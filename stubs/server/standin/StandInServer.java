/*
 * Stand-in for the SDK's servers, which cannot be reached from here: the account/login/pay API,
 * the event collector, the data/heartbeat API, the web pages and the host probes. It is not the
 * real service: it keeps what it is sent in memory and computes each answer from the request.
 * stubs/hosts maps the code's host names to an address of this machine; the server listens on
 * that address, HTTP on port 80 and HTTPS on port 443.
 *
 * Usage: StandInServer <keystore.p12> <password> <hosts file>                  serve
 *        StandInServer --make-keystore <keystore.p12> <password> <hosts file>
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

    /** One request as it arrived: what the tests read back through /_standin/requests. */
    public static final class Call {
        public final String method, host, path, body;
        public final Map<String, String> params;

        Call(String method, String host, String path, Map<String, String> params, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.params = params;
            this.body = body;
        }

        JSONObject toJson() throws JSONException {
            return new JSONObject().put("method", method).put("host", host).put("path", path)
                    .put("params", new JSONObject(params)).put("body", body);
        }

        /** The parameter's value, "" when the call has none. */
        public String param(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        /** The parameter's value; a call without one is refused with -400. */
        public String need(String key) throws Refusal {
            String value = param(key);
            if (value.isEmpty()) {
                throw new Refusal(-400, "缺少参数 " + key);
            }
            return value;
        }
    }

    /** A refused call of a JSON API: its code, the text for the user, and any extra fields of the error body. */
    public static final class Refusal extends Exception {
        final JSONObject body = new JSONObject();

        public Refusal(int code, String message) {
            super(message);
            with("code", code);
            with("message", message);
        }

        public Refusal with(String key, Object value) {
            try {
                body.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }
    }

    /** The answer to one path: status, content type and body. */
    public static final class Answer {
        final int status;
        final String type;
        final byte[] body;

        public Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Answer json(Object json) {
            return new Answer(200, "application/json; charset=utf-8",
                    json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Answer status(int status) {
            return new Answer(status, "text/plain", new byte[0]);
        }
    }

    public interface Route {
        Answer answer(Call call) throws Exception;
    }

    /** The answer of a JSON API to one call. */
    public interface Handler {
        JSONObject handle(Call call) throws Exception;
    }

    static final Map<String, Route> routes = new LinkedHashMap<>();
    static final List<Call> calls = new CopyOnWriteArrayList<>();
    /** Hosts that tests have taken down: they answer 503 to everything. */
    static final Set<String> downHosts = java.util.Collections.synchronizedSet(new LinkedHashSet<>());
    /** What the API files forget on /_standin/reset: the settings that tests made. */
    static final List<Runnable> resets = new CopyOnWriteArrayList<>();

    public static void route(String path, Route route) {
        routes.put(path, route);
    }

    /** A JSON API: the handler's answer, with code 0 unless it has a code, or the body of its refusal. */
    public static void jsonRoute(String path, Handler handler) {
        route(path, call -> {
            try {
                JSONObject json = handler.handle(call);
                if (!json.has("code")) {
                    json.put("code", 0);
                }
                return Answer.json(json);
            } catch (Refusal refusal) {
                return Answer.json(refusal.body);
            }
        });
    }

    /** Runs on every /_standin/reset. */
    static void onReset(Runnable reset) {
        resets.add(reset);
    }

    public static void main(String[] args) throws Exception {
        if (args[0].equals("--make-keystore")) {
            makeKeystore(args[1], args[2], args[3]);
            return;
        }
        route("/api/client/verify_channel", call -> Answer.status(200));
        route("/api/verify_channel", call -> Answer.status(200));
        route("/app/verify.channel", call -> Answer.status(200));
        Accounts.register();
        Infoc.register();
        DataApi.register();
        GameConfig.register();
        Collector.register();

        String address = Files.readAllLines(Path.of(args[2])).get(0).trim().split("\\s+")[0];
        HttpHandler handler = StandInServer::handle;
        HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 50);
        http.createContext("/", handler);
        http.setExecutor(Executors.newCachedThreadPool());
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(args[0], args[1])));
        https.createContext("/", handler);
        https.setExecutor(Executors.newCachedThreadPool());
        http.start();
        https.start();
        System.out.println("stand-in server listening on " + address + ", ports 80 and 443");
    }

    /** A self-signed certificate for every host name of the hosts file, made with keytool. */
    static void makeKeystore(String file, String password, String hostsFile) throws Exception {
        StringBuilder san = new StringBuilder();
        for (String line : Files.readAllLines(Path.of(hostsFile))) {
            String[] words = line.trim().split("\\s+");
            for (int i = 1; i < words.length; i++) {
                san.append(san.length() == 0 ? "SAN=" : ",").append("dns:").append(words[i]);
            }
        }
        Files.deleteIfExists(Path.of(file));
        Files.createDirectories(Path.of(file).toAbsolutePath().getParent());
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=stand-in", "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", file, "-storepass", password, "-keypass", password).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
    }

    static SSLContext sslContext(String file, String password) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, password.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(body, params);
            }
            Call call = new Call(exchange.getRequestMethod(), host, path, params, body);
            Answer answer;
            if (path.startsWith("/_standin/")) {
                answer = control(call);
            } else {
                calls.add(call);
                Route route = routes.get(path);
                if (downHosts.contains(host)) {
                    answer = Answer.status(503);
                } else if (route == null) {
                    answer = Answer.status(404);
                } else {
                    answer = route.answer(call);
                }
            }
            exchange.getResponseHeaders().set("Content-Type", answer.type);
            exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
            if (answer.body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer.body);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
        if (path.equals("/_standin/stop")) {
            System.exit(0);
        }
    }

    /**
     * What the tests use: GET /_standin/requests (every call so far, oldest first),
     * /_standin/reset (forget the calls and the settings that tests made, take every host up;
     * accounts and tokens stay), /_standin/down?host=h, /_standin/up?host=h and /_standin/stop
     * (the server answers, then exits).
     */
    static Answer control(Call call) throws Exception {
        switch (call.path) {
            case "/_standin/requests":
                JSONArray list = new JSONArray();
                for (Call c : calls) {
                    list.put(c.toJson());
                }
                return Answer.json(list);
            case "/_standin/reset":
                calls.clear();
                downHosts.clear();
                for (Runnable reset : resets) {
                    reset.run();
                }
                return Answer.status(200);
            case "/_standin/stop":
                return Answer.status(200);
            case "/_standin/down":
                downHosts.add(call.params.get("host"));
                return Answer.status(200);
            case "/_standin/up":
                downHosts.remove(call.params.get("host"));
                return Answer.status(200);
            default:
                // control routes that the API files register under /_standin/
                return routes.containsKey(call.path) ? routes.get(call.path).answer(call) : Answer.status(404);
        }
    }

    static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
