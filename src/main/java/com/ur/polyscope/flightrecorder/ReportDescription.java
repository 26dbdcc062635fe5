package com.ur.polyscope.flightrecorder;

/**
 * A flight report asked for: its id and whether it has been written.
 */
public class ReportDescription {

    private final String reportId;
    private volatile boolean completed;

    public ReportDescription(String reportId) {
        this.reportId = reportId;
    }

    public String getReportId() {
        return reportId;
    }

    public boolean isCompleted() {
        return completed;
    }

    void setCompleted() {
        completed = true;
    }
}
