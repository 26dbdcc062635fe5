package gui.polyscope;

import javax.inject.Singleton;

/**
 * Whether the robot is being calibrated, in which case a changed robot is expected and not
 * reported.
 */
@Singleton
public class CalibrationModeService {

    public enum CalibrationMode {
        NORMAL_MODE, CALIBRATION_MODE
    }

    private volatile CalibrationMode mode = CalibrationMode.NORMAL_MODE;

    public CalibrationMode getMode() {
        return mode;
    }

    public void setMode(CalibrationMode mode) {
        this.mode = mode;
    }
}
