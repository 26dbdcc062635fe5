package com.ur.polyscope.move.viewfacade;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;

/**
 * A program position as the move screens see it: where the robot goes when moved to it.
 */
public interface MovePositionNode {
    JointPositionVector getJointPositionVector();

    Pose6d getPose();

    boolean isUndefined();
}
