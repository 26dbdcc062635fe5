package gui.controllerinterface;

import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.ur.monitor.RobotStateListener;
import com.ur.polyscope.controllerinterface.ControllerSocket;
import com.ur.polyscope.controllerinterface.StandInControllerProcess;
import com.ur.swing.ApplicationFrameProvider;
import com.ur.swing.dialog.DialogProvider;
import com.ur.util.Waiting;
import com.ur.util.event.EventNotificationService;

import gui.tools.URDialogCreator;

import java.awt.GraphicsEnvironment;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * A protective stop that the controller reports opens the safety dialog; the return to normal
 * closes it, and a simulated stop after it opens the dialog again.
 */
public class SafetyModeFromControllerTest {

    @Test
    public void protectiveStopShowsTheSafetyDialogUntilNormalAndASimulatedStopAfterItToo() throws Exception {
        // The dialog needs a real display, so the test is skipped when running headless.
        assumeFalse(GraphicsEnvironment.isHeadless());
        StandInControllerProcess.connect();
        EventNotificationService.register(this, RobotStateListener.class,
                new SafetyModeChangeService(new URDialogCreator(new DialogProvider(new ApplicationFrameProvider()))));

        // Commands are newline-terminated lines; a single write can carry more than one, and they
        // run in order.
        ControllerSocket.writeBytes("set real\nstand-in safety 3\n");
        assertTrue(Waiting.until(new URDialogCreator.SafetyDialogIsShowing(), 5, TimeUnit.SECONDS));

        ControllerSocket.writeBytes("stand-in safety 1\n");
        // The wait succeeds only once the dialog is no longer showing, the reverse of the check
        // above.
        assertTrue(Waiting.until(new Waiting.ItHappens() {
            @Override
            public boolean itHappened() {
                return !new URDialogCreator.SafetyDialogIsShowing().itHappened();
            }
        }, 5, TimeUnit.SECONDS));

        // The simulated robot's stop after the real one's shows its own dialog.
        ControllerSocket.writeBytes("set sim\nstand-in safety 3\n");
        assertTrue(Waiting.until(new URDialogCreator.SafetyDialogIsShowing(), 5, TimeUnit.SECONDS));
    }

    @After
    public void unregister() throws Exception {
        EventNotificationService.unregister(this, RobotStateListener.class);
        if (!GraphicsEnvironment.isHeadless()) {
            ControllerSocket.writeBytes("stand-in safety 1\n");
            URDialogCreator.forTestingClearAll();
        }
    }
}
