package com.android.data.sdk.utils;

import android.content.Context;

/**
 * The SDK's resource lookup by name, with view ids added.
 */
public class ResourceUtils extends com.obratix.android.utils.ResourceUtils {

    public static int getId(Context context, String idString) {
        if (context != null) {
            return context.getResources().getIdentifier(idString, "id", context.getPackageName());
        } else {
            return 0;
        }
    }
}
