package com.ur.polyscope.move.viewfacade;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.move.Position;

/**
 * A program position as the move screens see it: where the robot goes when moved to it, and
 * where it is set to when taught from the robot.
 */
public interface MovePositionNode {
    JointPositionVector getJointPositionVector();

    Pose6d getPose();

    boolean isUndefined();

    void setPosition(Position position);
}
