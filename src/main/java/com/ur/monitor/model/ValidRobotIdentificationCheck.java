/*
 * Guards the building of a RobotIdentification. check reads the type digit of a known serial
 * through SerialInfoExtractor and throws SerialNumberIsIncorrectForRobotType when it names another
 * type.
 */
package com.ur.monitor.model;

import com.ur.view.constants.dev.RobotType;

/**
 * Checks that a known serial number belongs to the given robot type. An unknown serial or an
 * undefined type passes.
 */
public class ValidRobotIdentificationCheck {

    public static class SerialNumberIsIncorrectForRobotType extends RuntimeException {
        public SerialNumberIsIncorrectForRobotType(SerialNumber serialNumber, RobotType robotType) {
            super("Serial number " + serialNumber + " is not one of a " + robotType);
        }
    }

    public static void check(SerialNumber serialNumber, RobotType robotType) {
        if (!serialNumber.isKnown() || robotType == RobotType.UNDEFINED) {
            return;
        }
        RobotType serialType;
        // A serial that is not ten digits, or whose fifth digit is not 1, 2 or 3, throws the same
        // mismatch exception as a wrong type. For example, serial 2015312345 with type UR5 has a
        // fifth digit of 3, which is UR3, so it throws.
        try {
            serialType = new SerialInfoExtractor(serialNumber.toString()).robotType();
        } catch (IllegalArgumentException e) {
            throw new SerialNumberIsIncorrectForRobotType(serialNumber, robotType);
        }
        if (serialType != robotType) {
            throw new SerialNumberIsIncorrectForRobotType(serialNumber, robotType);
        }
    }
}
