package gui.program.calibration;

import gui.program.KinematicsCalibration;
import gui.program.ProgramRootNode;

/**
 * Prepares a program's waypoints before a program correction is applied, for one robot
 * generation. Returns true when the program is ready for the correction.
 */
public interface ProgramCorrectionKinematicStrategy {
    boolean prepareProgramKinematicsCalibrationForCorrection(ProgramRootNode program, KinematicsCalibration calibration);
}
