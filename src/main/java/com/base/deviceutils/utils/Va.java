/*
 * Guesses whether the app runs inside a virtual or cloned-app environment from three signals: the
 * private files directory path contains a listed host package name, the app's own package name
 * appears more than once among installed packages, or more than one process under the app's ps
 * user name has an existing /data/data directory. checkVirtual runs all three checks and packs the
 * outcome into a string map.
 */
package com.base.deviceutils.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Va {
    public static final String VIRTUAL = "virtual";
    public static final String VIRTUAL_PROC = "virtual_proc";
    private static final String PS   = "ps";
    private static final int PER_USER_RANGE = 100000;
    /**
     * Names of the shell commands themselves, skipped when they show up in ps output under the
     * app's user.
     */
    private static String[] EXEC = new String[]{ "ps", "sh" };
    private static String[] VA_PACKAGES = new String[]{
            "com.bly.dkplat", "com.by.chaos", "com.lbe.parallel", "com.excelliance.dualaid", "com.lody.virtual", "com.qihoo.magic"
    };

    public static Map<String, String> checkVirtual(Context context) {
        boolean paths = path(context);
        boolean packages = packages(context);
        Pair<Boolean, List<String>> uid = uid(context);
        // "1" if any check hit, else "0"; the process list is non-empty only when the uid check
        // itself succeeded.
        String virtual = paths || packages || uid.first ? "1" : "0";
        String procs = Arrays.deepToString(uid.second.toArray());
        Map<String, String> params = new HashMap<>();
        params.put(VIRTUAL, virtual);
        params.put(VIRTUAL_PROC, procs);
        return params;
    }

    // 判断运行在虚拟环境依据2：已安装应用中当前包名出现多于一次
    private static boolean packages(Context context) {
        try {
            String current = context.getPackageName();
            PackageManager manager = context.getPackageManager();
            if (manager != null) {
                List<PackageInfo> pkgs = manager.getInstalledPackages(0);
                int count = 0;
                for (PackageInfo pi : pkgs) {
                    if (current.equals(pi.packageName))
                        count++;
                }
                // Duplicate entries for this package name are taken as a sign of a cloned install;
                // a missing PackageManager or any exception counts as not virtual.
                if (count > 1) return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    // 判断运行在虚拟环境依据1：应用私有目录路径中包含虚拟机宿主包名
    private static boolean path(Context context) {
        String path = context.getFilesDir().getPath();
        for (String pkg : VA_PACKAGES) {
            if (path.contains(pkg)) return true;
        }
        return false;
    }

    // 判断运行在虚拟环境依据3：同一uid下存在多个已安装应用的进程
    private static Pair<Boolean, List<String>> uid(Context context) {
        String uid = uid();
        int count = 0;
        List<String> processes = new ArrayList<>();
        try {
            String res = Bridge.execByRuntime(PS);
            if (TextUtils.isEmpty(res)) return new Pair<>(false, processes);
            String[] lines = res.split("\n");
            for (String line : lines) {
                try {
                    if (!line.contains(uid)) continue;
                    // Takes the last space-separated field as the process name, e.g. "u0_a123 4567
                    // ... com.example.app" gives "com.example.app"; with no space, lastIndexOf is
                    // -1, clamped to 0, so the whole line is kept.
                    String process = line.substring(Math.max(0, line.lastIndexOf(" ")))
                            .trim();
                    if (Arrays.asList(EXEC).contains(process)) continue;
                    processes.add(process);
                    try {
                        File file = new File("/data/data/" + process);
                        // Only processes with an existing /data/data directory count toward the
                        // result, though every non-shell name is still listed.
                        if (file.exists()) ++count;
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                    break;
                }
            }
        } catch (Exception e) {
        }

        boolean result = count > 1;
        return new Pair<>(result, result ? processes : new ArrayList<String>());
    }

    private static String uid() {
        int appId = android.os.Process.myUid();
        // Formats the uid the way ps prints it: uid 1010123 gives user 1010123 / 100000 = 10 and
        // app 10123 - 10000 = 123, so "u10_a123".
        return "u" + appId / PER_USER_RANGE + "_a" + (appId % PER_USER_RANGE - 10000);
    }
}
