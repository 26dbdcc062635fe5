package com.ur.view.constants.errorcodes;

/**
 * Where a robot message comes from. The id is the byte that names the source in a robot message
 * frame.
 */
public enum MessageSource {
    GUI(0),
    CONTROLLER(1),
    ROBOT(2),
    SIMULATED_ROBOT(3);

    private final int id;

    MessageSource(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * An unknown id reads as CONTROLLER.
     */
    public static MessageSource byId(int id) {
        for (MessageSource each : values()) {
            if (each.id == id) {
                return each;
            }
        }
        return CONTROLLER;
    }
}
