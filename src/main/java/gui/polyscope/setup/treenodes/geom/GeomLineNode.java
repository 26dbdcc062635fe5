package gui.polyscope.setup.treenodes.geom;

import gui.geom.JoggableGeomFeature;

import javax.vecmath.Vector3d;

/**
 * A line feature through its two points (children 0 and 1): the origin is the first point and
 * the x axis runs towards the second.
 */
@SuppressWarnings("serial")
public class GeomLineNode extends JoggableGeomFeature {

    public GeomLineNode() {
        setName(getFeatureClassName());
    }

    public static String getFeatureClassName() {
        return "Line";
    }

    public GeomPoseNode getPoint(int index) {
        return (GeomPoseNode) getChildAt(index);
    }

    @Override
    public boolean isUndefined() {
        if (getChildCount() < 2) {
            return true;
        }
        return getPoint(0).isUndefined() || getPoint(1).isUndefined();
    }

    @Override
    public void recalculateTransform() {
        if (getChildCount() < 2) {
            return;
        }
        Vector3d p1 = getPoint(0).getPose().getPos();
        Vector3d p2 = getPoint(1).getPose().getPos();
        Vector3d x = new Vector3d();
        x.sub(p2, p1);
        setNewTransform(GeomFrames.frame(p1, p2, GeomFrames.anyOrthogonal(x)));
    }
}
