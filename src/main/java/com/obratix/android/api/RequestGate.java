package com.obratix.android.api;

import java.util.HashSet;
import java.util.Set;

/**
 * The limits one ApiRequest works within, from the switch config: an API name listed in
 * android_limit_request is not sent; after a failure, the hosts probed for an API are bounded by
 * userinfo_switch_count (myinfo), login_switch_nocache_count (login),
 * login_switch_cache_count (the logins with a stored token) or config_login_switch_times (the
 * config), where a count below 1 sets no bound; a backup host list is taken once.
 */
class RequestGate {
    /**
     * Counted per RequestGate, so each ApiRequest starts from zero.
     */
    private int attempts;
    private final Set<String> excluded = new HashSet<>();

    boolean isNotDisabled(String apiName) {
        return !SdkConfigManager.getInstance().getAndroidLimitRequests().contains(apiName);
    }

    boolean isAllowed(String apiName) {
        SdkConfigManager config = SdkConfigManager.getInstance();
        int limit;
        switch (apiName) {
            case "myinfo":
                limit = config.getUserInfoSwitchCount();
                break;
            case "login":
                limit = config.getLoginSwitchNoCacheCount();
                break;
            case "loginCached":
            case "renewToken":
                limit = config.getLoginSwitchCacheCount();
                break;
            case "initConfig":
            case "config":
                limit = config.getConfigLoginSwitchTimes();
                break;
            default:
                // Other API names get no bound on hosts.
                limit = 0;
        }
        // For example a limit of 3 allows attempts while 0, 1 or 2 are recorded; 0 or less never
        // stops.
        return limit < 1 || attempts < limit;
    }

    void recordAttempt() {
        attempts++;
    }

    boolean isExcluded(String url) {
        return excluded.contains(url);
    }

    /**
     * Takes URLs, matched exactly by isExcluded.
     */
    void excludeApi(String url) {
        excluded.add(url);
    }
}
