package com.obratix.android.buvid;

import android.content.Context;

/**
 * Sets the device's buvid up when the SDK starts: dc.buvid.file.BuvidManager takes it from the
 * shared cache files or generates one, and stores it where getBuvid reads it.
 */
public class BuvidInitializer {

    public static void init(Context context) {
        // The application context keeps the manager from holding on to an activity.
        com.obratix.android.dc.buvid.file.BuvidManager.init(context.getApplicationContext());
        // init must come before getInstance.
        com.obratix.android.dc.buvid.file.BuvidManager.getInstance().refreshBuvid();
    }
}
