package gui.tools.dialogs;

import com.ur.log.GoToLog;
import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.resources.ImageResource;
import com.ur.swing.dialog.DialogReturnValue;
import com.ur.swing.dialog.URDialogType;
import com.ur.view.constants.dev.SafetyMode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * The dialog shown when the robot enters a safety mode (protective stop, emergency stop,
 * violation, ...), with one button per action. Every button closes the dialog, then runs its
 * action.
 */
public final class SafetyModeDialog {
    public static final String DEFAULT_BUTTON = "SafetyModeDialog.DEFAULT_BUTTON";
    public static final String LOG_BUTTON = "SafetyModeDialog.LOG_BUTTON";

    private SafetyModeDialog() {
    }

    public static class SafetyDialogAction {
        private final String text;
        private final String buttonName;
        private final Runnable action;
        private final boolean enabled;

        SafetyDialogAction(String text, String buttonName, Runnable action, boolean enabled) {
            this.text = text;
            this.buttonName = buttonName;
            this.action = action;
            this.enabled = enabled;
        }
    }

    public static final class SafetyDialogActionFactory {

        private SafetyDialogActionFactory() {
        }

        /**
         * The default button; it only closes the dialog.
         */
        public static SafetyDialogAction getDefaultAction(String text) {
            return new SafetyDialogAction(text, DEFAULT_BUTTON, null, true);
        }

        /**
         * The default button; it closes the dialog and runs the runnable.
         */
        public static SafetyDialogAction getDefaultRunnableAction(String text, Runnable runnable) {
            return new SafetyDialogAction(text, DEFAULT_BUTTON, runnable, true);
        }

        /**
         * A button of the given name that only closes the dialog.
         */
        public static SafetyDialogAction getAction(String text, String buttonName) {
            return new SafetyDialogAction(text, buttonName, null, true);
        }

        /**
         * Closes the dialog and shows the message in the log; disabled when no log can be shown.
         */
        public static SafetyDialogAction getGoToLogServiceAction(String text, final RobotMessage robotMessage, final GoToLog goToLog) {
            Runnable showLog = new Runnable() {
                @Override
                public void run() {
                    goToLog.goTo(robotMessage);
                }
            };
            return new SafetyDialogAction(text, LOG_BUTTON, showLog, goToLog != null && goToLog.canGoTo());
        }
    }

    /**
     * Shows the message of the robot with the icon of its safety mode; the first action is the
     * default button.
     */
    public static class SafetyModeDialogPanel extends ButtonDialogPanel {

        public SafetyModeDialogPanel(RobotMessage robotMessage, SafetyDialogAction... actions) {
            super(URDialogType.SAFETY_MODE);
            setIcon(iconOf(robotMessage.safetyMode));
            addText(robotMessage.toString());
            for (final SafetyDialogAction each : actions) {
                JButton button = new JButton(each.text);
                button.setEnabled(each.enabled);
                button.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        closeDialog(DialogReturnValue.CLOSE);
                        if (each.action != null) {
                            each.action.run();
                        }
                    }
                });
                button.setName(each.buttonName);
                addButton(button);
            }
        }

        private static Icon iconOf(SafetyMode safetyMode) {
            if (safetyMode == SafetyMode.SYSTEM_EMERGENCY_STOP || safetyMode == SafetyMode.ROBOT_EMERGENCY_STOP) {
                return ImageResource.emergencystop();
            }
            if (safetyMode == SafetyMode.RECOVERY) {
                return ImageResource.metalInfo();
            }
            return ImageResource.metalWarning();
        }
    }
}
