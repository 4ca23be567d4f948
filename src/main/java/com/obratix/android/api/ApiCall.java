package com.obratix.android.api;

import android.net.Uri;

import com.obratix.android.api.asynchttp.HttpManager;
import com.obratix.android.model.SdkConfig;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.client.HttpClient;

/**
 * One call of the account, pay or event API. ApiRequest picks the host from the host list of the
 * API name's type; the call posts to host + "/api/client/" + API name the game's ids and its own
 * parameters, signed with the app key that the game passed to initialize, and hands the body of
 * the answer to its parser.
 */
public class ApiCall<T> extends ApiRequest<T> {

    public interface Parser<T> {
        T parse(String body) throws ObraTixExceptionCode, HttpException;
    }

    private final String apiName;
    private final Parser<T> parser;
    private final ObraTixHttpQueryMap params = new ObraTixHttpQueryMap();
    /**
     * Each call builds its own client with the timeouts current when it is constructed.
     */
    private final HttpClient client = HttpManager.createClient(SdkConfigManager.connectTimeout, SdkConfigManager.soTimeout);

    /** The given parameters go over the game's ids of the same name; null values are sent empty. */
    public ApiCall(String apiName, Map<String, String> params, Parser<T> parser) {
        this.apiName = apiName;
        this.parser = parser;
        // The game's ids go in first so that caller parameters of the same name replace them.
        put("app_id", SdkConfig.appId);
        put("merchant_id", SdkConfig.merchantId);
        put("server_id", SdkConfig.serverId);
        put("channel_id", SdkConfig.channelId);
        put("sdk_ver", SdkConfig.sdkVersion);
        put("udid", SdkConfig.deviceId);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    private void put(String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    /** The shared host list of this API name's type, the one that ApiRequest reorders. */
    public LinkedList<String> hosts() {
        SdkConfigManager config = SdkConfigManager.getInstance();
        // The API name maps to a type; any type not listed uses the general host list.
        switch (getApiType(apiName)) {
            case "login":
                return config.getLoginHosts();
            case "gameInfoc":
                return config.getGameInfocHosts();
            case "pay":
                return config.getPayHosts();
            case "sdk_app_api":
                return config.getFreeFlowHosts();
            case "reg_tour":
                return config.getRegHosts();
            case "config":
                return config.getCombinedHostList();
            default:
                return config.getHttpHostList();
        }
    }

    @Override
    public T doRequest(String url) throws ObraTixExceptionCode, HttpException, IOException {
        // Set on every doRequest, before the query is signed, so a retry on another host carries a
        // fresh timestamp under its signature.
        put("ts", String.valueOf(SdkConfigManager.getServerTime()));
        Uri.Builder query = new Uri.Builder();
        try {
            params.appendToUri(query, SdkConfig.appKey);
        } catch (NoSuchAlgorithmException e) {
            // Wrapped to fit doRequest's throws clause; a missing hash algorithm fails the call
            // like an I/O error.
            throw new IOException(e);
        }
        return parser.parse(HttpManager.post(client, url + "/api/client/" + apiName, query.build().getEncodedQuery()));
    }
}
