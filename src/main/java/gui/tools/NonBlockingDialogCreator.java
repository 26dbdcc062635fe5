/*
 * Extends the four library dialog creators with the program's own dialogs, each taking a message,
 * or its parts, and a listener whose callbacks match the dialog's buttons. Since each call returns
 * before the user answers, work that depends on the answer belongs in the listener.
 */
package gui.tools;

import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.swing.dialog.ConfirmationDialogCreator;
import com.ur.swing.dialog.DialogMessage;
import com.ur.swing.dialog.ErrorDialogCreator;
import com.ur.swing.dialog.InformationMessage;
import com.ur.swing.dialog.MessageDialogCreator;
import com.ur.swing.dialog.MessageDialogType;
import com.ur.swing.dialog.OkDialogListener;
import com.ur.swing.dialog.WarningDialogCreator;

import gui.tools.dialogs.CloseDialogListener;
import gui.tools.dialogs.ContinueStopProgramDialogListener;
import gui.tools.dialogs.MultiPaneMessagePanelFactory;
import gui.tools.dialogs.OkCancelDialogListener;
import gui.tools.dialogs.OptionDialogListener;
import gui.tools.dialogs.YesNoCancelDialogListener;

import java.util.Set;

/**
 * Dialogs that are queued and shown one at a time; each call returns at once and the listener is
 * told how the dialog ended. A null listener is allowed.
 */
public interface NonBlockingDialogCreator extends ConfirmationDialogCreator, ErrorDialogCreator, WarningDialogCreator, MessageDialogCreator {

    void showInformationMessageDialog(InformationMessage informationMessage, OkCancelDialogListener okCancelDialogListener);

    void showMultiPaneConfirmationDialog(MultiPaneMessagePanelFactory dialogFactory, LegacyConfirmationMessage message,
            Iterable<MultiPaneMessagePanelFactory.Pane> panes, OkCancelDialogListener okCancelDialogListener);

    void showMultiPaneInformationDialog(MultiPaneMessagePanelFactory dialogFactory, LegacyConfirmationMessage message,
            Iterable<MultiPaneMessagePanelFactory.Pane> panes, OkCancelDialogListener okCancelDialogListener);

    void showOptionMessageDialog(OptionMessage optionMessage, OptionDialogListener optionDialogListener);

    void showYesNoCancelDialog(YesNoMessage yesNoMessage, YesNoCancelDialogListener yesNoCancelDialogListener);

    /**
     * The CloseDialogListener hears only that the dialog closed: its onButtonClicked calls
     * onCloseClicked for any return value, and onRejected does nothing.
     */
    void showExceptionDialog(RobotMessage robotMessage, Thread originalThread, Throwable originalException, CloseDialogListener closeDialogListener);

    void showSaveProgramChangesDialog(String programName, YesNoCancelDialogListener yesNoCancelDialogListener);

    void showBadRobotStateConfirmationDialog(LegacyConfirmationMessage confirmationMessage, OkCancelDialogListener okCancelDialogListener);

    /**
     * ScriptErrorDialogCreator calls this for each runtime exception message, with the
     * "runtimeExceptionTitle" text as title and a null listener.
     */
    void showScriptErrorDialog(String title, RobotMessage rm, OkDialogListener okDialogListener);

    /**
     * ContinueStopProgramDialogListener calls onStopProgramClicked only for STOP_PROGRAM and
     * onContinueClicked for every other return value, so a dialog offering no stop button always
     * continues the program.
     */
    void showLegacyMessageDialog(DialogMessage dialogMessage, MessageDialogType messageType, ContinueStopProgramDialogListener dialogButtonListener);

    /**
     * The names come as a Set, so each undefined contribution is named once.
     */
    void showUndefinedInstallationContributionDialog(Set<String> undefinedInstallationContributionNames, OkDialogListener okDialogListener);
}
