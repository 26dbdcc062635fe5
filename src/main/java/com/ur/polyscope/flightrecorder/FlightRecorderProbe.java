package com.ur.polyscope.flightrecorder;

import java.io.PrintStream;
import java.util.List;

/**
 * A part of the program that tells a flight report what it knows: a text section and files.
 */
public interface FlightRecorderProbe {

    String getName();

    void write(PrintStream out);

    List<FlightRecorderAttachment> getFileAttachments();

    void start();

    void stop();
}
