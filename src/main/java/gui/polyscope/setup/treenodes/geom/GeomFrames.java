/*
 * Builds right-handed frames from vectors with cross products; line and plane nodes call frame
 * with their points and a normal, and anyOrthogonal supplies a normal when none is given or
 * usable.
 */
package gui.polyscope.setup.treenodes.geom;

import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

/**
 * Frames spanned by taught points.
 */
final class GeomFrames {
    /**
     * Only static helpers; no instances.
     */
    private GeomFrames() {
    }

    /**
     * Origin at p1, x towards p2, z along the given normal made orthogonal to x.
     */
    static Transform3D frame(Vector3d p1, Vector3d p2, Vector3d normal) {
        Vector3d x = new Vector3d();
        x.sub(p2, p1);
        // Coincident points give no direction, so the frame is a pure translation to p1.
        if (x.length() == 0) {
            Transform3D result = new Transform3D();
            result.setTranslation(p1);
            return result;
        }
        x.normalize();
        Vector3d y = new Vector3d();
        // With unit x, z = x × (normal × x) is the part of the normal orthogonal to x.
        y.cross(normal, x);
        // A normal parallel to x gives a zero y, so a fallback direction is used.
        if (y.length() == 0) {
            y = anyOrthogonal(x);
        }
        y.normalize();
        Vector3d z = new Vector3d();
        z.cross(x, y);
        Matrix3d rotation = new Matrix3d();
        rotation.setColumn(0, x);
        rotation.setColumn(1, y);
        rotation.setColumn(2, z);
        return new Transform3D(rotation, p1, 1.0);
    }

    static Vector3d anyOrthogonal(Vector3d x) {
        Vector3d result = new Vector3d();
        // Crosses with the z axis unless x is nearly along it (|x.z| ≥ 0.9); x = (0,0,1) gives
        // (0,1,0). The result is not normalized.
        result.cross(x, Math.abs(x.z) < 0.9 ? new Vector3d(0, 0, 1) : new Vector3d(1, 0, 0));
        return result;
    }
}
