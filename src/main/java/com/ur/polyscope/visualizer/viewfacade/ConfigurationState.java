package com.ur.polyscope.visualizer.viewfacade;

import com.ur.polyscope.viewfacade.installation.IRobotInstallation;

/**
 * The configuration the 3D view draws the robot in: the installation currently loaded.
 */
public interface ConfigurationState {
    IRobotInstallation getInstallation();
}
