package com.ur.view.domain.installation;

import gui.installation.RobotInstallation;

/**
 * Runs after an installation became the current one.
 */
public interface PostSetInstallation {
    void postLoad(RobotInstallation newInstallation);
}
