/*
 * Starts the whole program through URGUI.run. System properties point it at a temporary home and a
 * free dashboard port, and, when no controller link exists yet, at a controller process launched
 * from the stubs folder on another free port. One 90 second deadline covers all the waiting: first
 * for URGUI.urgui to exist, then for the window to be shown, the socket to be connected and the
 * robot mode to reach RUNNING. A synthetic mouse move near the top of the window then must not
 * land in the glass pane. tearDown removes the interceptors and stops any process the test
 * started.
 */
package gui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ur.lang.react.Consumer;
import com.ur.monitor.RobotState;
import com.ur.polyscope.controllerinterface.ControllerSocket;
import com.ur.view.constants.dev.RobotMode;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

/**
 * Starts the whole program as main does, with the stand-in controller, on a display (Xvfb).
 */
public class URGUIStartTest {

    /**
     * Stays null when a controller link already existed, so tearDown only stops a process that
     * this test started.
     */
    private Process standIn;

    @Test
    public void theProgramStartsShowsItsWindowAndConnectsToTheController() throws Exception {
        Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
        File home = Files.createTempDirectory("polyscope-home").toFile();
        System.setProperty("polyscope.home", home.getPath());
        // A free port, so that the dashboard listener does not collide with another one on this
        // machine.
        System.setProperty("polyscope.dashboard.port", String.valueOf(freePort()));
        // Set to g5 only when unset, so a run started with g3 keeps it.
        if (System.getProperty("polyscope.generation") == null) {
            System.setProperty("polyscope.generation", "g5");
        }
        if (!ControllerSocket.isConnected()) {
            int port = freePort();
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            // The current JRE's java launcher runs the source file directly with the port as its
            // argument; its output is merged and passed through to the test's own output.
            standIn = new ProcessBuilder(java, "stubs/controller/StandInController.java", String.valueOf(port))
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
            System.setProperty("polyscope.controller.port", String.valueOf(port));
        }

        final AtomicBoolean shown = new AtomicBoolean();
        URGUI.run(null);
        // A single deadline for both loops, so the whole start may take 90 seconds in total, not
        // 90 seconds per loop.
        long deadline = System.currentTimeMillis() + 90000;
        while (URGUI.urgui == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        // Registered only once URGUI.urgui exists. Only a true report sets the flag, and nothing
        // clears it again.
        URGUI.onFrameShown(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isShown) {
                if (isShown) {
                    shown.set(true);
                }
            }
        });
        // Stops when all three conditions hold or the deadline passes; the asserts below then show
        // which condition failed.
        while (!(shown.get() && ControllerSocket.isConnected()
                && RobotState.getLatestRobotState().robotMode == RobotMode.RUNNING) && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        assertTrue("the init thread finished", URGUI.isInitialized());
        assertTrue("the main window is shown", shown.get() && URGUI.urgui.isShowing());
        assertTrue("connected to the controller", ControllerSocket.isConnected());
        assertEquals(RobotMode.RUNNING, RobotState.getLatestRobotState().robotMode);

        // Mouse input along the top strip, where g3 lays its header bar, reaches the window below.
        final List<Component> targets = new ArrayList<>();
        // Records the component that received each mouse motion event the toolkit sees.
        AWTEventListener recorder = event -> targets.add(((MouseEvent) event).getComponent());
        Toolkit.getDefaultToolkit().addAWTEventListener(recorder, AWTEvent.MOUSE_MOTION_EVENT_MASK);
        // Runs on the event thread and waits for it, so the event has been dispatched and recorded
        // before the listener is removed. The point is half the width across and 5 pixels below
        // the top inset.
        SwingUtilities.invokeAndWait(() -> URGUI.urgui.dispatchEvent(new MouseEvent(URGUI.urgui, MouseEvent.MOUSE_MOVED,
                System.currentTimeMillis(), 0, URGUI.urgui.getWidth() / 2, URGUI.urgui.getInsets().top + 5, 0, false)));
        Toolkit.getDefaultToolkit().removeAWTEventListener(recorder);
        for (Component target : targets) {
            assertFalse(target.toString(), SwingUtilities.isDescendingFrom(target, URGUI.urgui.getGlassPane()));
        }
    }

    /**
     * Binding port 0 on loopback lets the system pick a free port; the socket is closed at once so
     * the port can be handed on.
     */
    private static int freePort() throws Exception {
        ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = probe.getLocalPort();
        probe.close();
        return port;
    }

    @After
    public void tearDown() throws InterruptedException {
        // Runs after the test whether it passed or failed.
        URGUI.forTestingRemoveInterceptors();
        if (standIn != null) {
            standIn.destroy();
            // The tests after this one find the link gone, not still held by this stand-in.
            standIn.waitFor();
            // Waits up to 10 seconds, polling every 50 ms, for ControllerSocket to report the link
            // closed.
            long deadline = System.currentTimeMillis() + 10000;
            while (ControllerSocket.isConnected() && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
        }
    }
}
