package com.ur.polyscope.controllerinterface;

import java.io.DataInput;

/**
 * Asks the controller a request and reads its reply.
 */
public interface RequestFromController {
    /**
     * The reply bytes; an empty input when no reply came in time.
     */
    DataInput sendAndWait(String request);

    void close();
}
