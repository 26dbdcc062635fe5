package com.ur.polyscope.viewfacade.installation;

import java.io.File;

/**
 * The installation as the views outside the installation package see it.
 */
public interface IRobotInstallation {
    String getFileName();

    String getDirectory();

    File getFile();
}
