package com.ur.view.tcp.domain;

import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.viewfacade.installation.InstallationComponent;
import com.ur.view.tcp.core.TCP;

import java.util.List;

import javax.vecmath.Vector3d;

/**
 * The TCPs of an installation, the selected (default) one, and the tool payload with its centre
 * of gravity (null when not given).
 */
public interface TCPSettings extends InstallationComponent {

    List<TCP> getAllTCPs();

    TCP getSelectedTCP();

    /**
     * Selects the TCP of that name and tells the controller listeners; an unknown name is ignored.
     */
    void selectTCP(String name);

    /**
     * Adds a TCP with a new name and a zero offset.
     */
    TCP addNewTCP();

    TCP addNewTCP(Pose6d offset);

    /**
     * Removes the TCP; when it was the selected one, the first remaining TCP is selected.
     */
    void removeTCP(TCP tcp);

    /** In kg. */
    double getToolPayload();

    void setToolPayload(double payload);

    /** In metres, from the tool flange; null when no centre of gravity is given. */
    Vector3d getCenterOfGravity();

    void setCenterOfGravity(Vector3d centerOfGravity);
}
