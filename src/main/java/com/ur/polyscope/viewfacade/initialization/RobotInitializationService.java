package com.ur.polyscope.viewfacade.initialization;

/**
 * Takes the user to the robot's initialization, e.g. from a safety dialog's button.
 */
public interface RobotInitializationService {

    void forceInitializeRobotNow();
}
