package com.android.data.sdk.net;

import android.net.Uri;
import android.text.TextUtils;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.android.data.sdk.PreDefined;
import com.android.data.sdk.api.SdkConfig;
import com.android.data.sdk.domain.model.SchemaHostList;

import java.io.IOException;
import java.util.ArrayList;

public class RetryInterceptor implements Interceptor {

    private PreDefined preDefined;

    public RetryInterceptor(PreDefined preDefined) {
        this.preDefined = preDefined;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return proceedWithRetry(chain);
    }

    // Retries the request against the other hosts of the matching host list
    private Response proceedWithRetry(Interceptor.Chain chain) throws IOException {
        // Get the incoming request
        Request request = chain.request();
        ArrayList<String> schemaHostList = null;
        SdkConfig sdkConfig = SdkConfig.getInstance();
        SchemaHostList schemaHosts = sdkConfig.getSchemaHostList();

        // Probes the alternative hosts
        HostProbe hostProbe = new HostProbe(preDefined);

        try {
            if (request.url().toString().contains("/app/time/conf")) {
                schemaHostList = schemaHosts.getConfigSchemaHostList();
            } else if (request.url().toString().contains("/api/realtime_log/data_report_upload")) {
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
                Response response = chain.proceed(request);
                if (response.code() == 200) {
                    HttpUrl httpUrl = request.url();
                    // Request succeeded, re-sort the host list by the working host
                    if (request.url().toString().contains("/app/time/conf")) {
                    } else if (request.url().toString().contains("/api/realtime_log/data_report_upload")) {
                        schemaHosts.sortSchemaFreeHosts(httpUrl.scheme(), httpUrl.host());
                    } else {
                        schemaHosts.sortSchemaHosts(httpUrl.scheme(), httpUrl.host());
                    }
                    return response;
                } else {
                    if (retry < schemaHostList.size() - 1) {
                        // okhttp3 makes no new exchange while this response is open
                        response.close();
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

    private Request rewriteHost(String schemaHost, Request request) {
        if (!TextUtils.isEmpty(schemaHost)) {
            Uri schemaHostUri = Uri.parse(schemaHost);
            if (schemaHostUri != null) {
                HttpUrl httpUrl = request.url()
                        .newBuilder()
                        .scheme(schemaHostUri.getScheme())
                        .host(schemaHostUri.getHost())
                        .build();
                request = request.newBuilder()
                        .url(httpUrl)
                        .build();
            }
        }
        return request;
    }

}
