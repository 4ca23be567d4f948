package com.base.deviceutils.helper;

/**
 * Enum of two Wi-Fi identifier kinds, SSID and BSSID, each exposing its label.
 */
public enum WifiType {
    SSID("SSID"), BSSID("BSSID");

    private String wifiType;

    private WifiType(String wifiType) {
        this.wifiType = wifiType;
    }

    public String getWifiType() {
        return wifiType;
    }
}
