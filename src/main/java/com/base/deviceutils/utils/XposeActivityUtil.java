/*
 * Lazily created singleton that caches whether the package in XposeUtils.PACKAGE_NAME_XPOSED is
 * installed and its version name; ValidateEnvironment must run first, since the getters only
 * return what it or the setters last stored.
 */
package com.base.deviceutils.utils;

import android.content.Context;
import android.text.TextUtils;

public class XposeActivityUtil {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile XposeActivityUtil mInstance = null;

    // 版本名称
    private String mXposedVersionName;

    // xposed是否安装
    private boolean mIsXposedInstall;

    private XposeActivityUtil() {
    }

    public static XposeActivityUtil getInstance() {
        if (mInstance == null) {
            synchronized (XposeActivityUtil.class) {
                if (mInstance == null) {
                    mInstance = new XposeActivityUtil();
                }
            }
        }
        return mInstance;
    }

    public void ValidateEnvironment(Context mContext) {
        mXposedVersionName = XposeUtils.getAppVersionName(mContext, XposeUtils.PACKAGE_NAME_XPOSED);
        // Installed means a non-empty version name; a missing package gives "" from
        // getAppVersionName.
        mIsXposedInstall = !TextUtils.isEmpty(getmXposedVersionName());
    }


    /**
     * Xposed框架是否安装
     */
    public boolean ismIsXposedInstall() {
        return mIsXposedInstall;
    }

    public void setmIsXposedInstall(boolean mIsXposedInstall) {
        this.mIsXposedInstall = mIsXposedInstall;
    }

    public String getmXposedVersionName() {
        return mXposedVersionName;
    }

    public void setmXposedVersionName(String mXposedVersionName) {
        this.mXposedVersionName = mXposedVersionName;
    }


    /**
     * Xposed 框架模块是否被激活运行
     */
    public boolean isXposedActive() {
        // XposeUtils.isModuleActive returns false as written, so this returns false.
        return XposeUtils.isModuleActive();
    }

}
