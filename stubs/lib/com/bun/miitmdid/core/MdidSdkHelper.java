/*
 * Stand-in for the MSA OAID SDK (a device vendor's id service), which is not available here. It
 * answers as on a device without that service: not supported. Only the member the SDK calls.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    /** The code for "this device is not supported"; the listener is never called. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isLog, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
