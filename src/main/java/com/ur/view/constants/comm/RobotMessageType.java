package com.ur.view.constants.comm;

/**
 * Kinds of robot message. The id is the byte that names the kind in a robot message frame.
 */
public enum RobotMessageType {
    TEXT(0),
    KEY(1),
    ERROR_CODE(2),
    SAFETY_MODE(3),
    PROGRAM_LABEL(4),
    RUNTIME_EXCEPTION(5),
    FIRMWARE_UPDATE(6);

    private final int id;

    RobotMessageType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null for an id that names no kind.
     */
    public static RobotMessageType byId(int id) {
        for (RobotMessageType each : values()) {
            if (each.id == id) {
                return each;
            }
        }
        return null;
    }
}
