package gui.controllerinterface;

import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.view.constants.comm.RobotMessageType;
import com.ur.view.constants.dev.SafetyMode;
import com.ur.view.constants.errorcodes.MessageSource;
import com.ur.view.constants.errorcodes.ReportLevel;

import gui.tools.DialogCreator;
import gui.tools.URDialogCreator;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.SwingUtilities;

/**
 * Watches the safety mode in the robot state. When it changes, a SAFETY_MODE message goes to the
 * message subscribers; a stop, fault or violation opens the safety dialog (the simulated robot's
 * protective stop has its own), and a return to normal or reduced mode closes it.
 */
@Singleton
public class SafetyModeChangeService implements RobotStateListener {
    private final DialogCreator dialogCreator;
    private SafetyMode lastSafetyMode = SafetyMode.NORMAL;

    @Inject
    public SafetyModeChangeService(DialogCreator dialogCreator) {
        this.dialogCreator = dialogCreator;
    }

    @Override
    public void updateRobotState(RobotState robotState) {
        final SafetyMode safetyMode = robotState.masterSafetyState;
        if (safetyMode == lastSafetyMode) {
            return;
        }
        lastSafetyMode = safetyMode;

        final RobotMessage robotMessage = new RobotMessage();
        robotMessage.type = RobotMessageType.SAFETY_MODE;
        robotMessage.source = robotState.real ? MessageSource.ROBOT : MessageSource.SIMULATED_ROBOT;
        robotMessage.timestamp = System.currentTimeMillis();
        robotMessage.safetyMode = safetyMode;
        robotMessage.warningLevel = isNormal(safetyMode) ? ReportLevel.INFO : ReportLevel.WARNING;
        robotMessage.message = "Safety mode: " + safetyMode;
        robotMessage.notifyAllSubscribers();

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (isNormal(safetyMode)) {
                    URDialogCreator.closeSafetyModeDialog();
                    // Seen by the dialogs too, so that a simulated stop after a real one is shown.
                    URDialogCreator.popupSafetyModeDialog(robotMessage);
                } else if (safetyMode == SafetyMode.PROTECTIVE_STOP && robotMessage.source == MessageSource.SIMULATED_ROBOT) {
                    dialogCreator.showSimulatedProtectiveStop(robotMessage);
                } else {
                    URDialogCreator.popupSafetyModeDialog(robotMessage);
                }
            }
        });
    }

    private static boolean isNormal(SafetyMode safetyMode) {
        return safetyMode == SafetyMode.NORMAL || safetyMode == SafetyMode.REDUCED;
    }
}
