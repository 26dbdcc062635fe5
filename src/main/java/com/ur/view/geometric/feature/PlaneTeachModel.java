package com.ur.view.geometric.feature;

import com.ur.monitor.model.Pose6d;

import gui.polyscope.setup.treenodes.geom.GeomPoseNode;

import java.util.ArrayList;
import java.util.List;

import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

/**
 * The three points taught for a plane and the plane through them: origin at the first point, x
 * axis towards the second, z axis along the normal of the three (so the third point lies on the
 * positive y side).
 */
public class PlaneTeachModel {

    public static final int POINTS = 3;
    private static final double EPSILON = 1e-6;

    private final GeomPoseNode[] measurements = new GeomPoseNode[POINTS];

    public void setMeasurement(int index, GeomPoseNode measurement) {
        measurements[index] = measurement;
    }

    public GeomPoseNode getMeasurement(int index) {
        return measurements[index];
    }

    public void clear() {
        for (int i = 0; i < POINTS; i++) {
            measurements[i] = null;
        }
    }

    public boolean isComplete() {
        for (GeomPoseNode each : measurements) {
            if (each == null || each.isUndefined()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The plane's frame in base coordinates; null while points are missing or when they lie on
     * one line.
     */
    public Transform3D getPlaneTransform() {
        if (!isComplete()) {
            return null;
        }
        Vector3d p1 = measurements[0].getPose().getPos();
        Vector3d x = measurements[1].getPose().getPos();
        x.sub(p1);
        Vector3d toThird = measurements[2].getPose().getPos();
        toThird.sub(p1);
        Vector3d z = new Vector3d();
        z.cross(x, toThird);
        if (x.length() < EPSILON || toThird.length() < EPSILON
                || z.length() < EPSILON * x.length() * toThird.length()) {
            return null;
        }
        x.normalize();
        z.normalize();
        Vector3d y = new Vector3d();
        y.cross(z, x);
        Matrix3d rotation = new Matrix3d();
        rotation.setColumn(0, x);
        rotation.setColumn(1, y);
        rotation.setColumn(2, z);
        return new Transform3D(rotation, p1, 1.0);
    }

    public List<GeomPoseNode> getUserPoints() {
        List<GeomPoseNode> result = new ArrayList<GeomPoseNode>();
        for (GeomPoseNode each : measurements) {
            if (each != null) {
                result.add(each);
            }
        }
        return result;
    }

    /**
     * The taught points with the plane's orientation, keeping their joints and TCP offsets; empty
     * while there is no plane.
     */
    public List<GeomPoseNode> getCalculatedPoints() {
        List<GeomPoseNode> result = new ArrayList<GeomPoseNode>();
        Transform3D plane = getPlaneTransform();
        if (plane == null) {
            return result;
        }
        Vector3d rotation = Pose6d.getRot(plane);
        for (GeomPoseNode each : measurements) {
            GeomPoseNode point = new GeomPoseNode();
            point.setIgnoreChanges(true);
            point.setPosition(each.getJointPositionVector(), new Pose6d(each.getPose().getPos(), rotation));
            point.setTcpOffset(each.getTcpOffset());
            result.add(point);
        }
        return result;
    }
}
