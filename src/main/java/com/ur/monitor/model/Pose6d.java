package com.ur.monitor.model;

import java.util.Arrays;

import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix3d;
import javax.vecmath.Tuple3d;
import javax.vecmath.Vector3d;

/**
 * A pose: a position in metres and a rotation vector (axis times angle, in radians).
 */
public class Pose6d {
    private static final double EPSILON = 1e-12;

    private double x, y, z, rx, ry, rz;

    public Pose6d() {
    }

    public Pose6d(double x, double y, double z, double rx, double ry, double rz) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.rx = rx;
        this.ry = ry;
        this.rz = rz;
    }

    public Pose6d(Pose6d other) {
        this(other.x, other.y, other.z, other.rx, other.ry, other.rz);
    }

    public Pose6d(Tuple3d pos, Tuple3d rot) {
        this(pos.x, pos.y, pos.z, rot.x, rot.y, rot.z);
    }

    /**
     * The six values in the order x, y, z, rx, ry, rz.
     */
    public Pose6d(double[] values) {
        this(values[0], values[1], values[2], values[3], values[4], values[5]);
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public double getRX() { return rx; }
    public double getRY() { return ry; }
    public double getRZ() { return rz; }

    public Vector3d getPos() {
        return new Vector3d(x, y, z);
    }

    public Vector3d getRot() {
        return new Vector3d(rx, ry, rz);
    }

    public void set(Pose6d other) {
        x = other.x;
        y = other.y;
        z = other.z;
        rx = other.rx;
        ry = other.ry;
        rz = other.rz;
    }

    public void setPos(Vector3d pos) {
        x = pos.x;
        y = pos.y;
        z = pos.z;
    }

    public void setRot(Vector3d rot) {
        rx = rot.x;
        ry = rot.y;
        rz = rot.z;
    }

    public double[] toArray() {
        return new double[] {x, y, z, rx, ry, rz};
    }

    /**
     * The homogeneous transform that this pose stands for: rotate, then translate.
     */
    public Transform3D getTransform3D() {
        Matrix3d m = new Matrix3d();
        double angle = Math.sqrt(rx * rx + ry * ry + rz * rz);
        if (angle < EPSILON) {
            m.setIdentity();
        } else {
            double kx = rx / angle, ky = ry / angle, kz = rz / angle;
            double c = Math.cos(angle), s = Math.sin(angle), v = 1 - c;
            m.m00 = kx * kx * v + c;      m.m01 = kx * ky * v - kz * s; m.m02 = kx * kz * v + ky * s;
            m.m10 = kx * ky * v + kz * s; m.m11 = ky * ky * v + c;      m.m12 = ky * kz * v - kx * s;
            m.m20 = kx * kz * v - ky * s; m.m21 = ky * kz * v + kx * s; m.m22 = kz * kz * v + c;
        }
        return new Transform3D(m, new Vector3d(x, y, z), 1.0);
    }

    public static Pose6d getPose6dEquivalentOfTransform3D(Transform3D transform) {
        return new Pose6d(getPos(transform), getRot(transform));
    }

    public static Vector3d getPos(Transform3D transform) {
        Vector3d pos = new Vector3d();
        transform.get(pos);
        return pos;
    }

    /**
     * The rotation of the transform as a rotation vector with an angle from 0 to pi.
     */
    public static Vector3d getRot(Transform3D transform) {
        Matrix3d m = new Matrix3d();
        transform.getRotationScale(m);
        double cos = Math.max(-1.0, Math.min(1.0, (m.m00 + m.m11 + m.m22 - 1.0) / 2.0));
        double angle = Math.acos(cos);
        if (angle < 1e-9) {
            return new Vector3d();
        }
        Vector3d axis = new Vector3d(m.m21 - m.m12, m.m02 - m.m20, m.m10 - m.m01);
        if (Math.PI - angle < 1e-6) {
            // Near a half turn the differences above vanish; the axis comes from the diagonal.
            axis.set(Math.sqrt(Math.max(0, (m.m00 + 1) / 2)), Math.sqrt(Math.max(0, (m.m11 + 1) / 2)), Math.sqrt(Math.max(0, (m.m22 + 1) / 2)));
            if (axis.x >= axis.y && axis.x >= axis.z) {
                axis.y = Math.copySign(axis.y, m.m01 + m.m10);
                axis.z = Math.copySign(axis.z, m.m02 + m.m20);
            } else if (axis.y >= axis.z) {
                axis.x = Math.copySign(axis.x, m.m01 + m.m10);
                axis.z = Math.copySign(axis.z, m.m12 + m.m21);
            } else {
                axis.x = Math.copySign(axis.x, m.m02 + m.m20);
                axis.y = Math.copySign(axis.y, m.m12 + m.m21);
            }
        }
        axis.normalize();
        axis.scale(angle);
        return axis;
    }

    /**
     * This pose, taken as relative to the given frame, expressed in the frame's parent: transform
     * times this.
     */
    public Pose6d getTransformed(Transform3D transform) {
        Transform3D result = new Transform3D(transform);
        result.mul(getTransform3D());
        return getPose6dEquivalentOfTransform3D(result);
    }

    /**
     * This tool pose, reached with TCP offset currentOffset, re-expressed for TCP offset newOffset:
     * the flange pose (this times the inverse of currentOffset) times newOffset.
     */
    public Pose6d getPoseWithModifiedOffset(Pose6d currentOffset, Pose6d newOffset) {
        Transform3D inverseOffset = currentOffset.getTransform3D();
        inverseOffset.invert();
        Transform3D result = getTransform3D();
        result.mul(inverseOffset);
        result.mul(newOffset.getTransform3D());
        return getPose6dEquivalentOfTransform3D(result);
    }

    /**
     * Distance in metres between the positions plus the angle in radians of the rotation between
     * the two orientations.
     */
    public double aggregatedDistanceTo(Pose6d other) {
        Transform3D relative = getTransform3D();
        relative.invert();
        relative.mul(other.getTransform3D());
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return Math.sqrt(dx * dx + dy * dy + dz * dz) + getRot(relative).length();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pose6d)) {
            return false;
        }
        Pose6d other = (Pose6d) o;
        return Arrays.equals(toArray(), other.toArray());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(toArray());
    }

    /**
     * The script pose literal, for example p[0.1, 0.2, 0.3, 0.0, 0.0, 0.0].
     */
    @Override
    public String toString() {
        return "p[" + x + ", " + y + ", " + z + ", " + rx + ", " + ry + ", " + rz + "]";
    }
}
