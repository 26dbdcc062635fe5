package com.ur.polyscope.move;

import com.ur.monitor.model.JointPositionVector;

/**
 * Shows or hides the target joint positions next to the robot's actual ones.
 */
public interface JointPaintStrategy {

    void showTargetPositions(JointPositionVector target);

    void hideTargetPositions();
}
