package gui.tools;

import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.log.logentry.robotmessage.RobotMessageListener;
import com.ur.swing.dialog.MessageDialogType;
import com.ur.swing.dialog.URDialogPanel;
import com.ur.swing.dialog.URDialogType;
import com.ur.util.event.EventNotificationService;
import com.ur.view.constants.comm.RobotMessageType;

import gui.tools.dialogs.MessageDialogPanel;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Shows a dialog for every runtime exception the controller reports in a running script, with
 * where in the program it happened. Created at start, so that it listens from then on.
 */
@Singleton
public class ScriptErrorDialogCreator implements RobotMessageListener {
    private final ScriptErrorDetailsCreator detailsCreator;
    private final NonBlockingDialogCreator dialogCreator;

    @Inject
    public ScriptErrorDialogCreator(ScriptErrorDetailsCreator detailsCreator, NonBlockingDialogCreator dialogCreator) {
        this.detailsCreator = detailsCreator;
        this.dialogCreator = dialogCreator;
        EventNotificationService.register(this, RobotMessageListener.class, this);
    }

    @Override
    public void handleRobotMessage(RobotMessage robotMessage) {
        if (robotMessage.type == RobotMessageType.RUNTIME_EXCEPTION) {
            dialogCreator.showScriptErrorDialog(LanguagePack.getText("runtimeExceptionTitle"), robotMessage, null);
        }
    }

    /**
     * The message of the exception with where it happened.
     */
    public URDialogPanel create(RobotMessage robotMessage) {
        return new MessageDialogPanel(robotMessage.toString(), detailsCreator.getSuggestion(robotMessage), MessageDialogType.ERROR) {
            @Override
            public URDialogType getDialogType() {
                return URDialogType.SCRIPT_ERROR;
            }
        };
    }
}
