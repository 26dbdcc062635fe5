package com.ur.view.constants.dev;

/**
 * Safety mode of the robot. The id grows with the severity, so a higher id outranks a lower one.
 */
public enum SafetyMode {
    NORMAL(1),
    REDUCED(2),
    PROTECTIVE_STOP(3),
    RECOVERY(4),
    SYSTEM_EMERGENCY_STOP(5),
    ROBOT_EMERGENCY_STOP(6),
    VIOLATION(7),
    FAULT(8);

    private final int id;

    SafetyMode(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * An unknown id reads as NORMAL.
     */
    public static SafetyMode byId(int id) {
        for (SafetyMode each : values()) {
            if (each.id == id) {
                return each;
            }
        }
        return NORMAL;
    }
}
