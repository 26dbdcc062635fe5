package gui.polyscope.setup.treenodes.geom;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.visualizer.geom.GeomFeature;

import gui.geom.JoggableGeomFeature;

import javax.inject.Inject;
import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;

/**
 * A point feature: a pose taught with the robot, with the joint positions and the TCP offset it
 * was taught with. It is undefined until a position is set.
 */
@SuppressWarnings("serial")
public class GeomPoseNode extends JoggableGeomFeature {
    private JointPositionVector jointPositionVector = new JointPositionVector();
    private Pose6d pose = new Pose6d();
    private Pose6d tcpOffset = new Pose6d();
    private boolean defined = false;

    @Inject
    public GeomPoseNode() {
        setName(getFeatureClassName());
    }

    public static String getFeatureClassName() {
        return "Point";
    }

    /**
     * A point that defines another feature (a line's or a plane's point) moves that feature too.
     */
    public void setPosition(JointPositionVector q, Pose6d pose) {
        this.jointPositionVector = new JointPositionVector(q);
        this.pose = new Pose6d(pose);
        this.defined = true;
        recalculateTransform();
        if (getParent() instanceof GeomFeature) {
            ((GeomFeature) getParent()).recalculateTransform();
        }
        publishTransformChanges();
    }

    public void setPosition(JointPositionVector q, Point3d position, Point3d rotation) {
        setPosition(q, new Pose6d(position, rotation));
    }

    public JointPositionVector getJointPositionVector() {
        return new JointPositionVector(jointPositionVector);
    }

    public Pose6d getPose() {
        return new Pose6d(pose);
    }

    public Pose6d getTcpOffset() {
        return new Pose6d(tcpOffset);
    }

    public void setTcpOffset(Pose6d tcpOffset) {
        this.tcpOffset = new Pose6d(tcpOffset);
    }

    @Override
    public boolean isUndefined() {
        return !defined;
    }

    public void setDefined(boolean defined) {
        this.defined = defined;
    }

    @Override
    public void recalculateTransform() {
        setNewTransform(pose.getTransform3D());
    }

    /**
     * Public, so a view may place this point where it shows a frame.
     */
    @Override
    public void setNewTransform(Transform3D newTransform) {
        super.setNewTransform(newTransform);
    }
}
