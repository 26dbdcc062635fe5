/*
 * The TCPs are kept in insertion order, and `selected` refers to one of them, or is null once the
 * last one is removed. Each change made here sends installationModified. Selection changes also
 * call tcpSettingsChanged on every InstallationChangesToControllerListener, payload changes call
 * toolPayloadChanged, and centre-of-gravity changes call centerOfGravityChanged. Renaming or
 * re-offsetting an existing TCP is done on the TCP itself and sends only installationModified.
 */
package com.ur.view.tcp.domain;

import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.viewfacade.installation.InstallationStateListener;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;
import com.ur.view.tcp.core.TCP;

import gui.installation.RobotInstallation;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.vecmath.Vector3d;

/**
 * Starts with one TCP, "TCP", at the flange, selected. Changes of the selected TCP, the payload
 * and the centre of gravity are told to the InstallationChangesToControllerListeners.
 */
public class TCPSettingsImpl implements TCPSettings {

    public static final String DEFAULT_TCP_NAME = "TCP";

    /**
     * Order decides which TCP gets selected after the selected one is removed, and duplicate-name
     * lookups stop at the first match.
     */
    private final List<TCP> tcps = new ArrayList<TCP>();
    private TCP selected;
    private double toolPayload;
    /**
     * Null means no centre of gravity is given; the payload starts at 0.
     */
    private Vector3d centerOfGravity;

    @Inject
    public TCPSettingsImpl() {
        // The default TCP has a default-constructed Pose6d and is selected, so `selected` stays
        // non-null until the last TCP is removed.
        selected = new TCP(DEFAULT_TCP_NAME, new Pose6d());
        tcps.add(selected);
    }

    @Override
    public Class<?> getType() {
        return TCPSettings.class;
    }

    @Override
    public List<TCP> getAllTCPs() {
        // A new list, so adding to or removing from it leaves this object's list alone; the TCP
        // objects in it are shared.
        return new ArrayList<TCP>(tcps);
    }

    @Override
    public TCP getSelectedTCP() {
        return selected;
    }

    @Override
    public void selectTCP(String name) {
        // With duplicate names, the first match wins. Selecting the already selected TCP still
        // sends both notifications.
        for (TCP each : tcps) {
            if (each.getName().equals(name)) {
                selected = each;
                fireTCPChanged();
                return;
            }
        }
    }

    @Override
    public TCP addNewTCP() {
        return addNewTCP(new Pose6d());
    }

    @Override
    public TCP addNewTCP(Pose6d offset) {
        TCP tcp = new TCP(newName(), offset);
        tcps.add(tcp);
        fireModified();
        return tcp;
    }

    private String newName() {
        // Returns TCP_i for the smallest i from 1 that no TCP uses. With TCP, TCP_1 and TCP_3
        // present, the result is TCP_2. The loop ends because the list is finite.
        for (int i = 1; ; i++) {
            String name = DEFAULT_TCP_NAME + "_" + i;
            boolean taken = false;
            for (TCP each : tcps) {
                taken |= each.getName().equals(name);
            }
            if (!taken) {
                return name;
            }
        }
    }

    @Override
    public void removeTCP(TCP tcp) {
        // A TCP not in the list is ignored and nothing is fired.
        if (!tcps.remove(tcp)) {
            return;
        }
        if (tcp == selected) {
            // The first remaining TCP in list order takes over. With none left, `selected` becomes
            // null and `fireTCPChanged` skips the controller listeners.
            selected = tcps.isEmpty() ? null : tcps.get(0);
            fireTCPChanged();
        } else {
            fireModified();
        }
    }

    @Override
    public double getToolPayload() {
        return toolPayload;
    }

    @Override
    public void setToolPayload(double payload) {
        toolPayload = payload;
        fireModified();
        // No range check happens here; the value is stored and sent as given.
        EventNotificationService.notify(RobotInstallation.InstallationChangesToControllerListener.class,
                new NotificationStrategy<RobotInstallation.InstallationChangesToControllerListener>() {
                    @Override
                    public void notify(RobotInstallation.InstallationChangesToControllerListener listener) {
                        listener.toolPayloadChanged(TCPSettingsImpl.this);
                    }
                });
    }

    @Override
    public Vector3d getCenterOfGravity() {
        // Vector3d copies are made both ways, so changing a passed or returned vector does not
        // change the stored centre of gravity.
        return centerOfGravity == null ? null : new Vector3d(centerOfGravity);
    }

    @Override
    public void setCenterOfGravity(Vector3d cog) {
        centerOfGravity = cog == null ? null : new Vector3d(cog);
        fireModified();
        EventNotificationService.notify(RobotInstallation.InstallationChangesToControllerListener.class,
                new NotificationStrategy<RobotInstallation.InstallationChangesToControllerListener>() {
                    @Override
                    public void notify(RobotInstallation.InstallationChangesToControllerListener listener) {
                        listener.centerOfGravityChanged(TCPSettingsImpl.this);
                    }
                });
    }

    private void fireTCPChanged() {
        fireModified();
        // With no selected TCP, only installationModified is sent.
        if (selected != null) {
            EventNotificationService.notify(RobotInstallation.InstallationChangesToControllerListener.class,
                    new NotificationStrategy<RobotInstallation.InstallationChangesToControllerListener>() {
                        @Override
                        public void notify(RobotInstallation.InstallationChangesToControllerListener listener) {
                            listener.tcpSettingsChanged(TCPSettingsImpl.this);
                        }
                    });
        }
    }

    private static void fireModified() {
        EventNotificationService.notify(InstallationStateListener.class, new NotificationStrategy<InstallationStateListener>() {
            @Override
            public void notify(InstallationStateListener listener) {
                listener.installationModified();
            }
        });
    }
}
