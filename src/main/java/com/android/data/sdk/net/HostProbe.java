package com.android.data.sdk.net;

import okhttp3.OkHttpClient;

import com.android.data.sdk.PreDefined;
import com.android.data.sdk.api.ApiClient;
import com.android.data.sdk.api.SdkConfig;
import com.android.data.sdk.domain.model.Timeout;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Check if the host works
 *
 */
public class HostProbe {

    private PreDefined preDefined;

    public HostProbe(PreDefined preDefined) {
        this.preDefined = preDefined;
    }

    /**
     * Find the first host, from the start index on, that answers with HTTP 200
     *
     * @param start start index
     * @param hostList  Wanted Host List
     *
     * @return the index of the first available host, or the list size if none answered
     */
    public int findAvailableHost(int start, List<String> hostList) {
        if (hostList != null) {
            int len = hostList.size();

            SdkConfig config = SdkConfig.getInstance();
            Timeout sniffTimeout = config.getSniffTimeout();

            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .connectTimeout(sniffTimeout.getConnectTimeout(), TimeUnit.MILLISECONDS)
                    .readTimeout(sniffTimeout.getReadTimeout(), TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(false)
                    .build();
            for (; start < len; start++) {
                String host = hostList.get(start);
                try {
                    ApiClient apiClient = new ApiClient(preDefined);
                    int responseCode = apiClient.sendRequest(httpClient, host);
                    if (responseCode == 200) {
                        return start;
                    }
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
        return start;
    }

}
