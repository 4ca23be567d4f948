package com.obratix.android.model;

/**
 * The answer to a free-data-flow query: the client's ip and public ip, flag and product,
 * and the url to open.
 */
public class FlowResult {
    private String ip;
    private String pip;
    private int flag;
    private int product;
    private String targetUrl;

    /**
     * For use with setters. ip, pip and product have no setters, so only the other constructors
     * fill them.
     */
    public FlowResult() {
    }

    public FlowResult(String ip, String pip, int flag, int product, String mcode) {
        this.ip = ip;
        this.pip = pip;
        this.flag = flag;
        this.product = product;
    }

    /**
     * Same as the five-argument form plus the url to open; without it, targetUrl stays null until
     * setTargetUrl.
     */
    public FlowResult(String ip, String pip, int flag, int product, String mcode, String targetUrl) {
        this(ip, pip, flag, product, mcode);
        this.targetUrl = targetUrl;
    }

    public String getIp() {
        return ip;
    }

    public String getPip() {
        return pip;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getProduct() {
        return product;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
