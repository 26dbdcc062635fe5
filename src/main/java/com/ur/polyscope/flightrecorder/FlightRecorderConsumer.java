package com.ur.polyscope.flightrecorder;

/**
 * Handed the flight recorder and its reporter once they run.
 */
public interface FlightRecorderConsumer {

    void setFlightRecorder(FlightRecorder flightRecorder, FlightRecorderReporter flightRecorderReporter);
}
