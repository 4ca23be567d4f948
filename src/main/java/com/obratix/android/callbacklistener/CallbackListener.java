package com.obratix.android.callbacklistener;

import android.os.Bundle;

/**
 * The game's callback for a call of ObraTix: the result Bundle, or an error.
 */
public interface CallbackListener {

    void onSuccess(Bundle result);

    void onFailed(ObraTixError error);

    void onError(ObraTixError error);
}
