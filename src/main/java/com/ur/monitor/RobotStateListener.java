package com.ur.monitor;

/**
 * Told of each robot state that arrives from the controller, and of the state after the link
 * drops.
 */
public interface RobotStateListener {
    void updateRobotState(RobotState robotState);
}
