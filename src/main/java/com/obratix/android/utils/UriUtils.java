/*
 * Returns the host of a URL string and, as a side effect, records in the SDK config whether the
 * URL uses http. Any scheme other than exactly "http" stores 1, and config errors are swallowed so
 * the host is still returned.
 */
package com.obratix.android.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.obratix.android.api.SdkConfigManager;

public class UriUtils {
    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        Uri uri = Uri.parse(url);
        if (uri == null) {
            return "";
        }

        try {
            boolean isHttp = TextUtils.equals("http", uri.getScheme());
            SdkConfigManager.getInstance().setConfigHttps(isHttp ? 0 : 1);
        } catch (Throwable e) {
        }

        return uri.getHost();
    }
}
