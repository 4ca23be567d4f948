/*
 * Wraps a list of ReportModel records; logs starts as an empty ArrayList and getLogs returns that
 * same list, so callers can add to it directly, while setLogs replaces it, even with null.
 */
package com.base.track.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReportModelList implements Serializable {
    List<ReportModel> logs = new ArrayList<>();

    public List<ReportModel> getLogs() {
        return logs;
    }

    public void setLogs(List<ReportModel> logs) {
        this.logs = logs;
    }
}
