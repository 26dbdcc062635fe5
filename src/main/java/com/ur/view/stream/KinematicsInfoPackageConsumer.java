/*
 * Decodes a kinematics-info robot state package into a KinematicsCalibration and publishes it
 * through the calibration model source. It reports the KINEMATICS_INFO package type. initialize
 * must supply the shared robot state before any consume call. The decoded values are combined with
 * the robot mode that state holds at that moment.
 */
package com.ur.view.stream;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.controllerinterface.RobotStatePackageConsumer;
import com.ur.view.constants.comm.RobotStatePackageType;
import com.ur.view.constants.dev.CalibrationStatus;

import gui.program.KinematicsCalibration;

import java.io.DataInput;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
class KinematicsInfoPackageConsumer implements RobotStatePackageConsumer {

    /**
     * This byte count equals the reads below when there are six joints: 6×4 checksum bytes + 4×6×8
     * double bytes + 4 status bytes = 220.
     */
    private final static int SIZE_IN_BYTES = 220;
    private RobotState robotState;
    private final KinematicCalibrationModelSource kinematicCalibrationModelSource;

    @Inject
    public KinematicsInfoPackageConsumer(KinematicCalibrationModelSource kinematicCalibrationModelSource) {
        this.kinematicCalibrationModelSource = kinematicCalibrationModelSource;
    }

    @Override
    public RobotStatePackageType getPackageType() {
        return RobotStatePackageType.KINEMATICS_INFO;
    }

    public int consume(DataInput stream, int packageSize) throws IOException {
        int[] jointChecksum = new int[JointPositionVector.NUMBER_OF_JOINTS];
        double[] deltaTheta = new double[JointPositionVector.NUMBER_OF_JOINTS];
        double[] a = new double[JointPositionVector.NUMBER_OF_JOINTS];
        double[] d = new double[JointPositionVector.NUMBER_OF_JOINTS];
        double[] alpha = new double[JointPositionVector.NUMBER_OF_JOINTS];

        // Fields arrive grouped by kind, not by joint: all checksums, then all delta-theta, a, d
        // and alpha values, then the status, so the loop order must match the wire order.
        for (int x = 0; x < JointPositionVector.NUMBER_OF_JOINTS; x++)
            jointChecksum[x] = stream.readInt();

        for (int x = 0; x < JointPositionVector.NUMBER_OF_JOINTS; x++)
            deltaTheta[x] = stream.readDouble();

        for (int x = 0; x < JointPositionVector.NUMBER_OF_JOINTS; x++)
            a[x] = stream.readDouble();

        for (int x = 0; x < JointPositionVector.NUMBER_OF_JOINTS; x++)
            d[x] = stream.readDouble();

        for (int x = 0; x < JointPositionVector.NUMBER_OF_JOINTS; x++)
            alpha[x] = stream.readDouble();

        int calibrationStatus = stream.readInt();

        // The mode is the one current in robotState when the package is decoded, not a value read
        // from the package.
        KinematicsCalibration calibration = new KinematicsCalibration(deltaTheta, a, d, alpha, jointChecksum, CalibrationStatus.byId(calibrationStatus), robotState.robotMode);
        kinematicCalibrationModelSource.emit(calibration);

        // packageSize is not used; the fixed size is returned whatever the package reports.
        return SIZE_IN_BYTES;
    }

    public void initialize(RobotState robotState) {
        this.robotState = robotState;
    }
}
