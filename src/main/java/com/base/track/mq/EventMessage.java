/*
 * Carries one tracking event and a type code telling the handler whether to store it, store and
 * send it at once, or send what is already stored; only the first two types read the bean.
 */
package com.base.track.mq;

import com.base.track.storage.database.BaseBean;

import java.io.Serializable;

public class EventMessage implements Serializable {
    /**
     * 只做存储
     */
    public static final int TYPE_ONLY_WRITE = 1;
    /**
     * 仅上报
     */
    public static final int TYPE_REPORT_LOCAL = 2;
    /**
     * 存储后立即上报
     */
    public static final int TYPE_WRITE_AND_REPORT = 3;

    private BaseBean baseBean;
    /**
     * Both constructors overwrite this, so the initial value never survives construction.
     */
    private int type = TYPE_WRITE_AND_REPORT;

    public EventMessage(int type) {
        this.type = type;
    }

    public EventMessage(int type, BaseBean baseBean) {
        this.type = type;
        this.baseBean = baseBean;
    }

    public BaseBean getBaseBean() {
        return baseBean;
    }

    public void setBaseBean(BaseBean baseBean) {
        this.baseBean = baseBean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
