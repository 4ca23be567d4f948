/*
 * Works as a one-shot timer: start launches a background thread that builds a new track id five
 * minutes later and then stops itself.
 */
package com.base.track.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * 打点
 */
public class TrackLooper {

    private static TrackLooper instance = null;

    public static TrackLooper getInstance() {
        if (instance == null) {
            instance = new TrackLooper();
        }
        return instance;
    }

    private HandlerThread mThread;
    private boolean isQuit = false;

    public void start() {
        try {
            isQuit = false;
            mThread = new HandlerThread("TrackLooper");
            mThread.start();
            Handler mHandler = new Handler(mThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    TrackidUtils.buildTrackId();
                    quit();
                }
            };
            // 5 * 60 * 1000 is 300000 ms; quitting before then discards the pending message, so no
            // new id is built.
            mHandler.sendEmptyMessageDelayed(0, 5 * 60 * 1000);

        } catch (Exception e) {
        }
    }

    /**
     * isQuit makes repeated calls do nothing, and because each start replaces mThread, only the
     * newest thread is stopped.
     */
    public void quit() {
        if (!isQuit && mThread != null) {
            isQuit = true;
            mThread.quit();
        }
    }
}
