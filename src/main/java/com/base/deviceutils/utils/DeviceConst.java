/*
 * Shared constants: a fixed OS code string and the "unknown" placeholder.
 */
package com.base.deviceutils.utils;

public  class  DeviceConst {
    public static final String OS="2";
    public static final String  UNKNOWN="unknown";
}
