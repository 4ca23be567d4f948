/*
 * Reads saved and current Wi-Fi network data from WifiManager. Both methods first check
 * ACCESS_WIFI_STATE through DeviceHelper, always go through the application context, and return
 * "N/A" when permission is missing, data is absent, or any exception occurs.
 */
package com.base.deviceutils.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.base.deviceutils.helper.DeviceHelper;

import java.util.List;

public class DeviceWifiUtils {
    /**
     * 获取wifi列表
     *
     * @param context 上下文
     * @return 逗号分隔的SSID列表，获取不到时为 N/A
     */
    public static String getWifiList(Context context) {
        String wifiContent = "N/A";
        try {
            // Without the permission the method returns before touching WifiManager, so the system
            // call is never made.
            if (!DeviceHelper.checkHasPermission(context.getApplicationContext(), "android.permission.ACCESS_WIFI_STATE")) {
                return wifiContent;
            }
            StringBuilder wifis = new StringBuilder();
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // The configured list is read only when connection info exists. If
            // getConfiguredNetworks returns null, the loop throws, the exception is caught, and
            // "N/A" is returned.
            if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
                List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
                for (WifiConfiguration config : configs) {
                    // Quotes are stripped and every SSID gets a trailing comma, so two saved
                    // networks Home and Office give "Home,Office,".
                    wifis.append(config.SSID.replace("\"", "")).append(",");
                }
            }

            // An empty builder, meaning no saved networks, gives "N/A" rather than "".
            wifiContent = wifis.length() == 0 ? "N/A" : wifis.toString();
        } catch (Exception e) {
        }
        return wifiContent;
    }

    /**
     * 获取wifi信息
     *
     * @param context 上下文
     * @param type    wifi类型
     * @return 当前连接wifi的SSID或BSSID，获取不到时为 N/A
     */
    public static String getWifiInfo(Context context, String type) {
        String wifiType = "N/A";
        try {
            if (!DeviceHelper.checkHasPermission(context.getApplicationContext(), "android.permission.ACCESS_WIFI_STATE")) {
                return wifiType;
            }
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo wifiInfo = wifi.getConnectionInfo();
                if (wifiInfo != null) {
                    // The current network is found by matching its network ID against the saved
                    // configurations, so a network that is not saved never reaches the switch.
                    int wifiId = wifiInfo.getNetworkId();
                    for (WifiConfiguration conf : wifi.getConfiguredNetworks()) {
                        if (conf.networkId == wifiId) {
                            switch (type) {
                                case "BSSID":
                                    // The BSSID comes from the live connection info; a null BSSID
                                    // is reported as "N/A".
                                    return wifiInfo.getBSSID() != null ? wifiInfo.getBSSID() : wifiType;
                                case "SSID":
                                    // The SSID is returned as stored in the configuration, without
                                    // the quote stripping that getWifiList applies.
                                    return conf.SSID;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return wifiType;
    }
}
