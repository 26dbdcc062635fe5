package com.ur.polyscope.controllerinterface;

/**
 * Sends script text to the controller.
 */
public interface SendToController {
    void send(String script);
}
