package com.ur.log.logentry.robotmessage;

/**
 * Told of every robot message that is notified, whether from the controller or from this program.
 */
public interface RobotMessageListener {

    void handleRobotMessage(RobotMessage robotMessage);
}
