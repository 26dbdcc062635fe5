/*
 * Holds a robot's per-joint kinematic parameters, joint checksums and calibration status, computes
 * forward kinematics from them, and compares two snapshots field by field. The constructor and
 * clone copy every array, so an instance never shares its arrays with the caller or with its
 * copies. The change checks compare within a small tolerance, while equals compares exactly.
 * Whether the kinematics are valid follows from the robot mode given at construction and can be
 * overridden later through the setter.
 */
package gui.program;

import com.ur.monitor.model.JointPositionVector;
import com.ur.view.constants.dev.CalibrationStatus;
import com.ur.view.constants.dev.RobotMode;

import java.util.Arrays;

import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

/**
 * The robot's Denavit-Hartenberg parameters (per joint: theta offset deltaTheta, link length a,
 * link offset d, twist alpha), the joint checksums that identify the calibrated joints, and the
 * calibration status, as read from the controller's KINEMATICS_INFO package.
 */
public class KinematicsCalibration implements Cloneable {
    /**
     * Largest absolute per-element difference that differ still treats as equal, so values that
     * are only nearly equal count as unchanged.
     */
    private static final double EPSILON = 1e-12;

    /**
     * Indexed by joint; getBaseToEnd takes the joint count from the length of deltaTheta, so a, d
     * and alpha must be at least as long.
     */
    private double[] deltaTheta;
    private double[] a;
    private double[] d;
    private double[] alpha;
    /**
     * One checksum per joint; isValidChecksum requires exactly as many entries as deltaTheta.
     */
    private int[] jointChecksum;
    private CalibrationStatus status;
    private boolean validKinematics;

    /**
     * Kinematics read while the controller had no robot (no controller, disconnected or booting)
     * are not valid.
     */
    public KinematicsCalibration(double[] deltaTheta, double[] a, double[] d, double[] alpha, int[] jointChecksum,
            CalibrationStatus status, RobotMode robotMode) {
        // The copies keep later changes to the caller's arrays out of this snapshot; a null array
        // throws NullPointerException here.
        this.deltaTheta = deltaTheta.clone();
        this.a = a.clone();
        this.d = d.clone();
        this.alpha = alpha.clone();
        this.jointChecksum = jointChecksum.clone();
        this.status = status;
        // A null mode counts as invalid; any mode other than the three listed makes the kinematics
        // valid.
        this.validKinematics = robotMode != null && robotMode != RobotMode.NO_CONTROLLER && robotMode != RobotMode.DISCONNECTED
                && robotMode != RobotMode.BOOTING;
    }

    /**
     * Base to output flange: the product over the joints of rotZ(q + deltaTheta) transZ(d)
     * transX(a) rotX(alpha).
     */
    public Transform3D getBaseToEnd(JointPositionVector joints) {
        // Starts from the identity; each link transform is multiplied on the right, so joint 0 is
        // the one nearest the base.
        Transform3D result = new Transform3D();
        for (int i = 0; i < deltaTheta.length; i++) {
            // joints must supply a value for every index below deltaTheta.length.
            double theta = joints.getJoint(i) + deltaTheta[i];
            double ct = Math.cos(theta), st = Math.sin(theta), ca = Math.cos(alpha[i]), sa = Math.sin(alpha[i]);
            // Rotation part of rotZ(theta) times rotX(alpha); for example, theta = 0 and alpha = 0
            // give the identity matrix.
            Matrix3d r = new Matrix3d(ct, -st * ca, st * sa, st, ct * ca, -ct * sa, 0, sa, ca);
            // Translation of rotZ(theta) transZ(d) transX(a): the link length a turned by theta in
            // the XY plane, plus d along Z. For theta = 0 this is (a, 0, d).
            result.mul(new Transform3D(r, new Vector3d(a[i] * ct, a[i] * st, d[i]), 1.0));
        }
        return result;
    }

    public CalibrationStatus getStatus() {
        return status;
    }

    public boolean isValidKinematics() {
        return validKinematics;
    }

    public void setValidKinematics(boolean validKinematics) {
        this.validKinematics = validKinematics;
    }

    /**
     * A checksum of 0 means the joint did not report one.
     */
    public boolean isValidChecksum() {
        // A null array, or one whose length differs from the joint count, is invalid.
        if (jointChecksum == null || jointChecksum.length != deltaTheta.length) {
            return false;
        }
        for (int each : jointChecksum) {
            if (each == 0) {
                return false;
            }
        }
        return true;
    }

    public boolean checksumChanged(KinematicsCalibration other) {
        // Exact comparison in which two null arrays count as equal; other itself must not be null.
        return !Arrays.equals(jointChecksum, other.jointChecksum);
    }

    public boolean deltaThetaChanged(KinematicsCalibration other) {
        return differ(deltaTheta, other.deltaTheta);
    }

    public boolean changedDHParameters(KinematicsCalibration other) {
        return differ(a, other.a) || differ(d, other.d) || differ(alpha, other.alpha);
    }

    private static boolean differ(double[] x, double[] y) {
        // A difference in length always counts as a change.
        if (x.length != y.length) {
            return true;
        }
        for (int i = 0; i < x.length; i++) {
            // The negated <= makes a NaN difference count as a change. For example, 1.0 against
            // 1.0 + 1e-13 is no change, but 1.0 against 1.0 + 1e-11 is one.
            if (!(Math.abs(x[i] - y[i]) <= EPSILON)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public KinematicsCalibration clone() {
        try {
            // super.clone copies status and validKinematics; the arrays are then replaced by
            // copies, so the clone can be changed independently.
            KinematicsCalibration copy = (KinematicsCalibration) super.clone();
            copy.deltaTheta = deltaTheta.clone();
            copy.a = a.clone();
            copy.d = d.clone();
            copy.alpha = alpha.clone();
            copy.jointChecksum = jointChecksum.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof KinematicsCalibration)) {
            return false;
        }
        KinematicsCalibration other = (KinematicsCalibration) o;
        // Compares exactly, unlike deltaThetaChanged and changedDHParameters, and ignores
        // validKinematics.
        return Arrays.equals(deltaTheta, other.deltaTheta) && Arrays.equals(a, other.a) && Arrays.equals(d, other.d)
                && Arrays.equals(alpha, other.alpha) && Arrays.equals(jointChecksum, other.jointChecksum) && status == other.status;
    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals compares, so equal objects hash equally.
        int result = Arrays.hashCode(deltaTheta);
        result = 31 * result + Arrays.hashCode(a);
        result = 31 * result + Arrays.hashCode(d);
        result = 31 * result + Arrays.hashCode(alpha);
        result = 31 * result + Arrays.hashCode(jointChecksum);
        return 31 * result + (status == null ? 0 : status.hashCode());
    }
}
