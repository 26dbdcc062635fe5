package com.ur.view.polyscope.persistence.installation;

import gui.installation.RobotInstallation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Loads an installation from its file and saves it to the file its directory and name give.
 */
public interface InstallationPersistenceStrategy {
    RobotInstallation load(File file) throws IOException;

    void save(RobotInstallation installation) throws FileNotFoundException;
}
