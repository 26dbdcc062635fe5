/*
 * Reports an incident to a FlightRecorder with one probe, waits for the report to complete, and
 * reads the resulting zip back entry by entry. The probe names itself, writes one line of state
 * and attaches a log file from a temporary folder. The description entry must hold the exception
 * and the probe's section, and the attached file must appear under its own name with its contents.
 */
package com.ur.polyscope.flightrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;

public class FlightRecorderTest {

    @Test
    public void anIncidentGivesAZipWithTheProbesTextAndFiles() throws Exception {
        File folder = Files.createTempDirectory("flightreports").toFile();
        final File log = new File(folder, "current.log");
        Files.write(log.toPath(), "the last lines".getBytes(StandardCharsets.UTF_8));
        // start and stop do nothing; the probe only has to supply its name, its text and one file.
        FlightRecorderProbe probe = new FlightRecorderProbe() {
            @Override
            public String getName() {
                return "Test probe";
            }

            @Override
            public void write(PrintStream out) {
                out.println("state: idle");
            }

            @Override
            public List<FlightRecorderAttachment> getFileAttachments() {
                return Collections.<FlightRecorderAttachment>singletonList(FlightRecorderFileAttachment.createFileAttachment(log));
            }

            @Override
            public void start() {
            }

            @Override
            public void stop() {
            }
        };
        // Reports are written to a reports subfolder of the same temporary folder.
        FlightRecorder recorder = new FlightRecorder(Collections.singleton(probe), new File(folder, "reports"));

        // reportIncident returns a description before the zip is necessarily done, so the loop
        // polls isCompleted every 50 ms for at most 100 rounds, about five seconds.
        ReportDescription report = recorder.reportIncident(new IllegalStateException("boom"), 0);
        for (int i = 0; i < 100 && !report.isCompleted(); i++) {
            Thread.sleep(50);
        }
        assertTrue(report.isCompleted());

        Map<String, String> entries = read(new ZipInputStream(recorder.getReporter().getReport(report.getReportId())));
        // The attachment is stored under its file name, current.log.
        assertEquals("the last lines", entries.get("current.log"));
        String description = entries.get("description.txt");
        assertTrue(description, description.contains("java.lang.IllegalStateException: boom"));
        assertTrue(description, description.contains("== Test probe") && description.contains("state: idle"));
        recorder.stop();
    }

    /**
     * Reads every entry into a map from entry name to its content decoded as UTF-8, then closes
     * the stream.
     */
    private static Map<String, String> read(ZipInputStream zip) throws IOException {
        Map<String, String> result = new HashMap<String, String>();
        byte[] buffer = new byte[1024];
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // read returns -1 at the end of the current entry, which ends this loop; getNextEntry
            // then moves to the next entry.
            for (int read = zip.read(buffer); read > 0; read = zip.read(buffer)) {
                bytes.write(buffer, 0, read);
            }
            result.put(entry.getName(), new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        }
        zip.close();
        return result;
    }
}
