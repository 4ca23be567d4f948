package com.base.deviceutils.exception;

/**
 * Enum pairing a result code with a message: SUCCESS holds C0000 with "success" and NULL holds
 * C0001 with "content is empty". Its constructor takes the code first and the message second.
 */
public enum ExceptionUtils{
    SUCCESS("C0000","成功"),
    NULL("C0001","内容为空");

    private String exceptionString;
    private String execptionCode;
    private ExceptionUtils(String execptionCode,String exceptionString){
        this.exceptionString = exceptionString;
        this.execptionCode = execptionCode;
    }

    public String getExceptionString() {
        return exceptionString;
    }

    public String getExecptionCode() {
        return execptionCode;
    }
}
