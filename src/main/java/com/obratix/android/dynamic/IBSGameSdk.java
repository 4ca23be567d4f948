package com.obratix.android.dynamic;

import com.obratix.android.callbacklistener.AccountCallBackListener;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.OrderCallbackListener;

/**
 * The calls a game makes on the SDK instance that ObraTix.initialize returns.
 */
public interface IBSGameSdk {

    void createRole(String zoneId, String roleId);

    void exit(ExitCallbackListener exitListener);

    void getUserInfo(CallbackListener listener);

    /**
     * These calls answer through the CallbackListener, with a result Bundle on success.
     */
    void isLogin(CallbackListener listener);

    void isRealNameAuth(CallbackListener listener);

    void login(CallbackListener listener);

    void logout(CallbackListener listener);

    /**
     * Every answer to the listener carries productId, so one listener can serve several orders.
     */
    void pay(long timestamp, String serverId, String roleId, String roleName, int amount, int money,
             String productId, String productName, String orderInfo, String orderExtra,
             String orderAttach, String orderTag, OrderCallbackListener listener);

    void register(CallbackListener listener);

    void setAccountListener(AccountCallBackListener listener);
}
