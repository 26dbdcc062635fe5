/*
 * Lets the move tab teach a GeomPoseNode. On entry it shows OK and Cancel and paints the point's
 * current joints as the target, and setPosition stores the robot's state in the point.
 */
package com.ur.view.geometric;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.move.JointPaintStrategy;
import com.ur.polyscope.move.MoveTabPanel;
import com.ur.polyscope.move.MoveTabPointStrategy;
import com.ur.polyscope.visualizer.J3DComponent;

import gui.polyscope.setup.treenodes.geom.GeomPoseNode;

/**
 * Move-tab strategy for point features: the point's joints are shown as the target while it is
 * defined, and OK teaches the point the robot's joints, tool pose and TCP offset.
 */
public class GeomFeatureMoveTabStrategy implements MoveTabPointStrategy {

    @Override
    public boolean useStrategy(Object pointToMove) {
        // The casts in the other methods assume useStrategy returned true for the same object.
        return pointToMove instanceof GeomPoseNode;
    }

    @Override
    public void setPosition(Object pointToMove, RobotState robotState) {
        GeomPoseNode point = (GeomPoseNode) pointToMove;
        // The TCP offset is set before the position, and the position is given as joints plus tool
        // pose taken from the same robot state.
        point.setTcpOffset(robotState.tcpOffset);
        point.setPosition(robotState.jointPosition, robotState.tool);
    }

    @Override
    public void onEnter(Object pointToMove, JointPaintStrategy paintJointsStrategy, MoveTabPanel moveTabPanel) {
        moveTabPanel.showOkCancelPanel();
        JointPositionVector shadow = getShadowJPV(pointToMove);
        // An undefined point has no target, so any target painted earlier is hidden rather than
        // left on screen.
        if (shadow == null) {
            paintJointsStrategy.hideTargetPositions();
        } else {
            paintJointsStrategy.showTargetPositions(shadow);
        }
    }

    @Override
    public void onExit() {
    }

    @Override
    public JointPositionVector getShadowJPV(Object pointToMove) {
        GeomPoseNode point = (GeomPoseNode) pointToMove;
        return point.isUndefined() ? null : point.getJointPositionVector();
    }

    @Override
    public boolean hasVisualComponent() {
        // No 3D component of its own, which is why getComponent returns null.
        return false;
    }

    @Override
    public J3DComponent getComponent() {
        return null;
    }
}
