package com.obratix.android.api;

import android.app.Activity;

import com.obratix.android.model.FlowResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * The calls to the app-api hosts: the free-flow host lists and the free-flow address of a URL.
 */
public class SdkApi {

    /** The free-flow address for sourceUrl (URL-encoded) as seen from the device's address ip. */
    public static FlowResult queryFreeFlow(Activity activity, String ip, String sourceUrl, String phone, String auth)
            throws ObraTixExceptionCode {
        Map<String, String> params = new HashMap<>();
        params.put("ip", ip);
        params.put("source_url", sourceUrl);
        params.put("phone", phone);
        params.put("auth", auth);
        // The host list comes from the type of "getFreeUrl" through ApiCall.hosts.
        ApiCall<FlowResult> call = new ApiCall<>("getFreeUrl", params, ObraTixAuth::parseGetFreeUrlResponse);
        return call.request(0, call.hosts(), "getFreeUrl");
    }

    /** Takes the free-flow host lists (SDKAppConfig) into SdkConfigManager. */
    public static void showFloatWindow(Activity activity) throws ObraTixExceptionCode {
        // An empty map, so only the game's ids and the timestamp are sent.
        ApiCall<Void> call = new ApiCall<>("SDKAppConfig", new HashMap<String, String>(), body -> {
            try {
                // The answer is checked before parseFreeFlowConfig, so an error answer leaves the
                // stored host lists unchanged.
                ObraTixAuth.checkJSONResponse(ObraTixAuth.checkIsJSONObject(body));
            } catch (JSONException e) {
                // Wrapped because a Parser may throw only ObraTixExceptionCode or HttpException.
                throw new ObraTixExceptionCode(e);
            }
            SdkConfigManager.getInstance().parseFreeFlowConfig(body);
            return null;
        });
        call.request(0, call.hosts(), "SDKAppConfig");
    }
}
