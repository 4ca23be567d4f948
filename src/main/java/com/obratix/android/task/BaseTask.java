/*
 * Common base for the SDK's AsyncTask jobs, each of which works on one shared Bundle. The
 * constructor stores the caller's Bundle, and the subclass's doInBackground reads its inputs from
 * it and writes "code" 1 on success or calls setError. onPostExecute then hands the Bundle to the
 * TaskCallBackListener. onStart fires before the work begins. dispatchResult calls onFailed for
 * code 0 and onSuccess for code 1, then calls onFinish in every case. executeAsync and executeTask
 * run tasks on the thread pool executor where the platform supports it.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.utils.ToastUtils;

public abstract class BaseTask extends AsyncTask {

    protected Context context;
    protected TaskCallBackListener listener;
    /**
     * Holds both the inputs and the outputs of the task; subclasses change it on the background
     * thread, and the listener receives this same object.
     */
    protected Bundle bundle;

    /**
     * @param bundle   : 为后台任务的执行所需要的一些参数
     */
    public BaseTask(Context context, TaskCallBackListener listener,
                    Bundle bundle) {
        super();
        this.context = context;
        this.listener = listener;
        this.bundle = bundle;
    }

    @Override
    protected void onPreExecute() {
        // The listener may be null, in which case the task runs with no callbacks.
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * 结果分发，告知调用者处理结果
     * 该方法运行在主线程中，结果是doInBackground()的返回值，这里要根据返回的Bundle的code值，来确定后台任务执行的结果
     */
    @Override
    protected void onPostExecute(Object result) {
        dispatchResult((Bundle) result);
    }

    protected void dispatchResult(Bundle result) {
        // A Bundle with no "code" reads as 0 and so counts as a failure. A code other than 0 or 1
        // calls neither branch, but onFinish still fires.
        int code = result.getInt("code");
        switch (code) {
            case 0:
                if (listener != null) {
                    listener.onFailed(result);
                }
                break;
            case 1:
                if (listener != null) {
                    listener.onSuccess(result);
                }
                break;
            default:
                break;
        }
        if (listener != null) {
            listener.onFinish();
        }
    }

    /**
     * 设置错误消息
     */
    public void setError(int code, String message) {
        // Code 0 is what dispatchResult routes to onFailed; e_code and message are the keys the
        // presenter models read back.
        bundle.putInt("code", 0);
        bundle.putInt("e_code", code);
        bundle.putString("message", message);
    }

    public void setErrorWithJson(int code, String message, String jsonStr) {
        bundle.putInt("code", 0);
        bundle.putInt("e_code", code);
        bundle.putString("message", message);
        // Same as setError, plus the raw "jsonStr" for listeners that need the server's extra
        // data.
        bundle.putString("jsonStr", jsonStr);
    }

    /**
     * 在doInBackground()中使用执行方法publishProgress时，这个方法会触发。这个方法可以操作UI
     *
     * @param events 要显示的事件
     */
    @Override
    protected void onProgressUpdate(Object[] events) {
        showToast((String[]) events);
    }

    protected void showToast(String... msg) {
        if (msg == null) {
            return;
        }
        // Only the first string is shown; any others are ignored.
        ToastUtils.show(context, msg[0]);
    }

    /**
     * 以execute()的方式运行任务，只是把该类封装，隐藏执行细节，显得更简练
     *
     * @param args doInBackground()中的参数
     */
    public void executeAsync(String... args) {
        // From Honeycomb on, the shared thread pool lets tasks run in parallel instead of queuing
        // on the serial default executor; earlier versions use plain execute.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
        } else {
            execute(args);
        }
    }

    /**
     * 以execute()的方式运行任务，只是把该类封装，隐藏执行细节，显得更简练
     */
    public static <T> void executeTask(AsyncTask task, T... args) {
        // Static form of executeAsync for any AsyncTask, with the same version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
        } else {
            task.execute(args);
        }
    }
}
