package com.ur.view.domain.installation;

import gui.installation.RobotInstallation;

/**
 * Runs before an installation becomes the current one; oldInstallation is null at the first.
 */
public interface PreSetInstallation {
    void preLoad(RobotInstallation oldInstallation, RobotInstallation newInstallation);
}
