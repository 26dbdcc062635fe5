/*
 * Collects what the program's probes know into zipped reports. start and stop pass through to
 * every probe. reportIncident returns a ReportDescription at once and schedules writeReport on a
 * single background thread after the delay. writeReport writes description.txt, built by describe
 * from the incident time, the optional exception and each probe's text section, and then adds the
 * probes' attachments through addEntry. The reporter shares the report folder and names the zip
 * files by report id, so reports can be fetched later by that id.
 */
package com.ur.polyscope.flightrecorder;

import com.ur.util.logging.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a flight report when an incident is reported: after the given delay, so that what
 * follows the incident is in it too, a zip with a description (the incident, its exception and
 * each probe's text) and the probes' file attachments.
 */
public class FlightRecorder {

    private final List<FlightRecorderProbe> probes;
    private final FlightRecorderReporter reporter;
    private final File reportDirectory;
    /**
     * One daemon thread writes the reports in the order they fall due, one at a time, and does not
     * keep the JVM running.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread result = new Thread(runnable, "FlightRecorder");
            result.setDaemon(true);
            return result;
        }
    });

    public FlightRecorder(Set<FlightRecorderProbe> probes, File reportDirectory) {
        // Copied into a list, so start, stop and describe walk the probes in one fixed order.
        this.probes = new ArrayList<FlightRecorderProbe>(probes);
        this.reportDirectory = reportDirectory;
        this.reporter = new FlightRecorderReporter(reportDirectory);
    }

    public FlightRecorderReporter getReporter() {
        return reporter;
    }

    public void start() {
        for (FlightRecorderProbe each : probes) {
            each.start();
        }
    }

    public void stop() {
        for (FlightRecorderProbe each : probes) {
            each.stop();
        }
        // By the executor's default policy, reports already scheduled still run after shutdown. A
        // later reportIncident is rejected with a RejectedExecutionException.
        executor.shutdown();
    }

    public ReportDescription reportIncident(int delayInMs) {
        return reportIncident(null, delayInMs);
    }

    public ReportDescription reportIncident(final Throwable exception, int delayInMs) {
        // The id is the current time down to the millisecond. Two incidents in the same
        // millisecond would share an id and so a report file.
        final ReportDescription description = new ReportDescription(new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date()));
        // Taken at the call, so the description gives the incident time and not the write time.
        final Date time = new Date();
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    writeReport(description, time, exception);
                    // Marked complete only after the zip is closed without error. After a failure
                    // the description stays incomplete.
                    description.setCompleted();
                } catch (IOException | RuntimeException e) {
                    Log.error("Could not write flight report " + description.getReportId(), e);
                }
            }
        }, delayInMs, TimeUnit.MILLISECONDS);
        return description;
    }

    private void writeReport(ReportDescription description, Date time, Throwable exception) throws IOException {
        if (!reportDirectory.isDirectory() && !reportDirectory.mkdirs()) {
            throw new IOException("Cannot create " + reportDirectory);
        }
        File target = reporter.getReportFile(description.getReportId());
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(target));
        try {
            zip.putNextEntry(new ZipEntry("description.txt"));
            zip.write(describe(description, time, exception));
            zip.closeEntry();
            // The first attachment with a given name wins. Later ones with the same name are
            // skipped, since a zip cannot hold two entries of one name.
            Set<String> names = new HashSet<String>();
            for (FlightRecorderProbe probe : probes) {
                List<FlightRecorderAttachment> attachments;
                try {
                    attachments = probe.getFileAttachments();
                } catch (RuntimeException e) {
                    Log.error("Probe " + probe.getName() + " gave no attachments", e);
                    continue;
                }
                for (FlightRecorderAttachment each : attachments) {
                    if (names.add(each.getName())) {
                        addEntry(zip, each);
                    }
                }
            }
        } finally {
            // Closing in finally releases the file even when writing fails partway.
            zip.close();
        }
        Log.info("Flight report written: " + target);
    }

    private byte[] describe(ReportDescription description, Date time, Throwable exception) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(bytes);
        out.println("Report " + description.getReportId() + ", incident at " + time);
        if (exception != null) {
            exception.printStackTrace(out);
        }
        for (FlightRecorderProbe each : probes) {
            out.println();
            out.println("== " + each.getName());
            try {
                each.write(out);
            } catch (RuntimeException e) {
                e.printStackTrace(out);
            }
        }
        out.flush();
        return bytes.toByteArray();
    }

    private static void addEntry(ZipOutputStream zip, FlightRecorderAttachment attachment) {
        try {
            InputStream in = attachment.openStream();
            try {
                zip.putNextEntry(new ZipEntry(attachment.getName()));
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
                    zip.write(buffer, 0, read);
                }
                zip.closeEntry();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Only the failing attachment is logged and left out; the rest of the report is still
            // written.
            Log.warning("Attachment " + attachment.getName() + " left out of the flight report", e);
        }
    }
}
