package com.ur.monitor.model;

import com.ur.view.constants.dev.RobotType;

/**
 * Serial number and type of the robot. Building one checks that the serial fits the type.
 */
public final class RobotIdentification {
    public static final RobotIdentification UNDEFINED = new RobotIdentification(SerialNumber.UNKNOWN_SERIAL, RobotType.UNDEFINED);

    private final SerialNumber serialNumber;
    private final RobotType robotType;

    /**
     * @throws ValidRobotIdentificationCheck.SerialNumberIsIncorrectForRobotType when a known
     *         serial belongs to another type
     */
    public RobotIdentification(SerialNumber serialNumber, RobotType robotType) {
        ValidRobotIdentificationCheck.check(serialNumber, robotType);
        this.serialNumber = serialNumber;
        this.robotType = robotType;
    }

    public static RobotIdentification withUnknownSerial(RobotType robotType) {
        return new RobotIdentification(SerialNumber.UNKNOWN_SERIAL, robotType);
    }

    public RobotType getRobotType() {
        return robotType;
    }

    /**
     * True when both the serial and the type are known.
     */
    public boolean isSpecified() {
        return serialNumber.isKnown() && robotType != RobotType.UNDEFINED;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RobotIdentification)) {
            return false;
        }
        RobotIdentification other = (RobotIdentification) o;
        return serialNumber.equals(other.serialNumber) && robotType == other.robotType;
    }

    @Override
    public int hashCode() {
        return 31 * serialNumber.hashCode() + robotType.hashCode();
    }

    @Override
    public String toString() {
        return robotType + " " + serialNumber;
    }
}
