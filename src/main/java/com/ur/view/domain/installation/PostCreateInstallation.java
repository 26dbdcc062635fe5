package com.ur.view.domain.installation;

import gui.installation.RobotInstallation;

/**
 * Runs after a default installation got its name and components.
 */
public interface PostCreateInstallation {
    void postCreate(RobotInstallation installation);
}
