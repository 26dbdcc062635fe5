package com.ur.polyscope.controllerinterface;

/**
 * A reply of the controller to a request: the id of the request and the reply bytes.
 */
public class HMCMessage {
    public final int id;
    public final byte[] buffer;

    public HMCMessage(int id, byte[] buffer) {
        this.id = id;
        this.buffer = buffer;
    }
}
