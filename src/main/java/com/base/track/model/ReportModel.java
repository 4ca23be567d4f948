/*
 * Describes one log record: a timestamp, a level, a business event id, a request id and a string
 * key-value map, all as plain fields with getters and setters. ReportModelList gathers instances
 * in its logs list.
 */
package com.base.track.model;

import java.io.Serializable;
import java.util.Map;

public class ReportModel implements Serializable {
    String ts;//时间戳

    public String getTs() {
        return ts;
    }

    public String getLevel() {
        return level;
    }

    public String getTrace_id() {
        return trace_id;
    }

    public String getLog_id() {
        return log_id;
    }

    public Map<String, String> getKvs() {
        return kvs;
    }


    String level;//报警等级
    String log_id;//业务事件id
    String trace_id;//请求id
    /**
     * kvs starts null; setKvs stores the caller's map reference, so later changes to that map show
     * through getKvs.
     */
    Map<String, String> kvs;//字段key，value


    public void setTs(String ts) {
        this.ts = ts;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public void setTrace_id(String trace_id) {
        this.trace_id = trace_id;
    }

    public void setKvs(Map<String, String> kvs) {
        this.kvs = kvs;
    }

}
