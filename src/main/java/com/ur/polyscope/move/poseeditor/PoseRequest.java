package com.ur.polyscope.move.poseeditor;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;

/**
 * The pose the user asked for in the pose editor: target joints and the tool pose they give.
 */
public class PoseRequest {
    private final JointPositionVector targetJointPosition;
    private final Pose6d targetToolPose;

    public PoseRequest(JointPositionVector targetJointPosition, Pose6d targetToolPose) {
        this.targetJointPosition = targetJointPosition;
        this.targetToolPose = targetToolPose;
    }

    public JointPositionVector getTargetJointPosition() {
        return targetJointPosition;
    }

    public Pose6d getTargetToolPose() {
        return targetToolPose;
    }
}
