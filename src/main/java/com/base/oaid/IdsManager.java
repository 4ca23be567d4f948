/*
 * Fetches the device OAID through the MdidSdkHelper SDK, caches it in memory and in
 * SharedPreferences, and reports every outcome through an OaidCallback with the elapsed
 * nanoseconds. init loads any stored OAID; getIds answers at once from that cache, otherwise
 * starts the SDK, which either fails immediately with a mapped error code or calls back into
 * OnSupport. getIds stores the callback and start time in fields that OnSupport later reads, so a
 * second getIds before the first answer redirects that answer to the newer callback.
 */
package com.base.oaid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.lang.ref.SoftReference;

public class IdsManager implements IIdentifierListener {


    private final static int CODE_SUCCESS = 0;
    private final static int CODE_FAILED = -1;
    private final static String MSG_CODE_EXCEPTION = "code_exception";
    private final static String MSG_SUCCESS = "success";
    private final static String MSG_ERROR_UNKNOWN = "unknown_error";
    private final static String MSG_INIT_ERROR_BEGIN = "init_error_begin";
    private final static String MSG_INIT_ERROR_MANUFACTURER_NOSUPPORT = "init_error_manufacturer_nosupport";
    private final static String MSG_INIT_ERROR_DEVICE_NOSUPPORT = "init_error_device_nosupport";
    private final static String MSG_INIT_ERROR_LOAD_CONFIGFILE = "init_error_load_configfile";
    private final static String MSG_INIT_HELPER_CALL_ERROR = "init_helper_call_error";
    private final static String MSG_SUPPLIER_IS_NULL = "supplier_is_null";
    private final static String MSG_OAID_IS_NULL = "oaid_is_null";

    private static final String PF_KEY = "oaid";
    private static IdsManager manager;
    /**
     * SoftReference to the application context from getInstance; init reads it once to build the
     * preferences provider.
     */
    private SoftReference<Context> context;
    private String oaid = "";
    private long startTime;
    private OaidCallback callback;

    private SharedPreferencesProvider preferencesProvider;

    private IdsManager(Context context) {
        this.context = new SoftReference<>(context);
    }

    /**
     * Only the first call's context is kept, converted to its application context; later contexts
     * are ignored.
     */
    public static IdsManager getInstance(Context context) {
        if (manager == null) {
            synchronized (IdsManager.class) {
                if (manager == null) {
                    manager = new IdsManager(context.getApplicationContext());
                }
            }
        }
        return manager;
    }

    /**
     * Must run before a successful OnSupport, because that path writes through
     * preferencesProvider; any failure here leaves oaid empty and is swallowed.
     */
    public void init() {
        try {
            preferencesProvider = new SharedPreferencesProvider(context.get());
            oaid = preferencesProvider.getString(PF_KEY, "");
        } catch (Throwable throwable) {

        }
    }

    public String getOAID() {
        return oaid;
    }

    public void getIds(Context context, OaidCallback callback) {
        startTime = System.nanoTime();
        this.callback = callback;

        // A cached OAID short-circuits the SDK, so the elapsed time reported is near zero.
        if (!TextUtils.isEmpty(oaid)) {
            callback.onResult(CODE_SUCCESS, MSG_SUCCESS, oaid, System.nanoTime() - startTime);
            return;
        }

        // The SDK is only tried on Android 9 (API 28) and above; older versions report
        // device_nosupport at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                int error = MdidSdkHelper.InitSdk(context, true, this);
                String msg = "";
                // Maps the SDK's return code to a failure message; codes outside the listed ones
                // report unknown_error.
                switch (error) {
                    case 1008610:
                        msg = MSG_INIT_ERROR_BEGIN;
                        break;
                    case 1008611:
                        msg = MSG_INIT_ERROR_MANUFACTURER_NOSUPPORT;
                        break;
                    case 1008612:
                        msg = MSG_INIT_ERROR_DEVICE_NOSUPPORT;
                        break;
                    case 1008613:
                        msg = MSG_INIT_ERROR_LOAD_CONFIGFILE;
                        break;
                    case 1008614:
                        // 结果通过 OnSupport 回调返回
                        break;
                    case 1008615:
                        msg = MSG_INIT_HELPER_CALL_ERROR;
                        break;
                    default:
                        msg = MSG_ERROR_UNKNOWN;
                        break;
                }
                // An empty msg means the result will arrive via OnSupport, so nothing is reported
                // here.
                if (!TextUtils.isEmpty(msg) && callback != null) {
                    callback.onResult(CODE_FAILED, msg, oaid, System.nanoTime() - startTime);
                }
            } catch (Throwable throwable) {
                callback.onResult(CODE_FAILED, MSG_CODE_EXCEPTION, oaid, System.nanoTime() - startTime);
            }

        } else {
            callback.onResult(CODE_FAILED, MSG_INIT_ERROR_DEVICE_NOSUPPORT, oaid, System.nanoTime() - startTime);
        }
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        try {

            if (supplier == null) {
                callback.onResult(CODE_FAILED, MSG_SUPPLIER_IS_NULL, oaid, System.nanoTime() - startTime);
                return;
            }

            // Checks run in order: null supplier, unsupported device, empty OAID; only a non-empty
            // id is cached and persisted.
            if (!isSupport) {
                callback.onResult(CODE_FAILED, MSG_INIT_ERROR_DEVICE_NOSUPPORT, oaid, System.nanoTime() - startTime);
                return;
            }

            String id = supplier.getOAID();
            if (TextUtils.isEmpty(id)) {
                callback.onResult(CODE_FAILED, MSG_OAID_IS_NULL, oaid, System.nanoTime() - startTime);
            } else {
                oaid = id;

                // With preferencesProvider still null because init never ran, this put throws and
                // the catch reports code_exception, while oaid already holds the new id.
                preferencesProvider.putString(PF_KEY, oaid);

                callback.onResult(CODE_SUCCESS, MSG_SUCCESS, oaid, System.nanoTime() - startTime);
            }

        } catch (Throwable throwable) {
            callback.onResult(CODE_FAILED, MSG_CODE_EXCEPTION, oaid, System.nanoTime() - startTime);
        }
    }
}
