package com.obratix.android.dc;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.data.sdk.api.ApiClient;
import com.android.data.sdk.api.ConfigRequester;
import com.android.data.sdk.api.SdkConfig;
import com.android.data.sdk.domain.model.DataParamsModel;
import com.android.data.sdk.domain.model.DataUpModel;
import com.android.data.sdk.net.ThreadPoolManager;
import com.android.data.sdk.service.BaseService;
import com.android.data.sdk.utils.CommonTools;
import com.android.data.sdk.utils.ThreadUtils;

/**
 * The data collection the game reaches through ObraTix: collect() loads the data SDK's config for
 * the logged-in user and binds the heartbeat service (DcConfig.upServiceClass), which reports until
 * the app goes to the background or is destroyed. dataCallback is told when the anti-addiction
 * screen forces the game to exit.
 */
public class DataCollector {
    /**
     * Created eagerly, one per process, so every caller shares the same binder, model and bound
     * state.
     */
    private static final DataCollector instance = new DataCollector();

    public DataCallback dataCallback;

    private Context appContext;
    private DcConfig preDefined;
    private DataUpModel model;
    private BaseService.ServiceBinder binder;
    private boolean bound;

    /**
     * On connection the current model and config go to the service before it starts; a binder of
     * any other type is ignored.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof BaseService.ServiceBinder) {
                binder = (BaseService.ServiceBinder) service;
                binder.transData(model, preDefined);
                binder.start();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the binder is cleared. bound stays true, so report() does not bind again, and
            // start and stop do nothing until a binder returns.
            binder = null;
        }
    };

    private DataCollector() {
    }

    public static DataCollector getInstance() {
        return instance;
    }

    /**
     * Starts the reports for this user: the CDN config first, then the service, which fetches the
     * time config and sends the heartbeats. A second call (another user) restarts them.
     */
    public void collect(Activity activity, DataParamsModel params, String channel, DataCallback callback) {
        // Each call replaces the callback, so only the latest caller hears of a forced exit.
        dataCallback = callback;
        appContext = activity.getApplicationContext();
        preDefined = new DcConfig(appContext);
        SdkConfig.getInstance().applyPredefined(preDefined);
        // The pool is sized from the new config before loadConfig queues any work.
        ThreadPoolManager.getInstance().setPool(preDefined.getCoreThreadPoolSize(),
                preDefined.getMaxThreadPoolSize(), preDefined.getKeepAliveTime());
        final DataUpModel upModel = new DataUpModel(preDefined);
        CommonTools.getInstance().copyParentObject(upModel, params);
        upModel.setChannel_id(channel);
        // report runs only once loadConfig calls finish, and on the main thread, where the
        // connection callbacks also run, so binder and bound are touched from one thread.
        new ApiClient(preDefined).loadConfig(appContext, new ConfigRequester() {
            @Override
            public void finish() {
                ThreadUtils.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        report(upModel);
                    }
                });
            }
        });
    }

    private void report(DataUpModel upModel) {
        model = upModel;
        // A later collect reuses the live service. It is reset and then the connect callback is
        // run by hand to hand over the new model and restart. A null name is fine because that
        // callback never reads it.
        if (binder != null) {
            binder.reset();
            connection.onServiceConnected(null, binder);
        } else if (!bound) {
            bound = appContext.bindService(new Intent(appContext, preDefined.getServiceClass()),
                    connection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Does nothing before the service is connected or after appDestroy.
     */
    public void start(Activity activity) {
        if (binder != null) {
            binder.start();
        }
    }

    public void stop(Activity activity) {
        if (binder != null) {
            binder.stop();
        }
    }

    public void appOnline(Activity activity) {
        start(activity);
    }

    public void appOffline(Activity activity) {
        stop(activity);
    }

    /** Ends the reports and lets the service go. */
    public void appDestroy(Activity activity) {
        // The service is reset before it is unbound. Clearing bound first makes a second
        // appDestroy a no-op, so unbindService is never called for a connection that is no longer
        // bound.
        if (binder != null) {
            binder.reset();
            binder = null;
        }
        if (bound) {
            bound = false;
            appContext.unbindService(connection);
        }
    }
}
