package com.ur.polyscope.controllerinterface;

/**
 * Told when the link to the controller comes up or drops, and when a message could not be sent.
 */
public interface ControllerConnectionListener {
    void connectionEstablished();

    void connectionLost();

    void failedToSendMessage(String message);
}
