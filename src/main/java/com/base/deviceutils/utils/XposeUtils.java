/*
 * Looks up an installed package's version name and reports module activity, which is hard-coded to
 * false.
 */
package com.base.deviceutils.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class XposeUtils {

    public final static String PACKAGE_NAME_XPOSED = "de.robv.android.xposed.installer";

    /**
     * 判断Xposed框架是否被激活运行，默认返回false
     */
    public static boolean isModuleActive() {
        return false;
    }


    public static String getAppVersionName(Context context, String packageName) {
        PackageInfo packageInfo;
        PackageManager packageManager = context.getPackageManager();
        // Scans all installed packages and returns the versionName of the first exact name match;
        // no match gives "".
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        for (int i = 0; i < packageInfoList.size(); i++) {
            packageInfo = packageInfoList.get(i);
            if (packageInfo.packageName.equals(packageName)) {
                return packageInfo.versionName;
            }

        }
        return "";
    }


}
