package com.ur.polyscope.viewfacade.configuration;

/**
 * Default joint speed (rad/s) and acceleration (rad/s^2).
 */
public interface JointConfigurationSettings {
    double getVJointDefault();

    double getAJointDefault();
}
