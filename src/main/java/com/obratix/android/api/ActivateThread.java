/*
 * Runs on a background thread and keeps retrying SDK activation until it has succeeded once. Each
 * pass first sleeps for the configured activation interval, then reads a marker file. A non-empty
 * marker ends the loop. Otherwise the pass calls SdkCore.accountApi.activate, writes the marker on
 * success and reports the outcome, "0" for success and "1" for failure, to InfocReporter. The
 * marker persists success, so later runs of the thread stop after their first sleep.
 */
package com.obratix.android.api;

import android.content.Context;
import android.text.TextUtils;

import com.obratix.android.SdkCore;
import com.obratix.android.utils.FileUtils;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * Polls on a fixed interval until the activate marker file is present, calling SdkCore.accountApi.activate
 * once per pass until one call succeeds.
 */
public class ActivateThread extends Thread {

    final String ACTIVATE_KEY = "collectApi_activate";
    /**
     * Public so other code can stop the loop, but the flag is only checked after each sleep, so a
     * stop can be delayed by up to one interval.
     */
    public boolean running = true;
    private Context context;

    public ActivateThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        while (running) {
            try {
                //每次间隔激活
                Thread.sleep(SdkConfigManager.getInstance().getConfigActivateIntervalTime());
            } catch (InterruptedException e) {
                // An interrupt only ends the current sleep, and the pass then continues;
                // interrupting does not stop the thread.
                LogUtils.printExceptionStackTrace(e);
            }

            // The marker file name doubles as the activation key; any non-empty content counts as
            // already activated.
            String result = FileUtils.readFile(context, ACTIVATE_KEY);
            if (!TextUtils.isEmpty(result)) {//已激活过，结束线程
                running = false;
            }
            if (!running) {
                break;
            }
            try {
                // The marker is written only if activate returns without throwing, so a failed
                // pass leaves the file empty and the next pass tries again.
                SdkCore.accountApi.activate(context);
                FileUtils.writeFile(context, ACTIVATE_KEY, "activate");

                //成功上报infoc激活
                new InfocReporter(context).reportActivate("0");
            } catch (ObraTixExceptionCode | HttpException
                    | IOException e) {
                // Failure is logged and reported, and the loop continues to the next sleep, so
                // retries go on for as long as running stays true.
                LogUtils.printExceptionStackTrace(e);

                //失败上报infoc激活
                new InfocReporter(context).reportActivate("1");
            }
        }
    }
}
