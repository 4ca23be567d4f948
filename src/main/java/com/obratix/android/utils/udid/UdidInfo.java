/*
 * Value holder for the device udid, with a shallow copy and a hand-built JSON form that UdidParser
 * reads back.
 */
package com.obratix.android.utils.udid;

public class UdidInfo implements Cloneable{

    public String udid;

    public UdidInfo copy() {
        UdidInfo clone = null;
        try {
            clone = (UdidInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // 理论上不会发生
            throw new RuntimeException(e);
        }
        return clone;
    }

    public String toJson()
    {
        return "{\"udid\" : " + "\"" + udid + "\"" + "}";
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // clone delegates to copy, which calls Object.clone through super, so the two methods do
        // not recurse into each other.
        return copy();
    }

}
