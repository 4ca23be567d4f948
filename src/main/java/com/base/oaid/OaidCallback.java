package com.base.oaid;

/**
 * Outcome of an OAID lookup: code 0 success, -1 failure; msg names the outcome; useTime is in
 * nanoseconds.
 */
public interface OaidCallback {
    /**
     * A useTime of 2_500_000 ns is 2.5 ms.
     */
    void onResult(int code, String msg, String oaid, long useTime);
}
