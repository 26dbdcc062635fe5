package gui.tools;

import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.swing.dialog.DialogReturnValue;

/**
 * Every dialog of the program: the queued ones, the blocking confirmation and the simulated
 * protective stop.
 */
public interface DialogCreator extends NonBlockingDialogCreator {

    /**
     * Returns the button the dialog was closed with, once it is closed.
     */
    @Deprecated
    DialogReturnValue showConfirmationDialog(LegacyConfirmationMessage message);

    /**
     * @return false when a more severe safety dialog is showing, or a real stop was already seen
     */
    boolean showSimulatedProtectiveStop(RobotMessage rm);
}
