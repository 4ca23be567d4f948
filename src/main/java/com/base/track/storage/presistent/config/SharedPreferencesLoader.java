/*
 * Loads a named SharedPreferences file off the calling thread by running the lookup as a
 * FutureTask on a background thread. Callers block only when they call Future.get, which happens
 * the first time the preferences are actually needed.
 */
package com.base.track.storage.presistent.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

class SharedPreferencesLoader {
    /**
     * Each loader owns one thread, so the tasks it submits run one at a time in the order they
     * were submitted.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();

    Future<SharedPreferences> loadPreferences(Context context, String sharedPreferencesName) {
        LoadSharedPreferences loadSharedPreferences = new LoadSharedPreferences(context, sharedPreferencesName);
        FutureTask<SharedPreferences> task = new FutureTask<>(loadSharedPreferences);
        mExecutor.execute(task);
        return task;
    }

    private static class LoadSharedPreferences implements Callable<SharedPreferences> {
        private final Context mContext;
        private final String mPrefsName;

        LoadSharedPreferences(Context context, String prefName) {
            mContext = context;
            mPrefsName = prefName;
        }

        @Override
        public SharedPreferences call() {
            // MODE_PRIVATE keeps the file readable only by this app.
            return mContext.getSharedPreferences(mPrefsName, Context.MODE_PRIVATE);
        }
    }
}
