package com.ur.view.constants.dev;

/**
 * State of the robot's kinematics calibration as the controller reports it.
 */
public enum CalibrationStatus {
    NOT_INITIALIZED(0),
    NOT_LINEARIZED(1),
    LINEARIZED(2);

    private final int id;

    CalibrationStatus(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * An unknown id reads as NOT_INITIALIZED.
     */
    public static CalibrationStatus byId(int id) {
        for (CalibrationStatus each : values()) {
            if (each.id == id) {
                return each;
            }
        }
        return NOT_INITIALIZED;
    }
}
