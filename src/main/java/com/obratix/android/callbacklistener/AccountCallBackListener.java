package com.obratix.android.callbacklistener;

/**
 * The account listener a game hands to ObraTix.setAccountListener. It is kept there only; no
 * account event is sent to it.
 */
public interface AccountCallBackListener {
}
