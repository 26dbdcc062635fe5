package com.ur.polyscope.visualizer.viewfacade;

import com.ur.monitor.model.JointPositionVector;

/**
 * A program position as the 3D view draws it.
 */
public interface VisualizerPositionNode {
    PositionNodeType getType();

    JointPositionVector getJointPositionVector();

    boolean isCartesianMotion();

    double getSpeed();

    void setSpeed(double speed);

    double getBlendRadius();

    boolean isStopPoint();
}
