package com.obratix.android.model;

/**
 * The parameters of a Heepay payment, as the order answer gives them.
 */
public class HeepayParams {
    /**
     * Every field starts null and is filled through the setters; nothing here checks the values.
     */
    private String version;
    private String agentId;
    private String agentBillId;
    private String agentBillTime;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getAgentBillId() {
        return agentBillId;
    }

    public void setAgentBillId(String agentBillId) {
        this.agentBillId = agentBillId;
    }

    public String getAgentBillTime() {
        return agentBillTime;
    }

    public void setAgentBillTime(String agentBillTime) {
        this.agentBillTime = agentBillTime;
    }
}
