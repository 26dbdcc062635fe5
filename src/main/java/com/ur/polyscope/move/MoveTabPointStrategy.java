package com.ur.polyscope.move;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.visualizer.J3DComponent;

/**
 * Handles one kind of point that the move tab is opened with: the tab shows it while the user
 * jogs, and on OK the point takes the robot's position.
 */
public interface MoveTabPointStrategy {

    boolean useStrategy(Object pointToMove);

    /**
     * Gives the point the position of the robot in the given state.
     */
    void setPosition(Object pointToMove, RobotState robotState);

    void onEnter(Object pointToMove, JointPaintStrategy paintJointsStrategy, MoveTabPanel moveTabPanel);

    void onExit();

    /**
     * The joints to show as the point's current target; null for none.
     */
    JointPositionVector getShadowJPV(Object pointToMove);

    boolean hasVisualComponent();

    J3DComponent getComponent();
}
