/*
 * Contract for camera, battery, CPU, display density, memory and storage readings, all returned as
 * Strings, so units and formatting are left to each implementation.
 */
package com.base.deviceutils.interfaces;

public interface DevicePerformanceInter {
    /**
     * 获取相机片
     */
    String getCamcnt();
    /**
     * 获取闪光灯数
     * */
    String getCamLight();
    String getCampa();
    String getCampx();
    String getCamzoom();
    String getBatteryLevel();
    String getBatteryHealt();
    String getBatteryTemp();
    String getCpuCount();
    String getCPU_ABIS();
    String getCPUInfo();
    String getCpuFreq();
    String getDensityInfo();
    String getAvailableSystem();
    /**
     * 获取存储可存储容量
     * */
    String getTotalStorage();
    String getAvailableSM();
    String getTotalMemory();
    String getSdMemory();
    String getSensors();
}
