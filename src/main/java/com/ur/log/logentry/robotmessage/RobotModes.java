package com.ur.log.logentry.robotmessage;

import com.ur.view.constants.dev.RobotMode;

/**
 * Reads the joint modes of the robot state. A joint's mode id uses the numbers of RobotMode, so a
 * joint whose brakes are being released has the id of BACKDRIVE.
 */
public class RobotModes {

    public static final int JOINT_MODE_BRAKE_RELEASE = RobotMode.BACKDRIVE.getId();

    /**
     * True while any joint is in brake release.
     */
    public static boolean isInBrakeRelease(int[] jointModes) {
        for (int each : jointModes) {
            if (each == JOINT_MODE_BRAKE_RELEASE) {
                return true;
            }
        }
        return false;
    }
}
