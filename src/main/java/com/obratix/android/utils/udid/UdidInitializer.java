/*
 * Loads the cached udid, then makes sure one exists and is persisted; any failure is printed and
 * swallowed. initialize has to come first because it sets the Context.
 */
package com.obratix.android.utils.udid;

import android.content.Context;

public class UdidInitializer {

    public static void init(Context context) {
        try {
            UdidManager.initialize(context);
            UdidManager.getInstance().persistUdid();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
