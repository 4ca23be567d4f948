/*
 * Retries config sync in the background: up to five tries, each after a one-minute sleep, stopping
 * at the first that returns without an exception; failures are only logged.
 */
package com.obratix.android.api;

import android.content.Context;
import android.os.SystemClock;

import com.obratix.android.SdkCore;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

public class DelayedActivateThread extends Thread {

    private Context context;
    private long delayMs = 60 * 1000;

    public DelayedActivateThread(Context c) {
        context = c;
    }

    public void run() {
        for (int i = 0; i < 5; i++) {
            try {
                // SystemClock.sleep ignores interrupts, so even the first try waits the full
                // minute.
                SystemClock.sleep(delayMs);
                SdkCore.accountApi.syncConfig(context);
                return;
            } catch (ObraTixExceptionCode e) {
                LogUtils.printExceptionStackTrace(e);
            } catch (HttpException e) {
                LogUtils.printExceptionStackTrace(e);
            } catch (IOException e) {
                LogUtils.printExceptionStackTrace(e);
            }
        }
    }
}
