package com.ur.monitor.model;

import java.util.Arrays;

/**
 * The six joint angles of the arm, in radians. A new vector is undefined until a joint is set;
 * its joints then read as zero.
 */
public class JointPositionVector implements Cloneable {
    public static final int NUMBER_OF_JOINTS = 6;

    private double[] joints = new double[NUMBER_OF_JOINTS];
    private boolean undefined = true;

    public JointPositionVector() {
    }

    public JointPositionVector(JointPositionVector other) {
        set(other);
    }

    /**
     * Copies the joints and the undefined state of other. A null other makes this undefined.
     */
    public void set(JointPositionVector other) {
        if (other == null) {
            joints = new double[NUMBER_OF_JOINTS];
            undefined = true;
        } else {
            joints = other.joints.clone();
            undefined = other.undefined;
        }
    }

    public void setJoint(int joint, double angle) {
        joints[joint] = angle;
        undefined = false;
    }

    public double getJoint(int joint) {
        return joints[joint];
    }

    public boolean isUndefined() {
        return undefined;
    }

    /**
     * True when both are defined and every joint differs by at most epsilon, or both are undefined.
     */
    public boolean epsilonEquals(JointPositionVector other, double epsilon) {
        if (other == null || undefined != other.undefined) {
            return false;
        }
        for (int i = 0; i < NUMBER_OF_JOINTS; i++) {
            if (!(Math.abs(joints[i] - other.joints[i]) <= epsilon)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public JointPositionVector clone() {
        return new JointPositionVector(this);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof JointPositionVector)) {
            return false;
        }
        JointPositionVector other = (JointPositionVector) o;
        return undefined == other.undefined && Arrays.equals(joints, other.joints);
    }

    @Override
    public int hashCode() {
        return 31 * Arrays.hashCode(joints) + (undefined ? 1 : 0);
    }

    /**
     * The script list literal, for example [0.0, -1.57, 0.0, -1.57, 0.0, 0.0].
     */
    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("[");
        for (int i = 0; i < NUMBER_OF_JOINTS; i++) {
            if (i > 0) {
                s.append(", ");
            }
            s.append(joints[i]);
        }
        return s.append(']').toString();
    }
}
