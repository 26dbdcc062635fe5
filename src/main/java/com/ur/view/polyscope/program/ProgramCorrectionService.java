package com.ur.view.polyscope.program;

import com.ur.monitor.model.RobotIdentification;

import gui.program.KinematicsCalibration;
import gui.program.ProgramRootNode;

/**
 * Corrects the waypoints of a program taught on another robot, or on this robot before it was
 * recalibrated, so the program reaches the same tool poses on the robot as it is now.
 */
public interface ProgramCorrectionService {
    /**
     * True when a correction exists for a program made with the given installation, kinematics
     * and robot.
     */
    boolean isProgramCorrectionApplicable(String installationFileName, KinematicsCalibration programKinematics,
            RobotIdentification programRobot);

    /**
     * Applies the correction to the program; true when it was applied.
     */
    boolean applyProgramCorrection(String installationFileName, ProgramRootNode program);

    /**
     * Bound when no correction service is installed: no correction is ever applicable.
     */
    class DummyProgramCorrectionService implements ProgramCorrectionService {
        @Override
        public boolean isProgramCorrectionApplicable(String installationFileName,
                KinematicsCalibration programKinematics, RobotIdentification programRobot) {
            return false;
        }

        @Override
        public boolean applyProgramCorrection(String installationFileName, ProgramRootNode program) {
            return false;
        }
    }
}
