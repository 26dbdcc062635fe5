package com.ur.polyscope.controllerinterface;

import com.ur.monitor.RobotState;
import com.ur.view.constants.comm.RobotStatePackageType;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads the packages of one type from the robot state frames. A package is an int holding the
 * whole package length (header included), a byte holding the package type, then the body.
 */
public interface RobotStatePackageConsumer {
    RobotStatePackageType getPackageType();

    /**
     * Called once, before the first package, with the robot state that ControllerSocket keeps up
     * to date.
     */
    void initialize(RobotState robotState);

    /**
     * Reads the body of one package of packageSize bytes and returns the bytes read; the rest of
     * the body is skipped.
     */
    int consume(DataInput stream, int packageSize) throws IOException;
}
