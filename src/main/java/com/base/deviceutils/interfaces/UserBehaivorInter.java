/*
 * Contract for network, SIM, input, boot and app details plus the Wi-Fi list, screen orientation
 * and system time, all returned as Strings whose formats are set by the implementation.
 */
package com.base.deviceutils.interfaces;

public interface UserBehaivorInter {
    String getUserAgent();
    /**
     * 获取当前网络环境
     */
    String getNetworkType();
    /**
     * 获取当前wifi的BSSID
     */
    String getBssid();
    /**
     * Paired with getBssid above; the two together describe the connected Wi-Fi network.
     */
    String getSsid();
    String getSimState();
    String getSimOperator();
    String getInput();
    String getBoot();
    /**
     * 获取当前bundleId
     */
    String getAppPN();
    /**
     * 获取当前应用版本名称
     */
    String getAppVn();
    /**
     * 获取当前应用版本号
     */
    String getAppVc();
    /**
     * 获取当前应用安装时间
     */
    String getAppIT();
    String getAppName();
    String getWifiList();
    String getSigndn();
    String getBootCnt();
    String getOrientation();
    String getSysTime();
}
