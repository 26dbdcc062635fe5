/*
 * Compares the tool pose the controller computes for a set of joint angles with the pose derived
 * from the kinematics the controller sends. KINEMATICS_INFO packages reach a
 * KinematicCalibrationModelSource through the KinematicsInfoPackageConsumer given to
 * ControllerSocket.initialize, and lastProvider exposes the newest calibration. The test waits for
 * one and checks it is linearized with a valid checksum. It then asks the controller through HMC
 * for the pose, and every element must agree within 1e-9.
 */
package com.ur.view.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.controllerinterface.ControllerSocket;
import com.ur.polyscope.controllerinterface.MessageConsumer;
import com.ur.polyscope.controllerinterface.RobotStatePackageConsumer;
import com.ur.polyscope.controllerinterface.StandInControllerProcess;
import com.ur.view.constants.dev.CalibrationStatus;
import com.ur.view.hmc.HMC;

import gui.program.KinematicsCalibration;

import java.util.Collections;

import javax.inject.Provider;

import org.junit.Test;

public class ControllerSocketKinematicsTest {

    @Test
    public void kinematicsFromTheControllerGiveTheToolPoseTheControllerReports() throws Exception {
        StandInControllerProcess.connect();
        KinematicCalibrationModelSource source = new KinematicCalibrationModelSource();
        // Its get gives null until a calibration has arrived, which the wait loop below relies on.
        Provider<KinematicsCalibration> latest = source.recipe().lastProvider();
        ControllerSocket.initialize(Collections.<MessageConsumer>emptySet(),
                Collections.<RobotStatePackageConsumer>singleton(new KinematicsInfoPackageConsumer(source)));

        // Polls every 50 ms for at most 5 s; if nothing arrives, null fails the next assertion
        // with its message.
        long deadline = System.currentTimeMillis() + 5000;
        while (latest.get() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        KinematicsCalibration calibration = latest.get();
        assertNotNull("no KINEMATICS_INFO package arrived", calibration);
        assertEquals(CalibrationStatus.LINEARIZED, calibration.getStatus());
        assertTrue(calibration.isValidChecksum());

        JointPositionVector q = new JointPositionVector();
        double[] joints = {0.3, -1.2, 1.1, -0.4, 0.7, 0.2};
        for (int i = 0; i < joints.length; i++) {
            q.setJoint(i, joints[i]);
        }
        Pose6d fromController = new HMC().getTCPPose(q);
        assertNotNull("the controller did not answer get_tcp_pose", fromController);
        // getBaseToEnd gives the transform for q, turned into a Pose6d so both poses compare
        // element by element.
        Pose6d fromCalibration = Pose6d.getPose6dEquivalentOfTransform3D(calibration.getBaseToEnd(q));
        assertArrayEquals(fromCalibration.toArray(), fromController.toArray(), 1e-9);
    }
}
