/*
 * Fixes the names used for udid persistence: "env" in private storage and "env.pub" in the public
 * folder.
 */
package com.obratix.android.utils.udid;

import android.content.Context;

public class UdidEnvStore {

    static UdidInfo readEnv(Context context) {
        return UdidReader.readEnv("env", "env.pub", context);
    }

    static void writeEnv(Context context, UdidInfo uInfo) {
        UdidWriter.writeEnv(uInfo, "env", "env.pub", context);
    }

}
