package com.ur.polyscope.controllerinterface;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads the frames of one message type from the controller stream. A frame is an int holding the
 * whole frame length (header included), a byte holding the message type, then the body. Robot
 * state, robot message and request reply frames are read by ControllerSocket itself.
 */
public interface MessageConsumer {
    int ROBOT_STATE = 16;
    int ROBOT_MESSAGE = 20;
    int HMC_MESSAGE = 25;
    int MODBUS_INFO = 30;
    int VARIABLES_UPDATE = 35;

    int getMessageType();

    /**
     * Reads the body of one frame of messageSize bytes and returns the bytes read; the rest of
     * the body is skipped.
     */
    int consume(DataInput stream, int messageSize) throws IOException;
}
