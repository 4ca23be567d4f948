package com.obratix.android.callbacklistener;

import android.os.Bundle;

/**
 * What a task reports back: onStart before it runs, then onSuccess or onFailed with its result
 * Bundle (BaseTask.dispatchResult), then onFinish.
 */
public interface TaskCallBackListener {

    void onStart();

    void onSuccess(Bundle data);

    /**
     * A failed task still hands back its result Bundle; onFinish follows either way.
     */
    void onFailed(Bundle data);

    void onFinish();
}
