package com.bilibili.baseconnect;

/**
 * Receives the device's OAID once the lookup started by BaseSDKConnectManager.getOaid finds one.
 */
public interface OaidCallback {
    /**
     * Implementations should not assume which thread delivers the OAID.
     */
    void callback(String oaid);
}
