package com.obratix.android.callbacklistener;

/**
 * The game's callback for pay and payV2; each answer carries the product id of the order.
 */
public interface OrderCallbackListener {

    void onSuccess(String productId, String orderToken);

    /**
     * Both failure answers still carry the product id, so the game can match them to its order.
     */
    void onFailed(String productId, ObraTixError error);

    void onError(String productId, ObraTixError error);
}
