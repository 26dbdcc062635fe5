package com.ur.polyscope.flightrecorder;

import com.ur.util.logging.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Hands out the written flight reports: each is a zip file in the reports folder.
 */
public class FlightRecorderReporter {

    private final File reportDirectory;

    public FlightRecorderReporter(File reportDirectory) {
        this.reportDirectory = reportDirectory;
    }

    File getReportFile(String reportId) {
        return new File(reportDirectory, "report_" + reportId + ".zip");
    }

    /**
     * The zip of the report, or null when there is no such report.
     */
    public InputStream getReport(String reportId) {
        try {
            return new FileInputStream(getReportFile(reportId));
        } catch (FileNotFoundException e) {
            Log.warning("No flight report " + reportId);
            return null;
        }
    }
}
