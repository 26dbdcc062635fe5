/*
 * Singleton listener that writes controller link events to the robot's log as text messages.
 * Establishing the link is logged at INFO, and losing it or failing to send is logged at WARNING,
 * each with localized text.
 */
package com.ur.view.controllerinterface;

import com.ur.log.logentry.robotmessage.RobotMessageProducer;
import com.ur.polyscope.controllerinterface.ControllerConnectionListener;
import com.ur.view.constants.errorcodes.ReportLevel;

import gui.tools.LanguagePack;

import javax.inject.Singleton;

/**
 * Puts the changes of the controller link into the robot's log.
 */
@Singleton
public class RobotMessageConnectionListener implements ControllerConnectionListener {

    /**
     * The listener creates this single producer itself, and all three events go through it.
     */
    private final RobotMessageProducer producer = new RobotMessageProducer();

    @Override
    public void connectionEstablished() {
        producer.generateTextAndNotify(ReportLevel.INFO, LanguagePack.getText("Controller_connection_established"));
    }

    @Override
    public void connectionLost() {
        producer.generateTextAndNotify(ReportLevel.WARNING, LanguagePack.getText("Controller_connection_lost"));
    }

    @Override
    public void failedToSendMessage(String message) {
        // The unsent message follows the localized text after a single space, so it appears
        // verbatim in the log entry.
        producer.generateTextAndNotify(ReportLevel.WARNING, LanguagePack.getText("Controller_send_failed") + " " + message);
    }
}
