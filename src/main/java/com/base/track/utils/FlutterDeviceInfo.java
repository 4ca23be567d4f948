/*
 * Reads system-wide runtime figures: memory use as a percentage string and the current CPU
 * frequency. Each method returns a fallback value instead of throwing.
 */
package com.base.track.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.base.deviceutils.utils.CpuInforUtils;

/**
 * 获取系统动态信息
 */

public class FlutterDeviceInfo {

    private static final double SIZE_MB = 1024 * 1024.0;

    /**
     * 获取当前系统内存使用率
     *
     * @param context
     * @return 内存使用百分比，失败时为 null
     */
    public static String getAppMemory(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            double totalMemory = memoryInfo.totalMem;
            double memoryTotal = totalMemory / SIZE_MB;
            double availMem = memoryInfo.availMem;
            // Used MB is total MB minus available MB; for example, 4096 MB total with 1024 MB
            // available gives 3072 MB used, which becomes "75.0".
            double MemoryUsed = memoryTotal - availMem / SIZE_MB;
            // The percentage is not rounded, so the string can carry many decimal places.
            double percentage = MemoryUsed / memoryTotal * 100.0;
            return String.valueOf(percentage);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取CPU当前频率，失败时为 0
     */
    public static long getCpuFreq() {

        try {
            // The frequency string is fetched twice, and null or text that is not a whole number
            // ends at the 0 fallback.
            if (CpuInforUtils.getCurCpuFreq() != null) {
                return Long.parseLong(CpuInforUtils.getCurCpuFreq());
            }
        } catch (Exception e) {
        }

        return 0;
    }
}
