/*
 * Callbacks a reporter runs after a batch upload succeeds or fails.
 */
package com.base.track.report;

public interface ReportStatus {
    void reportSuccess();
    void reportFailure();
}
