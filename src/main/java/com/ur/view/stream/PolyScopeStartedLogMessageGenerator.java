/*
 * Posts one text log message with the software version and the robot identification as soon as the
 * generator is constructed. All the work happens in the constructor, so each construction sends
 * one message, marked as coming from the GUI, to every subscriber.
 */
package com.ur.view.stream;

import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.monitor.model.RobotIdentification;
import com.ur.polyscope.version.VersionSite;
import com.ur.view.constants.comm.RobotMessageType;
import com.ur.view.constants.errorcodes.MessageSource;

import javax.inject.Inject;
import javax.inject.Provider;

public class PolyScopeStartedLogMessageGenerator {

    @Inject
    public PolyScopeStartedLogMessageGenerator(Provider<RobotIdentification> robotIdentificationProvider, VersionSite versionSite) {
        RobotMessage robotMessage = new RobotMessage();
        robotMessage.message = versionSite.getUrSoftwareVersion() + " " + robotIdentificationProvider.get();
        robotMessage.type = RobotMessageType.TEXT;
        robotMessage.timestamp = -1;
        robotMessage.source = MessageSource.GUI;

        robotMessage.notifyAllSubscribers();
    }
}
