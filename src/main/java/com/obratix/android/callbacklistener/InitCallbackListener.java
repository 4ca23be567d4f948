package com.obratix.android.callbacklistener;

/**
 * The game's callback for ObraTix.initialize.
 */
public interface InitCallbackListener {

    void onSuccess();

    /**
     * No error detail is passed, only that initialize failed.
     */
    void onFailed();
}
