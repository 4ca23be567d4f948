/*
 * Contract for reading device, build and hardware identifiers, each returned as a String: brand,
 * maker, OS and SDK version, model, board and build fields, MAC addresses, serial and SIM ICCID.
 */
package com.base.deviceutils.interfaces;

public interface DeviceInter {
    /**
     * 获取品牌
     */
    String getBrand();

    /**
     * 获取厂商
     */
    String getManufacturer();

    /**
     * 获取系统
     */
    String getOs();

    /**
     * 获取系统号
     */
    String getOsVer();

    /**
     * 获取deviceId
     */
    String getDeviceId();

    /**
     * 获取SDK系统版本号
     */
    String getOsApi();
    /**
     * 获取手机型号
     */
    String getModle();
    /**
     * 获取安卓唯一标识
     * */
    String getAndroId();
    /**
     * Unlike every other member this returns nothing, so an implementation has to deliver the OAID
     * by some other means than a return value.
     */
    void getOaid();
    String getGadid();

    /**
     * 获取当前主板
     * */
    String getBoard();
    /**
     * 获取当前主板名称
     * */
    String getBid();
    /**
     * 获取当前主板分支代码
     * */
    String getBuildIt();
    /**
     * 获取当前操作系统时间戳
     * */
    String getBuildTime();
    /**
     * 获取当前系统代号名
     * */
    String getCodeName();
    /**
     * 获取当前主板芯片组
     * */
    String getDevice();
    /**
     * 获取当前主板名称
     * */
    String getDisplayName();
    /**
     * 主机名称
     * */
    String getHost();
    /**
     * 获取物理MAC
     * */
    String getBlueToothMac();
    String getWifiMac();
    /**
     * Like the members above, these leave format and the value used when the data can't be read to
     * the implementation.
     */
    String getOsArch();
    String getSerial();
    String getICCID();
}
