package com.ur.log.logentry.robotmessage;

import com.ur.view.constants.errorcodes.ReportLevel;

/**
 * Makes text messages of this program for the robot's log and notifies them.
 */
public class RobotMessageProducer {

    /**
     * Notifies an information message with the text and returns it.
     */
    public RobotMessage generateAndNotify(String text) {
        return generateTextAndNotify(ReportLevel.INFO, text);
    }

    public RobotMessage generateTextAndNotify(ReportLevel level, String text) {
        RobotMessage robotMessage = new RobotMessage();
        robotMessage.warningLevel = level;
        robotMessage.message = text;
        robotMessage.notifyAllSubscribers();
        return robotMessage;
    }
}
