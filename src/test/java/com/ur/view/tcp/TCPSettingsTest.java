/*
 * Adds, selects and removes tool center points in the current installation's TCPSettings and
 * checks that StandInControllerProcess ends up reporting the selected TCP's offset in its robot
 * state. bindServices registers InstallationChangesToControllerListenerImpl under OWNER before
 * connecting, so selection changes are carried to the controller. unregister removes everything
 * registered under OWNER after the class.
 */
package com.ur.view.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ur.injection.Builder;
import com.ur.monitor.RobotState;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.controllerinterface.StandInControllerProcess;
import com.ur.util.event.EventNotificationService;
import com.ur.view.tcp.core.TCP;
import com.ur.view.tcp.domain.TCPSettings;

import gui.installation.InstallationTestEnvironment;
import gui.installation.RobotInstallation;
import gui.installation.RobotInstallationLookupService;
import gui.installation.services.InstallationChangesToControllerListenerImpl;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * TCPs of the current installation added, selected and removed, with the stand-in controller
 * told the offset of the selected TCP, as the program wires it.
 */
public class TCPSettingsTest {
    /**
     * One key for registering and unregistering, so the listener is removed without holding a
     * reference to it.
     */
    private static final Object OWNER = new Object();
    private static RobotInstallationLookupService lookupService;

    @BeforeClass
    public static void bindServices() throws Exception {
        Builder builder = InstallationTestEnvironment.builder();
        lookupService = builder.get(RobotInstallationLookupService.class);
        EventNotificationService.register(OWNER, RobotInstallation.InstallationChangesToControllerListener.class,
                builder.get(InstallationChangesToControllerListenerImpl.class));
        StandInControllerProcess.connect();
    }

    @AfterClass
    public static void unregister() {
        EventNotificationService.unregister(OWNER);
    }

    /**
     * The reported state changes asynchronously, so this polls every 50 ms for up to 5 s until
     * tcpOffset is within 1e-9 of expected by aggregatedDistanceTo. It then asserts that distance,
     * so a timeout fails with the last reported offset.
     */
    private static void assertControllerOffset(Pose6d expected) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline && RobotState.getLatestRobotState().tcpOffset.aggregatedDistanceTo(expected) > 1e-9) {
            Thread.sleep(50);
        }
        assertEquals(0, RobotState.getLatestRobotState().tcpOffset.aggregatedDistanceTo(expected), 1e-9);
    }

    @Test
    public void addSelectRemove() throws Exception {
        TCPSettings settings = lookupService.getTCPSettings();
        // Counted first because the installation may already hold TCPs; the size checks are
        // relative to it.
        int before = settings.getAllTCPs().size();
        TCP gripper = settings.addNewTCP();
        gripper.setName("gripper");
        gripper.setOffset(new Pose6d(0, 0, 0.15, 0, 0, 0));
        // Both TCPs get generated names, and they must differ even though only gripper is renamed.
        TCP camera = settings.addNewTCP(new Pose6d(0.05, 0, 0.1, 0, 0, 1.0));
        assertEquals(before + 2, settings.getAllTCPs().size());
        assertFalse(camera.getName().equals(gripper.getName()));

        // Selection is by name, so the rename above is what lets gripper be found.
        settings.selectTCP("gripper");
        assertSame(gripper, settings.getSelectedTCP());
        assertControllerOffset(new Pose6d(0, 0, 0.15, 0, 0, 0));

        settings.selectTCP(camera.getName());
        assertControllerOffset(new Pose6d(0.05, 0, 0.1, 0, 0, 1.0));

        // camera is selected when removed, so selection must fall back to the first TCP in the
        // list, and the controller must report that TCP's offset.
        settings.removeTCP(camera);
        assertFalse(settings.getAllTCPs().contains(camera));
        assertSame(settings.getAllTCPs().get(0), settings.getSelectedTCP());
        assertControllerOffset(settings.getSelectedTCP().getOffset());

        // Removing gripper restores the starting count, and the selection must still be a TCP in
        // the list.
        settings.removeTCP(gripper);
        assertEquals(before, settings.getAllTCPs().size());
        assertTrue(settings.getAllTCPs().contains(settings.getSelectedTCP()));
    }
}
