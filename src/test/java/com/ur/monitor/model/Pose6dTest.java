/*
 * Checks Pose6d against Transform3D: a pose turned into a transform and back gives the same six
 * numbers, a half turn included; changing a tool offset keeps the flange it was applied to; and
 * forward kinematics from KinematicsCalibration match poses worked out by hand. Every number
 * comparison goes through the local helper with a tolerance of 1e-9.
 */
package com.ur.monitor.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ur.view.constants.dev.CalibrationStatus;
import com.ur.view.constants.dev.RobotMode;

import gui.program.KinematicsCalibration;

import javax.media.j3d.Transform3D;

import org.junit.Test;

public class Pose6dTest {

    @Test
    public void poseSurvivesTheRoundTripThroughATransform() {
        Pose6d pose = new Pose6d(0.1, -0.2, 0.3, 0.4, -1.1, 2.0);
        Transform3D transform = pose.getTransform3D();
        assertArrayEquals(pose.toArray(), Pose6d.getPose6dEquivalentOfTransform3D(transform).toArray());
        // toString lists position then rotation in order, inside p[...].
        assertEquals("p[0.1, -0.2, 0.3, 0.4, -1.1, 2.0]", pose.toString());
    }

    @Test
    public void halfTurnSurvivesTheRoundTrip() {
        // A rotation of pi about y is the edge case for turning a rotation matrix back into a
        // rotation vector, since the sine of the angle is zero there.
        Pose6d pose = new Pose6d(0, 0, 0, 0, Math.PI, 0);
        assertArrayEquals(pose.toArray(), Pose6d.getPose6dEquivalentOfTransform3D(pose.getTransform3D()).toArray());
    }

    @Test
    public void modifiedOffsetKeepsTheFlange() {
        Pose6d flange = new Pose6d(0.4, 0.1, 0.5, 0, Math.PI, 0);
        Pose6d oldOffset = new Pose6d(0, 0, 0.1, 0, 0, 0);
        Pose6d newOffset = new Pose6d(0, 0.05, 0.2, 0, 0, 0.3);
        // tool is the old offset carried by the flange transform; swapping oldOffset for newOffset
        // must equal applying newOffset to the flange directly.
        Pose6d tool = oldOffset.getTransformed(flange.getTransform3D());
        Pose6d moved = tool.getPoseWithModifiedOffset(oldOffset, newOffset);
        assertArrayEquals(newOffset.getTransformed(flange.getTransform3D()).toArray(), moved.toArray());
    }

    @Test
    public void forwardKinematicsOfAKnownJointVector() {
        double[] zero = new double[6];
        // Link lengths 0.5 and 0.3 in one plane: joint 1 at +90 degrees and joint 2 at -90 degrees
        // put the end at (0.3, 0.5, 0) with no rotation.
        KinematicsCalibration planar = new KinematicsCalibration(zero, new double[] {0.5, 0.3, 0, 0, 0, 0}, zero, zero,
                new int[] {1, 2, 3, 4, 5, 6}, CalibrationStatus.LINEARIZED, RobotMode.RUNNING);
        JointPositionVector q = new JointPositionVector();
        q.setJoint(0, Math.PI / 2);
        q.setJoint(1, -Math.PI / 2);
        assertArrayEquals(new double[] {0.3, 0.5, 0, 0, 0, 0}, Pose6d.getPose6dEquivalentOfTransform3D(planar.getBaseToEnd(q)).toArray());

        // Base height 0.2 with a quarter twist, then a link of 0.4: the end is at (0.4, 0, 0.2),
        // turned a quarter about x.
        KinematicsCalibration twisted = new KinematicsCalibration(zero, new double[] {0, 0.4, 0, 0, 0, 0},
                new double[] {0.2, 0, 0, 0, 0, 0}, new double[] {Math.PI / 2, 0, 0, 0, 0, 0}, new int[] {1, 2, 3, 4, 5, 6},
                CalibrationStatus.LINEARIZED, RobotMode.RUNNING);
        // Only joint 0 is set, to zero; the other joints keep what a new vector holds.
        JointPositionVector home = new JointPositionVector();
        home.setJoint(0, 0);
        assertArrayEquals(new double[] {0.4, 0, 0.2, Math.PI / 2, 0, 0}, Pose6d.getPose6dEquivalentOfTransform3D(twisted.getBaseToEnd(home)).toArray());
        // A calibration built in code is also expected to pass its own checksum check.
        assertTrue(twisted.isValidChecksum());
    }

    /**
     * Wraps JUnit's array check with a fixed tolerance, small enough to catch real errors but wide
     * enough for rounding in the trigonometry.
     */
    private static void assertArrayEquals(double[] expected, double[] actual) {
        org.junit.Assert.assertArrayEquals(expected, actual, 1e-9);
    }
}
