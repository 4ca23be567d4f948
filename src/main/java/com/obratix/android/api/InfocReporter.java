package com.obratix.android.api;

import android.content.Context;

import com.obratix.android.model.FlowResult;
import com.obratix.android.model.SdkConfig;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's own event reports. Each report is one "gameInfoc" call (the gameInfoc host list):
 * the event, the fields of this reporter and those of the report; it goes out on a background
 * thread, except reportErrorSync, and a failed report is dropped.
 */
public class InfocReporter {
    public static final String loginMethodKey = "login_method";
    public static final String accountLoginMethod = "account";
    public static final String cacheLoginMethod = "cache";
    public static final String appleLoginMethod = "apple";
    public static final String ssoLoginMethod = "sso";
    public static final String touristLoginMethod = "tourist";

    /**
     * One thread for every reporter, so background reports go out one at a time in the order they
     * were sent.
     */
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();
    /**
     * Insertion order is kept, so reports list the common fields first.
     */
    private final Map<String, String> fields = new LinkedHashMap<>();

    public InfocReporter(Context context) {
        // No uid yet: uid goes empty, platform "1" and sdk_type "3".
        this(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1",
                SdkConfig.sdkVersion, SdkConfig.channelId, "3");
    }

    public InfocReporter(Context context, String uid) {
        this(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, uid, "1",
                SdkConfig.sdkVersion, SdkConfig.channelId, "3");
    }

    /**
     * The udid is added after the common fields and is sent only by reporters built here.
     */
    public InfocReporter(Context context, String platform, String version, String deviceId) {
        this(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", platform,
                version, SdkConfig.channelId, "3");
        fields.put("udid", deviceId);
    }

    public InfocReporter(Context context, String serverId, String merchantId, String appId, String uid,
                         String platform, String version, String channel, String sdkType) {
        fields.put("server_id", serverId);
        fields.put("merchant_id", merchantId);
        fields.put("app_id", appId);
        // A null uid is kept as a value here; ApiCall sends it empty.
        fields.put("uid", uid);
        fields.put("platform", platform);
        fields.put("version", version);
        fields.put("channel", channel);
        fields.put("sdk_type", sdkType);
    }

    public void setSessionToken(String sessionToken) {
        fields.put("session_token", sessionToken);
    }

    public void reportLogin(int result, String account, int code, String message) {
        // Login method and demotion go out empty.
        reportLoginWithDemotion(result, account, code, message, "", "");
    }

    public void reportLoginWithMethod(int result, String account, int code, String message, String method) {
        reportLoginWithDemotion(result, account, code, message, method, "");
    }

    public void reportLoginWithDemotion(int result, String account, int code, String message, String method,
                                        String demotion) {
        // The method goes under "login_method", the key the login method constants are written
        // for.
        send("login", false, "result", result, "account", account, "code", code, "message", message,
                loginMethodKey, method, "demotion", demotion);
    }

    public void reportRegister(int result, String account, int code, String message) {
        send("register", false, "result", result, "account", account, "code", code, "message", message);
    }

    public void reportPay(int result, String totalFee, String username, String role, String gameMoney,
                          String orderNo, String outTradeNo, String subject, int code, String orderSign,
                          String message, String payMethod, String originMessage, String originCode,
                          String productId) {
        send("pay", false, "result", result, "total_fee", totalFee, "username", username, "role", role,
                "game_money", gameMoney, "order_no", orderNo, "out_trade_no", outTradeNo, "subject", subject,
                "code", code, "order_sign", orderSign, "message", message, "pay_method", payMethod,
                "origin_message", originMessage, "origin_code", originCode, "product_id", productId);
    }

    public void reportPayWithMethod(int result, String totalFee, String username, String role, String gameMoney,
                                    String orderNo, String outTradeNo, String subject, int code, String orderSign,
                                    String message, String payMethod, String originMessage, String originCode,
                                    String productId) {
        // Sends the same "pay" event as reportPay, with the same fields.
        reportPay(result, totalFee, username, role, gameMoney, orderNo, outTradeNo, subject, code, orderSign,
                message, payMethod, originMessage, originCode, productId);
    }

    public void reportThirdPartyPay(int result, String totalFee, String username, String role, String gameMoney,
                                    String orderNo, String outTradeNo, String subject, int code, String action,
                                    String message, String originMessage, String originCode, String productId) {
        send("third_pay", false, "result", result, "total_fee", totalFee, "username", username, "role", role,
                "game_money", gameMoney, "order_no", orderNo, "out_trade_no", outTradeNo, "subject", subject,
                "code", code, "action", action, "message", message, "origin_message", originMessage,
                "origin_code", originCode, "product_id", productId);
    }

    public void reportUidCheck(int result, String totalFee, String username, String role, String gameMoney,
                               String orderNo, String outTradeNo, String subject, int code, String payUid,
                               String message) {
        send("uid_check", false, "result", result, "total_fee", totalFee, "username", username, "role", role,
                "game_money", gameMoney, "order_no", orderNo, "out_trade_no", outTradeNo, "subject", subject,
                "code", code, "pay_uid", payUid, "message", message);
    }

    public void reportCheck(String result, String localCheck, String serverCheck, String method, String content) {
        send("check", false, "result", result, "local_check", localCheck, "server_check", serverCheck,
                "method", method, "content", content);
    }

    public void reportWebLoad(String type, String url, int code, String message) {
        send("web_load", false, "type", type, "url", url, "code", code, "message", message);
    }

    public void reportWebError(String type, String url, int code, String message) {
        send("web_error", false, "type", type, "url", url, "code", code, "message", message);
    }

    public void reportAntiIndulgence(String code, String message) {
        send("anti_indulgence", false, "code", code, "message", message);
    }

    /** A free-flow lookup: the code and message of its failure, or the result (which may be null). */
    public void report(int code, String message, String url, FlowResult result) {
        // A null result sends its five fields empty; code and message still go out.
        send("free_flow", false, "code", code, "message", message, "source_url", url,
                "target_url", result == null ? "" : result.getTargetUrl(),
                "flag", result == null ? "" : result.getFlag(),
                "ip", result == null ? "" : result.getIp(),
                "pip", result == null ? "" : result.getPip(),
                "product", result == null ? "" : result.getProduct());
    }

    public void reportPublic(String name, Map<String, Object> properties) {
        // String.valueOf turns a null property into "null", unlike send's pairs, where null goes
        // out empty.
        Map<String, String> event = new HashMap<>();
        if (properties != null) {
            for (Map.Entry<String, Object> entry : properties.entrySet()) {
                event.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // The reporter's own fields are still added in send.
        send(name, event, false);
    }

    public void reportErrorAsync(String message) {
        send("error", false, "message", message);
    }

    public void reportErrorSync(String message) {
        // Runs on the calling thread and blocks it for the whole call, host retries included.
        send("error", true, "message", message);
    }

    public void reportActivate(String result) {
        send("activate", false, "result", result);
    }

    /** One event of the params cache, named by its "event" entry. */
    public void reportLoad(Context context, Map<String, String> params) {
        // Without an "event" entry the report is named "load".
        String name = params.get("event");
        send(name == null ? "load" : name, params, false);
    }

    private void send(String event, boolean sync, Object... pairs) {
        Map<String, String> values = new HashMap<>();
        // Pairs run key, value; an odd last element is ignored. For example ("code", 5) becomes
        // "code" = "5".
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            values.put((String) pairs[i], pairs[i + 1] == null ? "" : String.valueOf(pairs[i + 1]));
        }
        send(event, values, sync);
    }

    private void send(String event, Map<String, String> values, boolean sync) {
        // Order matters: common fields first, then report values replacing those of the same key,
        // then "event" last so no report value can replace it.
        final Map<String, String> params = new LinkedHashMap<>(fields);
        params.putAll(values);
        params.put("event", event);
        Runnable report = new Runnable() {
            @Override
            public void run() {
                try {
                    // The parser only checks the answer; nothing is returned.
                    ApiCall<Void> call = new ApiCall<>("gameInfoc", params, body -> {
                        ObraTixAuth.parseVoidResponse(body);
                        return null;
                    });
                    // Catching Throwable keeps a failing report from reaching the caller or ending
                    // the sender thread.
                    call.request(0, call.hosts(), "gameInfoc");
                } catch (Throwable dropped) {
                    // Not logged: LogUtils reports through this class, and would report again.
                }
            }
        };
        if (sync) {
            report.run();
        } else {
            sender.execute(report);
        }
    }
}
