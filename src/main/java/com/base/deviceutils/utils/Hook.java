/*
 * Checks the running process for the Xposed and Substrate hook frameworks in three independent
 * ways: installed package names, the current call stack, and libraries mapped into memory. Each
 * check returns its own Hook with two flags, and a flag is set when any inspected name contains
 * the marker string. getHook runs all three and combines the flags with OR into a result map,
 * while neither, either and both read the flags of a single Hook.
 */
package com.base.deviceutils.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 用于检测当前手机环境是否存在 hook 框架：Xposed、Substrate
 *
 */
public class Hook {
    /**
     * 特征字符串：Xposed
     */
    public static final String XPOSED = "xposed";
    /**
     * 特征字符串：Substrate
     */
    public static final String SUBSTRATE = "substrate";
    /**
     * 特征字符串：maps
     */
    public static final String MAPS = "maps";

    /**
     * Both flags start false and are only ever set to true, so a check that fails partway keeps
     * whatever it found before the failure.
     */
    public boolean xposed = false;
    public boolean substrate = false;

    public Hook() {
    }

    public Hook(boolean xposed, boolean substrate) {
        this.xposed = xposed;
        this.substrate = substrate;
    }

    /**
     * 方法：checkPackage
     * 描述：通过 context 获取已安装应用信息检测
     *
     * @param context 上下文
     * @return 检测结果
     */
    public static Hook checkPackage(Context context) {
        Hook hook = new Hook();

        PackageManager manager = context.getPackageManager();
        if (manager != null) {
            // A package counts as a match if its name contains the lowercase marker anywhere; the
            // test is case-sensitive.
            List<ApplicationInfo> packageInfos = manager.getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo info : packageInfos) {
                if (info.packageName.contains(XPOSED)) {
                    hook.xposed = true;
                }
                if (info.packageName.contains(SUBSTRATE)) {
                    hook.substrate = true;
                }
            }
        }

        return hook;
    }

    /**
     * 方法：checkExceptionStack
     * 描述：通过构造异常来获取方法栈信息进行检测
     *
     * @return 检测结果
     */
    public static Hook checkExceptionStack() {
        Hook hook = new Hook();
        // Throwing and catching an exception on the spot captures the current call stack, whose
        // class names are then searched for the markers.
        try {
            throw new Exception("hook");
        } catch (Exception e) {
            StackTraceElement[] stes = e.getStackTrace();
            if (stes != null) {
                for (StackTraceElement ste : stes) {
                    if (ste.getClassName().contains(XPOSED)) {
                        hook.xposed = true;
                    }
                    if (ste.getClassName().contains(SUBSTRATE)) {
                        hook.substrate = true;
                    }
                }
            }
        }
        return hook;
    }

    /**
     * 方法：checkMaps
     * 描述：通过检测 maps 信息来检测
     *
     * @return 检测结果
     */
    public static Hook checkMaps() {
        Hook hook = new Hook();
        try {
            Set<String> libraries = new HashSet<>();
            // Reads this process's own memory map from /proc/<pid>/maps.
            int pid = Process.myPid();
            String mapsFilename = "/proc/" + pid + "/maps";
            BufferedReader reader = new BufferedReader(new FileReader(mapsFilename));
            String line;
            while ((line = reader.readLine()) != null) {
                if (!TextUtils.isEmpty(line)) {
                    // Only mappings whose line ends in .so or .jar are kept, and the path is taken
                    // as the text after the last space. The set removes files mapped more than
                    // once.
                    if (line.endsWith(".so") || line.endsWith(".jar"))
                        libraries.add(line.substring(line.lastIndexOf(" ") + 1));
                }
            }
            reader.close();
            for (String library : libraries) {
                if (library.contains(XPOSED)) {
                    hook.xposed = true;
                }
                if (library.contains(SUBSTRATE)) {
                    hook.substrate = true;
                }
            }
        } catch (Exception e) {
        }
        return hook;
    }

    /**
     * 方法：getHook
     * 描述：获取行为列表以及检测结果
     *
     * @param context 上下文
     * @return 检测结果
     */
    public static Map<String, Object> getHook(Context context) {
        // The map holds two keys. "xposed" is true if either framework was found by any check.
        // "maps" holds the list of frameworks found, for example "[xposed, substrate]", or "[]"
        // when none were found.
        Map<String, Object> result = new HashMap<>();
        // The checks run in this order, and each one runs whatever the earlier ones found.
        Hook hook1 = checkPackage(context.getApplicationContext());
        Hook hook2 = checkExceptionStack();
        Hook hook3 = checkMaps();
        boolean hasXposed = hook1.xposed || hook2.xposed || hook3.xposed;
        boolean hasSubstrate = hook1.substrate || hook2.substrate || hook3.substrate;
        result.put(XPOSED, hasXposed || hasSubstrate);
        List<String> methodList = new ArrayList<>();
        if (hasXposed) {
            methodList.add(XPOSED);
        }
        if (hasSubstrate) {
            methodList.add(SUBSTRATE);
        }
        result.put(MAPS, Arrays.deepToString(methodList.toArray()));
        return result;
    }

    /**
     * 方法：neither
     * 描述：无hook检测
     *
     * @return 检测结果 true:是 false:否
     */
    public boolean neither() {
        return !xposed && !substrate;
    }

    /**
     * 方法：either
     * 描述：检测xposed以及substrate
     *
     * @return 检测结果 true:是 false:否
     */
    public boolean either() {
        return xposed || substrate;
    }

    /**
     * 方法：both
     * 描述：xposed和substrate都被检测到
     *
     * @return 检测结果 true:是 false:否
     */
    public boolean both() {
        return xposed && substrate;
    }
}
