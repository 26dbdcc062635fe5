/*
 * Name and offset are mutable. The offset is passed through `new Pose6d(...)` in the constructor,
 * in `getOffset` and in `setOffset`. Both setters send installationModified to every
 * InstallationStateListener, while the constructor sends nothing.
 */
package com.ur.view.tcp.core;

import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.viewfacade.NamedEntity;
import com.ur.polyscope.viewfacade.installation.InstallationStateListener;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;
import com.ur.view.tcp.infrastructure.ControllerInterfaceTCP;

/**
 * A tool centre point of the installation: a name and the offset of the point from the tool
 * flange. Offsets are handed out and taken as copies.
 */
public class TCP implements NamedEntity, ControllerInterfaceTCP {

    private String name;
    private Pose6d offset;

    public TCP(String name, Pose6d offset) {
        this.name = name;
        this.offset = new Pose6d(offset);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String newName) {
        name = newName;
        // Fires even when the new name equals the old one.
        fireModified();
    }

    @Override
    public Pose6d getOffset() {
        return new Pose6d(offset);
    }

    public void setOffset(Pose6d offset) {
        this.offset = new Pose6d(offset);
        fireModified();
    }

    @Override
    public boolean sameAs(NamedEntity other) {
        // Reference identity: two TCPs with the same name and offset are not the same.
        return this == other;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Static, so listeners learn only that the installation changed, not which TCP.
     */
    private static void fireModified() {
        EventNotificationService.notify(InstallationStateListener.class, new NotificationStrategy<InstallationStateListener>() {
            @Override
            public void notify(InstallationStateListener listener) {
                listener.installationModified();
            }
        });
    }
}
