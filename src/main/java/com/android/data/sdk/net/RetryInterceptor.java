package com.android.data.sdk.net;

import android.net.Uri;
import android.text.TextUtils;

import bsgamesdkhttp.HttpUrl;
import bsgamesdkhttp.s;
import bsgamesdkhttp.w;
import bsgamesdkhttp.y;

import com.android.data.sdk.PreDefined;
import com.android.data.sdk.api.SdkConfig;
import com.android.data.sdk.domain.model.SchemaHostList;

import java.io.IOException;
import java.util.ArrayList;

public class RetryInterceptor implements s {

    private PreDefined preDefined;

    public RetryInterceptor(PreDefined preDefined) {
        this.preDefined = preDefined;
    }

    @Override
    public y a(s.a chain) throws IOException {
        return proceedWithRetry(chain);
    }

    // Retries the request against the other hosts of the matching host list
    private y proceedWithRetry(s.a chain) throws IOException {
        // Get the incoming request
        w request = chain.a();
        ArrayList<String> schemaHostList = null;
        SdkConfig sdkConfig = SdkConfig.getInstance();
        SchemaHostList schemaHosts = sdkConfig.getSchemaHostList();

        // Probes the alternative hosts
        HostProbe hostProbe = new HostProbe(preDefined);

        try {
            if (request.a().toString().contains("/app/time/conf")) {
                schemaHostList = schemaHosts.getConfigSchemaHostList();
            } else if (request.a().toString().contains("/api/realtime_log/data_report_upload")) {
                schemaHostList = schemaHosts.getSchemaFreeHostList();
            } else {
                schemaHostList = schemaHosts.getSchemaHostList();
            }
        } catch (Throwable throwable) {
            // Ignore
            schemaHostList = new ArrayList<>();
        }

        int retry = 0;
        while (true) {
            try {
                // Try to get response. if no exception occurs, response is returned and the
                // proceedWithRetry method is terminated
                y response = chain.a(request);
                if (response.b() == 200) {
                    HttpUrl httpUrl = request.a();
                    // Request succeeded, re-sort the host list by the working host
                    if (request.a().toString().contains("/app/time/conf")) {
                    } else if (request.a().toString().contains("/api/realtime_log/data_report_upload")) {
                        schemaHosts.sortSchemaFreeHosts(httpUrl.b(), httpUrl.f());
                    } else {
                        schemaHosts.sortSchemaHosts(httpUrl.b(), httpUrl.f());
                    }
                    return response;
                } else {
                    if (retry < schemaHostList.size() - 1) {
                        retry++;
                        // Request failed, select next index for rotation
                        retry = hostProbe.findAvailableHost(retry, schemaHostList);
                        String host = schemaHostList.get(retry);
                        request = rewriteHost(host, request);
                    } else {
                        // Finish get through every single host of schema host list
                        return response;
                    }
                }
            } catch (IOException e) {
                if (retry < schemaHostList.size() - 1) {
                    retry++;
                    // Request failed, select next index for rotation
                    retry = hostProbe.findAvailableHost(retry, schemaHostList);
                    String host = schemaHostList.get(retry);
                    request = rewriteHost(host, request);
                    if (retry < schemaHostList.size()) {
                        continue;
                    } else {
                        // Finish get through every single host of schema host list
                        return null;
                    }
                }
                throw e;
            }
        }
    }

    private w rewriteHost(String schemaHost, w request) {
        if (!TextUtils.isEmpty(schemaHost)) {
            Uri schemaHostUri = Uri.parse(schemaHost);
            if (schemaHostUri != null) {
                HttpUrl httpUrl = request.a()
                        .n()
                        .a(schemaHostUri.getScheme())
                        .d(schemaHostUri.getHost())
                        .c();
                request = request.e()
                        .a(httpUrl)
                        .a();
            }
        }
        return request;
    }

}
