/*
 * Checks how PlaneTeachModel builds a plane frame from three measured points and derives points
 * from which a GeomPlaneNode gets the same frame. It also checks that collinear or repeated points
 * give no frame. Measurements are placed by index, and after two of them the frame is still null.
 */
package com.ur.view.geometric.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;

import gui.polyscope.setup.treenodes.geom.GeomPlaneNode;
import gui.polyscope.setup.treenodes.geom.GeomPoseNode;

import java.util.List;

import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

import org.junit.Test;

/**
 * A plane from three taught points: origin at the first, x towards the second, the third on the
 * positive y side.
 */
public class PlaneTeachModelTest {

    /**
     * Makes a measured point whose joint 0 carries the x coordinate, so derived points can be
     * checked for copied joint values. Every point shares one tool rotation and a tool offset of
     * 0.1 along z.
     */
    private static GeomPoseNode point(double x, double y, double z) {
        GeomPoseNode point = new GeomPoseNode();
        point.setIgnoreChanges(true);
        JointPositionVector q = new JointPositionVector();
        q.setJoint(0, x);
        point.setPosition(q, new Pose6d(x, y, z, 0, 3.14, 0));
        point.setTcpOffset(new Pose6d(0, 0, 0.1, 0, 0, 0));
        return point;
    }

    private static void assertVector(double x, double y, double z, Vector3d actual) {
        assertEquals(x, actual.x, 1e-9);
        assertEquals(y, actual.y, 1e-9);
        assertEquals(z, actual.z, 1e-9);
    }

    @Test
    public void planeThroughThreePoints() {
        PlaneTeachModel model = new PlaneTeachModel();
        model.setMeasurement(0, point(0.4, 0.1, 0.2));
        model.setMeasurement(1, point(0.4, 0.3, 0.2));
        assertNull(model.getPlaneTransform());
        // Worked frame: x = (0.4,0.3,0.2) − (0.4,0.1,0.2) = (0,0.2,0), normalized to (0,1,0). The
        // third point lies (0,0,0.3) from the first, giving y = (0,0,1), and z = x × y = (1,0,0).
        // The columns checked below are exactly these axes.
        model.setMeasurement(2, point(0.4, 0.1, 0.5));

        Transform3D plane = model.getPlaneTransform();
        Matrix3d rotation = new Matrix3d();
        plane.get(rotation);
        assertVector(0.4, 0.1, 0.2, Pose6d.getPos(plane));
        assertVector(0, 1, 0, new Vector3d(rotation.m00, rotation.m10, rotation.m20));
        assertVector(0, 0, 1, new Vector3d(rotation.m01, rotation.m11, rotation.m21));
        assertVector(1, 0, 0, new Vector3d(rotation.m02, rotation.m12, rotation.m22));

        List<GeomPoseNode> calculated = model.getCalculatedPoints();
        assertEquals(3, calculated.size());
        GeomPlaneNode node = new GeomPlaneNode();
        for (GeomPoseNode each : calculated) {
            // Each derived point carries the plane's rotation while keeping its measured position,
            // joints and tool offset, as checked for the second point below.
            assertEquals(0, Pose6d.getPose6dEquivalentOfTransform3D(plane).getRot().angle(each.getPose().getRot()), 1e-9);
            node.add(each);
        }
        assertVector(0.4, 0.3, 0.2, calculated.get(1).getPose().getPos());
        assertEquals(0.4, calculated.get(1).getJointPositionVector().getJoint(0), 1e-12);
        assertEquals(new Pose6d(0, 0, 0.1, 0, 0, 0), calculated.get(2).getTcpOffset());
        // A plane node rebuilt from the derived points must land on the same frame, within 1e-6.
        node.recalculateTransform();
        assertEquals(0, Pose6d.getPose6dEquivalentOfTransform3D(node.getTransform()).aggregatedDistanceTo(Pose6d.getPose6dEquivalentOfTransform3D(plane)), 1e-6);
        assertEquals(3, model.getUserPoints().size());
    }

    @Test
    public void pointsOnALineOrTwiceTheSamePointGiveNoPlane() {
        PlaneTeachModel model = new PlaneTeachModel();
        // All three points lie along the x axis at z 0.1, so the direction to the third is
        // parallel to x and no y axis can be formed.
        model.setMeasurement(0, point(0, 0, 0.1));
        model.setMeasurement(1, point(0.1, 0, 0.1));
        model.setMeasurement(2, point(0.3, 0, 0.1));
        assertNull(model.getPlaneTransform());
        // Without a frame, no points are derived.
        assertEquals(0, model.getCalculatedPoints().size());
        // A third point taught where the first is gives no plane either, not one of NaN.
        model.setMeasurement(2, point(0, 0, 0.1));
        assertNull(model.getPlaneTransform());
    }
}
