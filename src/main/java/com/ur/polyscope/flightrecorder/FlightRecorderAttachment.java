package com.ur.polyscope.flightrecorder;

import java.io.IOException;
import java.io.InputStream;

/**
 * One entry of a flight report: its name in the report and its data.
 */
public interface FlightRecorderAttachment {

    InputStream openStream() throws IOException;

    String getName();
}
