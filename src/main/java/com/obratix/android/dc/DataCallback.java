/*
 * Callback with one method, run when the anti-indulgence screen ends the app.
 */
package com.obratix.android.dc;

public interface DataCallback {
    void onFinish();
}
