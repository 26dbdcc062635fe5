package com.ur.monitor.model;

import com.ur.view.constants.dev.RobotType;

/**
 * Reads what a serial number tells. A serial is ten digits: the four-digit year of manufacture,
 * one digit for the robot type (1 = UR5, 2 = UR10, 3 = UR3, as robot_type in the controller
 * configuration) and a five-digit running number.
 */
public class SerialInfoExtractor {
    private final String serial;

    public SerialInfoExtractor(String serial) {
        if (serial == null || !serial.trim().matches("\\d{10}")) {
            throw new IllegalArgumentException("Not a serial number: " + serial);
        }
        this.serial = serial.trim();
    }

    public RobotType robotType() {
        switch (serial.charAt(4)) {
            case '1': return RobotType.UR5;
            case '2': return RobotType.UR10;
            case '3': return RobotType.UR3;
            default: throw new IllegalArgumentException("Serial number " + serial + " names no robot type");
        }
    }
}
