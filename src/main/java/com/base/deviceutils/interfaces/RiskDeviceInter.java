/*
 * Contract for environment risk flags: emulator, root, Xposed and ADB, each reported as a String
 * rather than a boolean.
 */
package com.base.deviceutils.interfaces;

public interface RiskDeviceInter {
    /**
     * 获取模拟器标识
     */
    String getEmu();

    /**
     * 获取root标识
     */
    String getIsRoot();

    /**
     * 获取xposed标识
     */
    String getAxposed();
    /**
     * 获取adb标识
     */
    String isEnableADB();
}
