package com.base.deviceutils.entity;

/**
 * Mutable holder for three identifier strings, aaid, oaid and vaid, each read and written through
 * a plain getter and setter; every field is null until set.
 */
public class OaidBean {
    private String aaid;
    private String oaid;
    private String vaid;

    public String getAaid() {
        return aaid;
    }

    public String getOaid() {
        return oaid;
    }

    public String getVaid() {
        return vaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }
}
