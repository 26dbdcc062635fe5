package com.ur.view.polyscope.persistence.installation;

import gui.installation.RobotInstallation;

import java.io.File;

/**
 * Keeps a part of the installation in a file of its own beside the installation file.
 */
public interface PersistDelegator {
    void load(File installationFile, RobotInstallation installation);

    void save(RobotInstallation installation);
}
