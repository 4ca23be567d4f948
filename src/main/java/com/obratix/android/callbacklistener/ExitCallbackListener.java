package com.obratix.android.callbacklistener;

/**
 * Called when the game is to close: the exit screen confirmed, or the player did not agree.
 */
public interface ExitCallbackListener {

    /**
     * No argument: both reasons lead to the same call.
     */
    void onExit();
}
