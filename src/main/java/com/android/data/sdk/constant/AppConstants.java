package com.android.data.sdk.constant;

public class AppConstants {
    /**
     * The key that signs the data SDK's requests. No key ships with the code: while it is empty the
     * requests go out unsigned.
     */
    public static String appKey = "";
}
