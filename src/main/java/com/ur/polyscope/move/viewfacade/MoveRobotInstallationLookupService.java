package com.ur.polyscope.move.viewfacade;

import com.ur.view.tcp.domain.TCPSettings;

/**
 * What the move screens need of the current installation.
 */
public interface MoveRobotInstallationLookupService {
    TCPSettings getTCPSettings();
}
