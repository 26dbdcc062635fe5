package gui.polyscope.setup.treenodes.geom;

import gui.geom.JoggableGeomFeature;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Vector3d;

/**
 * A plane feature through its three points (children 0 to 2): the origin is the first point, x
 * runs towards the second and z is the plane's normal. The points the user taught, before they
 * were fitted, may be kept as user points.
 */
@SuppressWarnings("serial")
public class GeomPlaneNode extends JoggableGeomFeature {
    private boolean hasUserPoints = false;
    private List<GeomPoseNode> userPoints = new ArrayList<GeomPoseNode>();

    public GeomPlaneNode() {
        setName(getFeatureClassName());
    }

    public static String getFeatureClassName() {
        return "Plane";
    }

    public GeomPoseNode getPoint(int index) {
        return (GeomPoseNode) getChildAt(index);
    }

    public boolean getHasUserPoints() {
        return hasUserPoints;
    }

    public void setHasUserPoints(boolean hasUserPoints) {
        this.hasUserPoints = hasUserPoints;
    }

    /**
     * The list itself, so a wizard may replace its content.
     */
    public List<GeomPoseNode> getUserPoints() {
        return userPoints;
    }

    public void setUserPoints(List<GeomPoseNode> userPoints) {
        this.userPoints = new ArrayList<GeomPoseNode>(userPoints);
    }

    @Override
    public boolean isUndefined() {
        if (getChildCount() < 3) {
            return true;
        }
        for (int i = 0; i < 3; i++) {
            if (getPoint(i).isUndefined()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void recalculateTransform() {
        if (getChildCount() < 3) {
            return;
        }
        Vector3d p1 = getPoint(0).getPose().getPos();
        Vector3d p2 = getPoint(1).getPose().getPos();
        Vector3d p3 = getPoint(2).getPose().getPos();
        Vector3d a = new Vector3d();
        a.sub(p2, p1);
        Vector3d b = new Vector3d();
        b.sub(p3, p1);
        Vector3d normal = new Vector3d();
        normal.cross(a, b);
        setNewTransform(GeomFrames.frame(p1, p2, normal));
    }
}
