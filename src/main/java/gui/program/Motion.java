package gui.program;

import com.ur.view.hmc.HMC;
import com.ur.view.scripting.ControllerInterfaceMotion;

import gui.program.position.PositionNode;
import gui.program.services.MotionData;

import javax.vecmath.Point3d;

/**
 * The motion of the tool from one position node to the next, with the tool path the controller
 * computes for it.
 */
public class Motion implements ControllerInterfaceMotion {
    /** Distance between the points of a computed path, in metres. */
    public static final double POINT_SPACING = 0.01;

    private final PositionNode from;
    private final PositionNode to;
    private Point3d[] path;

    public Motion(PositionNode from, PositionNode to) {
        this.from = from;
        this.to = to;
    }

    @Override
    public PositionNode getFromPositionNode() {
        return from;
    }

    @Override
    public PositionNode getToPositionNode() {
        return to;
    }

    /**
     * The motion defining node of the target; it sets how the robot moves there.
     */
    public MotionDefiningNode getMotionDefiningNode() {
        return to.getMotionDefiningNode();
    }

    public boolean isUndefined() {
        return from.isUndefined() || to.isUndefined();
    }

    public Point3d[] getPath() {
        return path;
    }

    public void updatePathData(MotionData motionData) {
        path = isUndefined() ? null : new HMC().getJointPath(from, to, POINT_SPACING);
    }

    /**
     * Length of the tool path; the straight distance while no path is known.
     */
    public double length() {
        if (path != null && path.length > 1) {
            double length = 0;
            for (int i = 1; i < path.length; i++) {
                length += path[i - 1].distance(path[i]);
            }
            return length;
        }
        Point3d a = from.getToolPosition();
        Point3d b = to.getToolPosition();
        return a == null || b == null ? 0 : a.distance(b);
    }

    @Override
    public String toString() {
        return from + " -> " + to;
    }
}
