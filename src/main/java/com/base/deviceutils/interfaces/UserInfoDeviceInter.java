/*
 * Contract for network address, estimated location, local IP, time zone and SIM country code, each
 * returned as a String.
 */
package com.base.deviceutils.interfaces;

public interface UserInfoDeviceInter {
    /**
     * 获取IP
     */
    String getIp();
    /**
     * 获取估算地址 上海
     * */
    String getLocation();
    /**
     * 获取本地IP
     * */
    String getLocalIp();
    /**
     * 获取时区
     * */
    String getTimeZone();

    String getSimCountryIso();
}
