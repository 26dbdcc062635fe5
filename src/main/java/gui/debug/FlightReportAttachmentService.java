/*
 * Attaches flight recorder incident reports to robot messages. Until setFlightRecorder is called,
 * the incidentReporter field holds a reporter that only logs that reporting is skipped; afterwards
 * it holds a FlightRecorderIncidentReporter. That reporter asks the recorder for an incident
 * report, puts an IncompleteAttachment carrying the report id on the message, waits for the report
 * to complete, and then swaps in a FlightReportAttachment that streams the finished report.
 */
package gui.debug;

import com.ur.log.logentry.robotmessage.IncompleteAttachment;
import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.polyscope.flightrecorder.FlightRecorder;
import com.ur.polyscope.flightrecorder.FlightRecorderConsumer;
import com.ur.polyscope.flightrecorder.FlightRecorderReporter;
import com.ur.polyscope.flightrecorder.ReportDescription;
import com.ur.util.Waiting;
import com.ur.util.logging.Log;
import com.ur.view.gui.threading.WorkerDeamon;

import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

@Singleton
public class FlightReportAttachmentService implements FlightRecorderConsumer {
    /**
     * Default until a recorder is set; it overrides both no-op methods only to log.
     */
    private IncidentReporter incidentReporter = new IncidentReporter() {
        @Override
        public void reportIncident(RobotMessage robotMessage) {
            Log.info("Skipping incident reporting - no flight recorder attached");
        }

        @Override
        public void reportIncident(RobotMessage robotMessage,Throwable exception) {
            Log.info("Skipping incident reporting - no flight recorder attached. Exception: "+exception.getMessage());
        }
    };

    FlightReportAttachmentService() {
    }

    public void enrichReport(RobotMessage robotMessage) {
        incidentReporter.reportIncident(robotMessage);
    }

    public void enrichReport(RobotMessage robotMessage,Throwable exception) {
        incidentReporter.reportIncident(robotMessage,exception);
    }

    @Override
    public void setFlightRecorder(FlightRecorder flightRecorder, FlightRecorderReporter flightRecorderReporter) {
        // Only messages enriched after this call use the recorder; earlier ones are left as they
        // were.
        this.incidentReporter = new FlightRecorderIncidentReporter(flightRecorder, flightRecorderReporter);
    }

    private class IncidentReporter {
        public void reportIncident(RobotMessage robotMessage) {

        }

        public void reportIncident(RobotMessage robotMessage,Throwable exception) {

        }
    }

    class FlightRecorderIncidentReporter extends IncidentReporter {
        /**
         * Passed to the recorder as the delay argument in milliseconds; an incident with an
         * exception uses the shorter 1000 ms value instead.
         */
        private static final int REPORTING_DELAY_MS = 5000;
        private static final int REPORTING_DELAY_AFTER_EXCEPTION_MS = 1000;

        private final FlightRecorder flightRecorder;
        private final FlightRecorderReporter flightRecorderReporter;

        public FlightRecorderIncidentReporter(FlightRecorder flightRecorder,
                FlightRecorderReporter flightRecorderReporter) {
            this.flightRecorder = flightRecorder;
            this.flightRecorderReporter = flightRecorderReporter;
        }

        @Override
        public void reportIncident(RobotMessage robotMessage) {
            ReportDescription reportDescription = flightRecorder.reportIncident(REPORTING_DELAY_MS);
            // A null description means the recorder produced no report, so the message keeps
            // whatever attachment it already had.
            if (reportDescription != null) {
                enrichAndReplaceWhenCompleted(robotMessage, reportDescription);
            }
        }

        @Override
        public void reportIncident(RobotMessage robotMessage,Throwable exception) {
            ReportDescription reportDescription = flightRecorder.reportIncident(exception,REPORTING_DELAY_AFTER_EXCEPTION_MS);
            if (reportDescription != null) {
                enrichAndReplaceWhenCompleted(robotMessage, reportDescription);
            }
        }

        private void enrichAndReplaceWhenCompleted(RobotMessage robotMessage,ReportDescription reportDescription) {
            Log.info("Generating report: "+reportDescription.getReportId());
            // The placeholder is set first so the message carries the report id while the report
            // is still being written.
            robotMessage.setAttachment(new IncompleteAttachment(reportDescription.getReportId()));
            updateFlightReportAttachment(robotMessage,reportDescription);
        }

        @WorkerDeamon(name = "Update-FlightReport-Attachment")
        private void updateFlightReportAttachment(RobotMessage robotMessage,ReportDescription reportDescription) {
        	
            // Polls ReportCompleted through Waiting.until with 120 and 2 in seconds; when it
            // returns false the IncompleteAttachment stays on the message and only an error is
            // logged.
            if (Waiting.until(new ReportCompleted(reportDescription), 120, 2, TimeUnit.SECONDS)) {
                replaceReportWithActualFlightReportFile(robotMessage,reportDescription);
            } else {
                Log.error("Flight reporter triggered. But, never completed: " + robotMessage.safetyMode
                        + (reportDescription != null ? reportDescription.getReportId() : ""));
            }
        }

        private void replaceReportWithActualFlightReportFile(RobotMessage robotMessage,ReportDescription reportDescription) {
            // The finished attachment reads the report through flightRecorderReporter, using the
            // same id as the placeholder it replaces.
            robotMessage.setAttachment(new FlightReportAttachment(reportDescription, flightRecorderReporter));
        }
    }

    /**
     * Adapts ReportDescription.isCompleted to the condition that Waiting.until polls.
     */
    private static class ReportCompleted implements Waiting.ItHappens {
        private final ReportDescription reportDescription;

        public ReportCompleted(ReportDescription reportDescription) {
            this.reportDescription = reportDescription;
        }

        @Override
        public boolean itHappened() {
            return reportDescription.isCompleted();
        }

    }
}
