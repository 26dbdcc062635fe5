package com.ur.polyscope.controllerinterface;

import com.ur.log.logentry.robotmessage.RobotMessageProducer;
import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.view.constants.dev.RobotMode;
import com.ur.view.constants.errorcodes.ReportLevel;

import javax.inject.Singleton;

/**
 * Watches the robot mode in the robot state and tells the message subscribers (the log among them)
 * each time it changes.
 */
@Singleton
public class RobotModeChangeService implements RobotStateListener {
    private RobotMode lastRobotMode = RobotMode.NO_CONTROLLER;

    @Override
    public void updateRobotState(RobotState robotState) {
        RobotMode robotMode = robotState.robotMode;
        if (robotMode == lastRobotMode) {
            return;
        }
        ReportLevel level = robotMode == RobotMode.NO_CONTROLLER ? ReportLevel.WARNING : ReportLevel.INFO;
        new RobotMessageProducer().generateTextAndNotify(level, "Robot mode changed from " + lastRobotMode + " to " + robotMode);
        lastRobotMode = robotMode;
    }
}
