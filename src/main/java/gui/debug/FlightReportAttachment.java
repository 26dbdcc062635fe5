/*
 * Wraps a flight recorder report as a robot-message attachment, keyed by the report id and read
 * through the reporter that produced it.
 */
package gui.debug;

import com.ur.log.logentry.robotmessage.Attachment;
import com.ur.polyscope.flightrecorder.FlightRecorderReporter;
import com.ur.polyscope.flightrecorder.ReportDescription;

import java.io.File;
import java.io.InputStream;

public class FlightReportAttachment implements Attachment {

    private final ReportDescription reportDescription;
    private final FlightRecorderReporter selectedReporter;

    public FlightReportAttachment(ReportDescription reportDescription, FlightRecorderReporter selectedReporter) {
        this.reportDescription = reportDescription;
        this.selectedReporter = selectedReporter;
    }

    public boolean isAvailable() {
        return true;
    }

    @Override
    public InputStream exportFromStream() {
        // Asks the reporter for the report on each call; nothing is cached here.
        return selectedReporter.getReport(reportDescription.getReportId());
    }

    @Override
    public File exportToFile() {
        // Only names a file relative to the working directory, such as report_42.zip for id 42;
        // nothing is written to disk.
        return new File("report_" + reportDescription.getReportId() + ".zip");
    }

    @Override
    public String getId() {
        return reportDescription.getReportId();
    }

}
