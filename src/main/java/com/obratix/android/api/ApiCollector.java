/*
 * Collects analytics around SDK activation and cached events, sharing one static application
 * Context. init keeps the first Context, starts the flush thread once, and on every call starts a
 * thread that tries activation up to three times and reports each outcome. If the
 * 'collectApi_activate' file is still empty after that, it hands over to ActivateThread. saveEvent
 * appends events to a serialized list in the 'collectApi_params_cache' file, and the flush thread
 * empties that list every ten minutes and reports each entry.
 */
package com.obratix.android.api;

import android.content.Context;
import android.text.TextUtils;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.SdkCore;
import com.obratix.android.utils.FileUtils;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.SerializeUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.HttpException;

/**
 * 埋点收集类：负责激活上报，并定时补报缓存的参数
 */

public class ApiCollector {

    private ApiCollector(Context ctx) {
        appContext = ctx.getApplicationContext();
    }
    private static ApiCollector instance = null;

    /**
     * Later calls keep the first instance and Context, but they still reset activated and start
     * another activation thread.
     */
    public static void init(Context context) {
        if (instance == null){
            instance = new ApiCollector(context);
            // Only started inside the null check, so the one flush thread never gets start twice,
            // which would throw IllegalThreadStateException.
            flushThread.start();
        }

        // Cleared so the new thread's first attempt runs at once; only attempts after one has been
        // tried wait five seconds.
        activated = false;
        new Thread() {
            public void run() {
                // Trace: if attempt one fails and attempt two writes the marker, attempt three
                // finds it non-empty and returns, so no ActivateThread starts. Three failures take
                // about ten seconds of waiting.
                for (int i = 0; i < 3; i++) {
                    if (!TextUtils.isEmpty(FileUtils.readFile(appContext, "collectApi_activate"))) {
                        // 已激活
                        return;
                    }

                    if (activated) {
                        // 已尝试过激活, 等待5秒再试
                        try {
                            Thread.sleep(5000);
                        } catch (Throwable t) {
                            LogUtils.printThrowableStackTrace(t);
                        }
                    }
                    boolean actSucc = true;
                    try {
                        SdkCore.accountApi.activate(appContext);
                        // Written only when activate returns without throwing, so a non-empty
                        // marker means an earlier call succeeded.
                        FileUtils.writeFile(appContext, "collectApi_activate", "activate");
                    } catch (ObraTixExceptionCode e) {
                        actSucc = false;
                        LogUtils.printExceptionStackTrace(e);
                    } catch (HttpException e) {
                        actSucc = false;
                        LogUtils.printExceptionStackTrace(e);
                    } catch (IOException e) {
                        actSucc = false;
                        LogUtils.printExceptionStackTrace(e);
                    }

                    // Every attempt, failed or not, is reported as 'game_active' to both
                    // InfocReporter and BaseSDKConnectManager, with '0' for success and '1' for
                    // failure.
                    String result = actSucc ? "0" : "1";
                    new InfocReporter(appContext).reportActivate(result);
                    Map<String, String> event = new HashMap<String, String>();
                    event.put("result", result);
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "game_active", "", "1", event);

                    activated = true;
                }

                // 仍未激活则交给后台线程继续尝试
                if (TextUtils.isEmpty(FileUtils.readFile(appContext, "collectApi_activate")) && appContext != null) {
                    new ActivateThread(appContext).start();
                }
            }
        }.start();
    }

    /**
     * Adds one event, its name under "event", to the params cache that the flush thread reports;
     * nothing is written when the storage has no room for the cache.
     */
    public static synchronized void saveEvent(Context context, String name, Map<String, String> params) {
        LinkedList<Map<String, String>> cache =
                (LinkedList<Map<String, String>>) SerializeUtils.deserialize(FileUtils.readFile(context, "collectApi_params_cache"));
        if (cache == null) {
            cache = new LinkedList<Map<String, String>>();
        }
        // Copying leaves the caller's map unchanged; if params already has an 'event' key, the
        // name overwrites it.
        Map<String, String> event = new HashMap<String, String>(params);
        event.put("event", name);
        cache.add(event);
        String block = SerializeUtils.serialize(cache);
        if (FileUtils.hasSpaceForParams(context, block)) {
            FileUtils.writeFile(context, "collectApi_params_cache", block);
        }
    }

    static boolean activated;
    private static Thread flushThread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    // Sleeping first means the first flush comes ten minutes after init; an
                    // interrupt is only logged, and the flush then runs early.
                    Thread.sleep(10 * 60 * 1000);
                } catch (InterruptedException e) {
                    LogUtils.printExceptionStackTrace(e);
                }
                LinkedList<Map<String, String>> params =
                        (LinkedList<Map<String, String>>) SerializeUtils.deserialize(FileUtils.readFile(appContext, "collectApi_params_cache"));

                if (params == null || params.size() < 1) {
                    continue;
                }

                String emptyBlock = SerializeUtils.serialize(new LinkedList<Map<String, String>>());
                // The stored list is emptied before reporting, so events saved after this write
                // wait for the next round.
                FileUtils.writeFile(appContext, "collectApi_params_cache", emptyBlock);

                for (int i = 0; i < params.size(); i++) {
                    Map<String, String> reported = params.get(i);
                    new InfocReporter(appContext).reportLoad(appContext, reported);
                }
            }
        }
    });
    private static Context appContext;
}
