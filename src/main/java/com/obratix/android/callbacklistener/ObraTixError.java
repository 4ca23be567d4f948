package com.obratix.android.callbacklistener;

/**
 * An error code and its text, as the game receives them.
 */
public class ObraTixError {
    private final int errorCode;
    private final String errorMessage;

    /**
     * Both values are kept as given, with no check; a null message prints as "null" in toString.
     */
    public ObraTixError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "ObraTixError{code=" + errorCode + ", message=" + errorMessage + "}";
    }
}
