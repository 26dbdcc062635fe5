package com.ur.log.logentry.robotmessage;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads the body of one type of robot message from the controller into the message. Consumers are
 * extensions keyed by their RobotMessageType.
 */
public interface RobotMessageConsumer {

    /**
     * True when the message is to be notified to the RobotMessageListeners once it is read.
     */
    boolean sendNotification();

    /**
     * Reads the message body and returns the number of bytes read.
     */
    int consume(DataInput stream, int messageLength, RobotMessage robotMessage) throws IOException;
}
