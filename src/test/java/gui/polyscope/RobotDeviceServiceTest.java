/*
 * Checks that the simulated and real robot buttons from RobotDeviceService sit inside the main
 * view's component tree and follow the controller. Once the controller process connects, the
 * simulated button must become selected. A click on the real button must then turn the latest
 * robot state's real flag true, and a click on the simulated button must turn it false again. Each
 * wait uses Waiting.until with a 5 second limit; its false result on timeout is what the assert
 * reports.
 */
package gui.polyscope;

import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.ur.injection.Builder;
import com.ur.monitor.RobotState;
import com.ur.polyscope.controllerinterface.StandInControllerProcess;
import com.ur.util.Waiting;

import gui.installation.InstallationTestEnvironment;
import gui.main.MainView;

import java.awt.GraphicsEnvironment;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The simulated/real robot choice in the main window's footer follows the controller's robot
 * state, and a click on it tells the controller.
 */
public class RobotDeviceServiceTest {

    @Test
    public void theFooterShowsTheDeviceInUseAndAClickSwitchesTheController() throws Exception {
        // Skipped rather than failed when there is no display.
        assumeFalse(GraphicsEnvironment.isHeadless());
        Builder builder = InstallationTestEnvironment.builder();
        MainView mainView = builder.get(MainView.class);
        RobotDeviceService service = builder.get(RobotDeviceService.class);
        final AbstractButton simulated = service.getSimulatedDeviceButton();
        final AbstractButton real = service.getRealDeviceButton();
        // Both buttons must be placed inside the main view's component hierarchy, not just created
        // by the service.
        assertTrue(SwingUtilities.isDescendingFrom(simulated, mainView.getComponent()));
        assertTrue(SwingUtilities.isDescendingFrom(real, mainView.getComponent()));

        // The stand-in controller starts with the simulated robot.
        StandInControllerProcess.connect();
        assertTrue("a state with real false selects the simulation", Waiting.until(selected(simulated), 5, TimeUnit.SECONDS));

        click(real);
        assertTrue("the controller went to the real robot", Waiting.until(realRobot(true), 5, TimeUnit.SECONDS));
        click(simulated);
        assertTrue("the controller went back to the simulation", Waiting.until(realRobot(false), 5, TimeUnit.SECONDS));
    }

    /**
     * Clicks on the event thread and waits, so the button's handler has run before the following
     * wait starts.
     */
    private static void click(final AbstractButton button) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                button.doClick();
            }
        });
    }

    /**
     * Reads the selection again on every poll.
     */
    private static Waiting.ItHappens selected(final AbstractButton button) {
        return new Waiting.ItHappens() {
            @Override
            public boolean itHappened() {
                return button.isSelected();
            }
        };
    }

    /**
     * Compares the latest robot state's real flag on every poll, so it follows state updates as
     * they arrive.
     */
    private static Waiting.ItHappens realRobot(final boolean real) {
        return new Waiting.ItHappens() {
            @Override
            public boolean itHappened() {
                return RobotState.getLatestRobotState().real == real;
            }
        };
    }
}
