/*
 * Abstract result handler that carries an integer tag fixed at construction, readable through
 * getTag, and receives either a response body with a header map on success or an error code and
 * message.
 */
package com.base.deviceutils.interfaces;

import java.util.Map;

public abstract  class BaseDeviceCallBack {
    /**
     * Tag values callers can pass to the constructor; the class itself never checks that a tag is
     * one of these.
     */
    public static final int INIT=1;
    public static final int TRACK=2;
    public static final int TRACKIP=3;
    private int tag;

    public BaseDeviceCallBack(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    public abstract void success(String data, Map<String,String> heads);
    public abstract void error(String errorCode,String errorMessage);

}
