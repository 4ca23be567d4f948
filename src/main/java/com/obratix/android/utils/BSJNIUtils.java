package com.obratix.android.utils;

/**
 * The Java side of the native library "bsutils", which is not part of this project. Without it
 * every call throws UnsatisfiedLinkError, which its callers catch.
 */
public class BSJNIUtils {

    /**
     * Takes and returns nothing, so any effect it has stays in native code.
     */
    public static native void httpDnsEnterprise();
}
