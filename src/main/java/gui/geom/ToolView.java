/*
 * Shows the robot tool as a joggable geometric feature whose transform follows a stored tool pose.
 * The constructor sets a fixed id and the standard name, then computes the transform from the
 * initial pose. setTransformAccordingToRobotState replaces the pose and recomputes;
 * recalculateTransform always derives the transform from whichever pose is current.
 */
package gui.geom;

import com.ur.monitor.model.Pose6d;

import gui.tools.LanguagePack;

import java.util.UUID;

/**
 * The tool feature: follows the robot's tool pose.
 */
@SuppressWarnings("serial")
public class ToolView extends JoggableGeomFeature {
    private static final UUID TOOL_VIEW_ID = UUID.fromString("5d8e1c52-7f7b-4f0e-8d0b-1a4e2f6c9b21");

    /**
     * Starts as a default pose, so the constructor's recalculateTransform has a pose to read
     * before any robot state arrives.
     */
    private Pose6d toolPose = new Pose6d();

    public ToolView() {
        setId(TOOL_VIEW_ID);
        setName(getStandardName());
        recalculateTransform();
    }

    public static String getFeatureClassName() {
        return "Tool";
    }

    public static String getStandardName() {
        return "Joint_6_name";
    }

    /**
     * The standard name is a text key: the feature shows its text.
     */
    @Override
    public String toString() {
        return LanguagePack.getText(getName());
    }

    @Override
    public void setTransformAccordingToRobotState(Pose6d tool) {
        // A null pose is ignored, and the feature keeps its last transform.
        if (tool != null) {
            toolPose = new Pose6d(tool);
            recalculateTransform();
        }
    }

    @Override
    public void recalculateTransform() {
        setNewTransform(toolPose.getTransform3D());
    }
}
