/*
 * Preparation step that leaves the program untouched and always reports success, so correction can
 * go ahead directly.
 */
package gui.program.calibration;

import gui.program.KinematicsCalibration;
import gui.program.ProgramRootNode;

public class G3ProgramCorrectionKinematicStrategy implements ProgramCorrectionKinematicStrategy {
    @Override
    public boolean prepareProgramKinematicsCalibrationForCorrection(ProgramRootNode program, KinematicsCalibration calibration) {
        // Nothing to do here
        return true;
    }
}
