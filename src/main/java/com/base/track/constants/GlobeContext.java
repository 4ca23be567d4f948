package com.base.track.constants;

import android.content.Context;

/**
 * The application context that Track.init hands to the event pipeline; the looper thread reads it
 * for every stored or sent event.
 */
public class GlobeContext {
    private static Context globeContext;

    /**
     * Null until set. Pass the application context, since this static outlives any Activity.
     */
    public static void setGlobeContext(Context context) {
        globeContext = context;
    }

    public static Context getGlobeContext() {
        return globeContext;
    }
}
