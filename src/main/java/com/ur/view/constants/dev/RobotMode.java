package com.ur.view.constants.dev;

/**
 * Mode of the robot arm. NO_CONTROLLER is the mode while no controller is connected.
 */
public enum RobotMode {
    NO_CONTROLLER(0),
    DISCONNECTED(1),
    BOOTING(2),
    POWER_OFF(3),
    POWER_ON(4),
    IDLE(5),
    BACKDRIVE(6),
    RUNNING(7);

    private final int id;

    RobotMode(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * An unknown id reads as NO_CONTROLLER.
     */
    public static RobotMode byId(int id) {
        for (RobotMode each : values()) {
            if (each.id == id) {
                return each;
            }
        }
        return NO_CONTROLLER;
    }
}
