/*
 * Shows modal Swing dialogs for the application. Ordinary message, confirmation, option and error
 * requests are wrapped in a URDialogPanel and a DialogRunnable and handed to one static queue. The
 * queue's gate reports true only while no dialog is showing; each runnable builds a single
 * JDialog, stores it in urDialog and stays in setVisible until the dialog closes. Safety-mode
 * dialogs skip the queue and are built directly on the UI thread. They are ranked by SafetyMode
 * id, so a message whose id is lower than the one showing is recorded but not displayed. All state
 * is static, so every instance and static caller shares one current dialog, one safety dialog, one
 * queue and one JDialog provider.
 */
package gui.tools;

import com.ur.lang.EqualsUtil;
import com.ur.log.GoToLog;
import com.ur.log.GoToLogConsumer;
import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.polyscope.viewfacade.initialization.RobotInitializationService;
import com.ur.resources.ImageResource;
import com.ur.swing.ApplicationFrameProvider;
import com.ur.swing.GuiUtilities;
import com.ur.swing.JFrameUtils;
import com.ur.swing.SwingUtil;
import com.ur.swing.dialog.ConfirmationDialogListener;
import com.ur.swing.dialog.ConfirmationMessage;
import com.ur.swing.dialog.DialogButtonListener;
import com.ur.swing.dialog.DialogExecutor;
import com.ur.swing.dialog.DialogMessage;
import com.ur.swing.dialog.DialogPriority;
import com.ur.swing.dialog.DialogProvider;
import com.ur.swing.dialog.DialogReturnValue;
import com.ur.swing.dialog.DialogRunnable;
import com.ur.swing.dialog.DialogTask;
import com.ur.swing.dialog.ErrorMessage;
import com.ur.swing.dialog.InformationMessage;
import com.ur.swing.dialog.MessageDialogType;
import com.ur.swing.dialog.OkDialogListener;
import com.ur.swing.dialog.URDialogPanel;
import com.ur.swing.dialog.URDialogType;
import com.ur.swing.dialog.WarningMessage;
import com.ur.util.Waiting;
import com.ur.util.event.EventNotificationService;
import com.ur.util.logging.Log;
import com.ur.util.swing.HTML;
import com.ur.view.constants.dev.SafetyMode;
import com.ur.view.constants.errorcodes.MessageSource;
import com.ur.view.hmc.ControllerSocketSender;

import gui.installation.VariableNameConflictAction;
import gui.installation.services.LookupServiceFacade;
import gui.tools.dialogs.CloseDialogListener;
import gui.tools.dialogs.ConfirmMessageDialogPanel;
import gui.tools.dialogs.ContinueStopProgramDialogListener;
import gui.tools.dialogs.EmptyDialogButtonListener;
import gui.tools.dialogs.ExceptionDialogPanel;
import gui.tools.dialogs.MessageDialogPanel;
import gui.tools.dialogs.MultiPaneMessagePanelFactory;
import gui.tools.dialogs.OkCancelDialogListener;
import gui.tools.dialogs.OptionDialogListener;
import gui.tools.dialogs.OptionMessageDialogPanel;
import gui.tools.dialogs.SafetyModeDialog.SafetyDialogAction;
import gui.tools.dialogs.SafetyModeDialog.SafetyDialogActionFactory;
import gui.tools.dialogs.SafetyModeDialog.SafetyModeDialogPanel;
import gui.tools.dialogs.SaveProgramChangesDialog;
import gui.tools.dialogs.YesNoCancelDialogListener;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A legacy (blocking) UI-dialog implementation; Blocking means that calls to showing dialogs will first return when
 * dialog has been closed, in case of using this class non-blocking calls are handled by queues, and then on returning
 * from methods actual completion and results are uncertain.
 */

@Singleton
public class URDialogCreator implements DialogCreator, NonBlockingDialogCreator, GoToLogConsumer {

  /**
   * Margin passed to JFrameUtils.adjustHeightToFitInApplication for both normal and safety
   * dialogs.
   */
  private static final int DIALOG_WINDOW_MARGIN = 40;
  /**
   * Source of every JDialog created here. It is static, so the injected constructor or
   * setJDialogProvider replaces it for all later dialogs.
   */
  private static Provider<JDialog> jDialogProvider= new DialogProvider(new ApplicationFrameProvider());
  /**
   * The safety-mode dialog currently shown, or null. createSafetyDialog sets it before the dialog
   * becomes visible, and the close methods clear it under dialogLock.
   */
  private static JDialog safetyModeDialog = null;
  /**
   * Safety mode of the last message accepted for display. currentSafetyModeBeingShown reports it
   * only while safetyModeDialog is visible.
   */
  private static SafetyMode previousSafetyMode;
  /**
   * The normal dialog currently run by the queue, or null. performThreadSafeShowDialog sets it,
   * and closeDialog clears it only while it still holds the same dialog.
   */
  private static AtomicReference<JDialog> urDialog = new AtomicReference<JDialog>();
  /**
   * Capacity handed to the dialog executor.
   */
  private static final int MAX_QUEUE_SIZE = 10;
  /**
   * Last RobotMessage passed to a safety popup method, whether or not it was shown.
   * canShowSimulatedSafety compares simulated stops against it.
   */
  private static RobotMessage lastMessageSeen = null;

  /**
   * Queue that shows one dialog at a time, in the order the dialogs were requested.
   */

  private static final DialogExecutor dialogQueue = new DialogExecutor(new DialogExecutor.ExecuteWhen() {
    // The gate reports true only while neither the normal nor the safety dialog is showing, so a
    // visible safety dialog also holds back queued requests.
    @Override
    public boolean canExecute() {
      return !isShowingADialog();
    }
  }, MAX_QUEUE_SIZE) {
    // Only logs the rejected task together with whether a dialog was showing at that moment; the
    // caller is not told.
    @Override
    public <T> void onNotAccepted(DialogTask<T> dialogTask) {
      Log.error("Dialog not accepted : " + dialogTask.toString() + (URDialogCreator.isShowingADialog() ? " showing a dialog!" : " not showing any dialogs"));
    }
  };

  /**
   * Guards reads and writes of safetyModeDialog in the close methods and the button search in
   * pressButtonNamed.
   */
  private static final Object dialogLock = new Object();
  /**
   * A non-null value means popups are suppressed. showBlockingDialog then returns this value
   * directly, and non-blocking requests return without being queued.
   */
  private static DialogReturnValue ignorePopups = null;

  /**
   * Wait condition for Waiting.until, met once neither the normal nor the safety dialog is
   * showing.
   */
  public static class NoDialogShowing implements Waiting.ItHappens {
    @Override
    public boolean itHappened() {
      if (isShowingADialog()) {
        return false;
      }
      return true;
    }
  }


  /**
   * Stricter wait condition: the queue must also be empty, so a request still waiting for its turn
   * counts as pending.
   */
  public static class NoDialogsQueuedForShowing implements Waiting.ItHappens {
    @Override
    public boolean itHappened() {
      if (!dialogQueue.isEmpty()) { return false; }
      if (isShowingADialog()) { return false; }
      return true;
    }
  }

  /**
   * Wait condition met while the safety dialog exists and is visible. Unlike isShowingADialog, it
   * tests isVisible rather than isShowing.
   */
  public static class SafetyDialogIsShowing implements Waiting.ItHappens {
    @Override
    public boolean itHappened() {
      if (safetyModeDialog != null && safetyModeDialog.isVisible()) { return true; }
      return false;
    }
  }

  /**
   * Window listener attached to every normal dialog. It links the Swing window lifecycle to the
   * DialogRunnable and to the shown and closed notifications.
   */
  public static class PopupShowingListener extends WindowAdapter {
    final URDialogType dialogType;
    private final JDialog dialog;
    private final DialogRunnable dialogRunnable;

    public PopupShowingListener(JDialog dialog, DialogRunnable dialogRunnable, URDialogType dialogType) {
      this.dialog = dialog;
      this.dialogType = dialogType;
      this.dialogRunnable = dialogRunnable;
      // The shown notification goes out when the listener is constructed. In
      // performThreadSafeShowDialog that happens just before setVisible, so listeners hear of the
      // dialog before it appears.
      EventNotificationService.notify(URDialogShownListener.class, new PopupShownNotification(this, dialogType));
    }

    @Override
    public void windowClosed(WindowEvent e) {
      // Runs after the window is disposed. It removes itself, closes the runnable, clears urDialog
      // if it still refers to this dialog, and only then reports the close.
      dialog.removeWindowListener(this);
      dialogRunnable.close();
      URDialogCreator.closeDialog(dialog);
      EventNotificationService.notify(URDialogShownListener.class, new PopupClosedNotification(this));
    }
  }

  /**
   * Listener for safety dialogs. On close it clears safetyModeDialog only if the field still
   * refers to this dialog, so a newer safety dialog that replaced it stays recorded.
   */
  public static class SafetyRelatedPopupShowingListener extends WindowAdapter {
    private final JDialog dialog;

    SafetyRelatedPopupShowingListener(JDialog dialog) {
      this.dialog = dialog;
    }

    @Override
    public void windowClosed(WindowEvent e) {
      dialog.removeWindowListener(this);
      URDialogCreator.closeSafetyModeDialog(dialog);
    }
  }

  /**
   * Writes the static provider, so constructing an instance changes the JDialog source for static
   * and instance callers alike.
   */
  @Inject
  public URDialogCreator(Provider<JDialog> jDialogProvider) {
    URDialogCreator.jDialogProvider = jDialogProvider;
  }

  public static void setJDialogProvider(Provider<JDialog> jDialogProvider) {
    URDialogCreator.jDialogProvider = jDialogProvider;
  }

  /**
   * Closes whichever normal dialog is current. With none, it schedules a dispose of null, which
   * disposeDialog skips.
   */
  public static void closeDialog() {
    closeDialog(urDialog.get());
  }

  /**
   * The equality check keeps a newer dialog from being cleared when an older one closes. Disposal
   * is scheduled whether or not the field matched.
   */
  private static void closeDialog(final JDialog dialog) {
    if (urDialog.get() != null && urDialog.get().equals(dialog)) {
      urDialog.set(null);
    }
    disposeDialog(dialog);
  }

  /**
   * Clicks the first button whose name matches, searching the normal dialog if one is current and
   * the safety dialog otherwise. It returns true once a click has been scheduled with invokeLater,
   * not after it has run. It returns false when there is no dialog, no button or no name match.
   */
  public static boolean pressButtonNamed(String nameOfButton) {
    if (urDialog.get() == null && safetyModeDialog == null) {
      return false;
    }
    synchronized (dialogLock) {
      final List<JButton> comList = GuiUtilities.getComponentsOfType(JButton.class, urDialog.get() == null ? safetyModeDialog : urDialog.get());
      if (!comList.isEmpty()) {
        for (final JButton button : comList) {
          if (EqualsUtil.equals(button.getName(), nameOfButton)) {
            SwingUtil.invokeLater(new Runnable() {
              @Override
              public void run() {
                button.doClick();
              }
            });
            return true;
          }
        }
        return false;
      }
      return false;
    }
  }

  /**
   * Uses FAULT as the threshold, so it closes a safety dialog only when FAULT's id is at least the
   * id of the mode being shown.
   */
  public static void closeSafetyModeDialog() {
    closeSafetyModeDialog(SafetyMode.FAULT);
  }

  public static void closeSafetyModeDialog(SafetyMode safetyMode) {
    JDialog pdialog = null;
    synchronized (dialogLock) {
      // Closes only when the given mode's id is at least the shown mode's id; with no visible
      // safety dialog, the shown mode is NORMAL. The field is swapped under the lock, but disposal
      // happens later on the UI thread.
      if (safetyMode.getId() >= currentSafetyModeBeingShown().getId()) {
        pdialog = safetyModeDialog;
        safetyModeDialog = null;
      }
    }
    disposeDialog(pdialog);
  }

  /**
   * Closes one specific safety dialog; the field is cleared only while it still refers to that
   * dialog.
   */
  public static void closeSafetyModeDialog(JDialog dialog) {
    synchronized (dialogLock) {
      if (dialog == safetyModeDialog) { safetyModeDialog = null; }
    }
    disposeDialog(dialog);
  }

  /**
   * dispose is deferred to the UI thread with invokeLater, so callers on any thread return before
   * the window is gone. A null dialog is tolerated.
   */
  private static void disposeDialog(final JDialog dialog) {
    SwingUtil.invokeLater(new Runnable() {
      @Override
      public void run() {
        if (dialog != null) {
          Log.trace("Closing dialog: " + dialog.toString());
          dialog.dispose();
        }
      }
    });
  }

  /**
   * True when either the current normal dialog or the safety dialog is showing. This is the
   * queue's gate and the basis of the wait conditions.
   */
  public static boolean isShowingADialog() {

    boolean isShowingNormalDialog = urDialog.get() == null ? false : urDialog.get().isShowing();
    boolean isShowingSafetyDialog = safetyModeDialog == null ? false : safetyModeDialog.isShowing();

    if (!isShowingNormalDialog && !isShowingSafetyDialog) {
      return false;
    }

    return true;
  }

  /**
   * Number of requests the executor reports as enqueued.
   */
  public static int countOfWaitingToBeShown() {
    return dialogQueue.itemsEnqueued();
  }

  /**
   * Blocking variant: the result is the DialogReturnValue read from the queued task, with CANCEL
   * as the runnable's default.
   */
  @Deprecated
  public static DialogReturnValue informMessageDialog(InformationMessage informationMessage) {
    return showBlockingDialog(informationMessage, new ConfirmMessageDialogPanel(informationMessage.getMessage(), informationMessage.getAction()), DialogReturnValue.CANCEL);
  }

  @Override
  public void showInformationMessageDialog(InformationMessage informationMessage, OkCancelDialogListener okCancelDialogListener) {
    internal_showNonBlockingDialog(informationMessage, new ConfirmMessageDialogPanel(informationMessage.getMessage(), informationMessage.getAction()), okCancelDialogListener);
  }

  @Deprecated
  public static DialogReturnValue confirmMessageDialog(LegacyConfirmationMessage message) {
    ConfirmMessageDialogPanel confirmMessageDialog = new ConfirmMessageDialogPanel(message.getMessage(), message.getAction(), message.getCancelAction());
    return showBlockingDialog(message, confirmMessageDialog, DialogReturnValue.CANCEL);
  }

  @Deprecated
  @Override
  public DialogReturnValue showConfirmationDialog(LegacyConfirmationMessage message) {
    // Delegates to the static blocking confirmMessageDialog.
    return confirmMessageDialog(message);
  }

  @Override
  public void showConfirmationDialog(ConfirmationMessage message, ConfirmationDialogListener listener) {
    ConfirmMessageDialogPanel confirmMessageDialog = new ConfirmMessageDialogPanel(message.getMessage(), message.getAction(), message.getCancelAction());
    // The listener must also implement DialogButtonListener, or this cast throws
    // ClassCastException. The same cast is used by every override that takes an OkDialogListener.
    internal_showNonBlockingDialog(message, confirmMessageDialog, (DialogButtonListener) listener);
  }

  @Deprecated
  public static DialogReturnValue confirmMultiPaneDialog(MultiPaneMessagePanelFactory dialogFactory, LegacyConfirmationMessage message, Iterable<MultiPaneMessagePanelFactory.Pane> panes) {
    // The factory builds the confirmation panel from the message and panes; the result is read as
    // in the other blocking calls.
    URDialogPanel dialog = dialogFactory.createConfirmationDialog(message, panes);
    return showBlockingDialog(message, dialog, DialogReturnValue.CANCEL);
  }

  @Override
  public void showMultiPaneConfirmationDialog(MultiPaneMessagePanelFactory dialogFactory, LegacyConfirmationMessage message, Iterable<MultiPaneMessagePanelFactory.Pane> panes, OkCancelDialogListener okCancelDialogListener) {
    URDialogPanel dialog = dialogFactory.createConfirmationDialog(message, panes);
    internal_showNonBlockingDialog(message, dialog, okCancelDialogListener);
  }

  @Deprecated
  public static DialogReturnValue optionMessageDialog(OptionMessage optionMessage) {
    OptionMessageDialogPanel optionMessageDialog = new OptionMessageDialogPanel(optionMessage);
    return showBlockingDialog(optionMessage, optionMessageDialog, DialogReturnValue.CANCEL);
  }

  @Override
  public void showOptionMessageDialog(OptionMessage optionMessage, OptionDialogListener optionDialogListener) {
    OptionMessageDialogPanel optionMessageDialog = new OptionMessageDialogPanel(optionMessage);
    internal_showNonBlockingDialog(optionMessage, optionMessageDialog, optionDialogListener);
  }

  @Deprecated
  public static DialogReturnValue informMultiPaneDialog(MultiPaneMessagePanelFactory dialogFactory, LegacyConfirmationMessage message, Iterable<MultiPaneMessagePanelFactory.Pane> panes) {
    URDialogPanel dialog = dialogFactory.createInformationDialog(message, panes);
    return showBlockingDialog(message, dialog, DialogReturnValue.CANCEL);
  }

  @Override
  public void showMultiPaneInformationDialog(MultiPaneMessagePanelFactory dialogFactory, LegacyConfirmationMessage message, Iterable<MultiPaneMessagePanelFactory.Pane> panes, OkCancelDialogListener okCancelDialogListener) {
    URDialogPanel dialog = dialogFactory.createInformationDialog(message, panes);
    internal_showNonBlockingDialog(message, dialog, okCancelDialogListener);
  }

  @Deprecated
  public static void showErrorDialog(ErrorMessage errorMessage) {
    showErrorDialog(errorMessage.getTitle(), errorMessage.getMessage(), errorMessage.getSuggestion());
  }

  @Deprecated
  public static void showErrorDialog(String title, String explanation, String suggestion) {
    // Priority is lowered before queuing. EmptyDialogButtonListener is used, so the caller gets no
    // callback.
    ErrorMessage errorMessage = new ErrorMessage(title, explanation, suggestion);
    errorMessage.setPriority(DialogPriority.LOW);
    MessageDialogPanel panel = new MessageDialogPanel(explanation, suggestion, MessageDialogType.ERROR);
    internal_showNonBlockingDialog(errorMessage, panel, createOnClickListener());
  }

  /**
   * Listener used whenever a caller supplies none, including when internal_showNonBlockingDialog
   * receives null.
   */
  private static DialogButtonListener createOnClickListener() {
    return new EmptyDialogButtonListener();
  }

  @Deprecated
  public static void showBlockingErrorDialog(String title, String explanation, String suggestion) {
    // Unlike showErrorDialog, priority is left unchanged and the call waits for a result, which it
    // discards.
    ErrorMessage errorMessage = new ErrorMessage(title, explanation, suggestion);
    MessageDialogPanel panel = new MessageDialogPanel(explanation, suggestion, MessageDialogType.ERROR);
    showBlockingDialog(errorMessage, panel, DialogReturnValue.CANCEL);
  }

  @Override
  public void showErrorDialog(ErrorMessage errorMessage, OkDialogListener okDialogListener) {
    MessageDialogPanel panel = new MessageDialogPanel(errorMessage.getMessage(), errorMessage.getSuggestion(), MessageDialogType.ERROR);
    internal_showNonBlockingDialog(errorMessage, panel, (DialogButtonListener) okDialogListener);
  }

  @Deprecated
  public static DialogReturnValue popupYesNoCancelDialog(String title, String message) {
    // No cancel text is given; null is passed on to the OptionMessage.
    return popupYesNoCancelDialog(title, message, LanguagePack.getTextResource().Yes(), LanguagePack.getTextResource().No(), null);
  }

  @Deprecated
  public static DialogReturnValue popupYesNoCancelDialog(String title, String message, String yesText, String noText, String cancelText) {
    final OptionMessage optionMessage = new OptionMessage(title, message, ImageResource.metalQuestion(), yesText, noText, cancelText);
    DialogReturnValue optionReturnValue = optionMessageDialog(optionMessage);
    DialogReturnValue returnValue = DialogReturnValue.CANCEL;
    // Maps the option result: OPTION_1 becomes YES, OPTION_2 becomes NO, and anything else,
    // including CANCEL or a suppression value, becomes CANCEL.
    if (optionReturnValue == DialogReturnValue.OPTION_1) {
      returnValue = DialogReturnValue.YES;
    } else if (optionReturnValue == DialogReturnValue.OPTION_2) {
      returnValue = DialogReturnValue.NO;
    }
    return returnValue;
  }

  @Override
  public void showYesNoCancelDialog(YesNoMessage yesNoMessage, final YesNoCancelDialogListener yesNoCancelDialogListener) {
    // Adapts yes/no/cancel callbacks to the option dialog. Option 1 is yes and option 2 is no;
    // cancel and rejection pass straight through.
    OptionDialogListener optionDialogListener = new OptionDialogListener() {
      @Override
      public void onCancelClicked() {
        yesNoCancelDialogListener.onCancelClicked();
      }

      @Override
      public void onOption1Clicked() {
        yesNoCancelDialogListener.onYesClicked();
      }

      @Override
      public void onOption2Clicked() {
        yesNoCancelDialogListener.onNoClicked();
      }

      @Override
      public void onRejected() {
        yesNoCancelDialogListener.onRejected();
      }
    };

    showOptionMessageDialog(yesNoMessage, optionDialogListener);
  }

  @Deprecated
  public static void popupExceptionDialog(final Thread t, final Throwable e) {
    // The exception is logged before the dialog is queued. The panel gets null where
    // showExceptionDialog passes goToLog.
    ErrorMessage errorMessage = new ErrorMessage(LanguagePack.getTextResource().caugtUnhandledException(), e.toString());
    errorMessage.setPriority(DialogPriority.LOW);
    ExceptionDialogPanel panel = new ExceptionDialogPanel(t, e, null);
    Log.error("Caught an unhandled exception", e);
    internal_showNonBlockingDialog(errorMessage, panel, createOnClickListener());
  }

  @Override
  public void showExceptionDialog(RobotMessage robotMessage, Thread originalThread, Throwable originalException, CloseDialogListener closeDialogListener) {
    ErrorMessage errorMessage = new ErrorMessage(LanguagePack.getTextResource().caugtUnhandledException(), originalException.toString());
    errorMessage.setPriority(DialogPriority.LOW);
    // The shared static goToLog is handed to the panel, so setGoToLog must run first for log
    // navigation to reach a real target.
    ExceptionDialogPanel panel = new ExceptionDialogPanel(originalThread, originalException, robotMessage, goToLog);
    Log.error("Caught an unhandled exception", originalException);
    internal_showNonBlockingDialog(errorMessage, panel, closeDialogListener);
  }

  @Deprecated
  public static DialogReturnValue popupSaveProgramChangesDialog(String programName) {
    LegacyConfirmationMessage confirmationMessage = new LegacyConfirmationMessage(LanguagePack.getTextResource().saveProgramQuestion(), programName, "yes.saveProgramChangesDialog");
    return showBlockingDialog(confirmationMessage, new SaveProgramChangesDialog(programName), DialogReturnValue.CANCEL);
  }

  @Override
  public void showSaveProgramChangesDialog(String programName, YesNoCancelDialogListener yesNoCancelDialogListener) {
    LegacyConfirmationMessage confirmationMessage = new LegacyConfirmationMessage(LanguagePack.getTextResource().saveProgramQuestion(), programName, "yes.saveProgramChangesDialog");
    internal_showNonBlockingDialog(confirmationMessage, new SaveProgramChangesDialog(programName), yesNoCancelDialogListener);
  }

  @Override
  public void showBadRobotStateConfirmationDialog(LegacyConfirmationMessage confirmationMessage, OkCancelDialogListener okCancelDialogListener) {
    // Panel comes from ConfirmMessageDialogPanel's factory for the initialization-screen
    // confirmation.
    ConfirmMessageDialogPanel panel = ConfirmMessageDialogPanel.createShowInitializationScreenDialog(confirmationMessage);
    internal_showNonBlockingDialog(confirmationMessage, panel, okCancelDialogListener);
  }

  /**
   * Shows the safety dialog for a robot message without an initialization service; only the
   * protective-stop action runs code, sending the unlock. Returns true when a dialog was
   * requested, and false when the mode ranks below the one showing or is not handled.
   */
  public static boolean popupSafetyModeDialog(RobotMessage rm) {
    SafetyMode safetyMode = rm.safetyMode;
    if (rm.safetyMode.getId() < currentSafetyModeBeingShown().getId()) {
      // Do not currently update any dialogs with a lower safety mode orderdinal than those currently showing...
      // Do not overwrite messages with more relevant ones
      lastMessageSeen = rm;
      return false;
    }

    // previousSafetyMode is set before the switch, so it changes even when the default branch
    // returns false.
    lastMessageSeen = rm;
    previousSafetyMode = safetyMode;
    // Both emergency-stop modes share one dialog, and VIOLATION shares FAULT's.
    // internal_showSafetyModeDialog waits on the UI thread, so this call returns after that work
    // completes.
    switch (safetyMode) {
    case PROTECTIVE_STOP:
      internal_showSafetyModeDialog(LanguagePack.getTextResource().SafetyMessage(), getProtectiveStopDialog(rm));
      break;

    case RECOVERY:
      internal_showSafetyModeDialog(LanguagePack.getTextResource().recoveryMode(), getRecoveryDialog(rm));
      break;

    case SYSTEM_EMERGENCY_STOP:
    case ROBOT_EMERGENCY_STOP:
      internal_showSafetyModeDialog(LanguagePack.getTextResource().emergencyStopped(), getEStopDialog(rm));
      break;

    case VIOLATION:
    case FAULT:
      internal_showSafetyModeDialog(LanguagePack.getTextResource().SafetyMessage(), getViolationDialog(rm));
      break;

    default:
      return false;
    }
    return true;
  }

  /**
   * Default log target that cannot navigate and whose goTo returns false. setGoToLog replaces it
   * for all users, since the field is static.
   */
  private static GoToLog goToLog = new GoToLog() {

    @Override public boolean goTo(Object o) { return false; }
    @Override public boolean canGoTo() { return false; }
  };

  /**
   * Same ranking and mode mapping as the overload above. Here the emergency-stop and fault dialogs
   * get initialization and log actions built from the given service and goToLog.
   */
  public static boolean popupSafetyModeDialog(RobotMessage rm, RobotInitializationService initializationService) {
    SafetyMode safetyMode = rm.safetyMode;
    if (rm.safetyMode.getId() < currentSafetyModeBeingShown().getId()) {
      // Do not currently update any dialogs with a lower safety mode orderdinal than those currently showing...
      // Do not overwrite messages with more relevant ones
      lastMessageSeen = rm;
      return false;
    }

    lastMessageSeen = rm;
    previousSafetyMode = safetyMode;
    switch (safetyMode) {
    case PROTECTIVE_STOP:
      internal_showSafetyModeDialog(LanguagePack.getTextResource().SafetyMessage(), getProtectiveStopDialog(rm, goToLog));
      break;

    case RECOVERY:
      internal_showSafetyModeDialog(LanguagePack.getTextResource().recoveryMode(), getRecoveryDialog(rm));
      break;

    case SYSTEM_EMERGENCY_STOP:
      case ROBOT_EMERGENCY_STOP:
      internal_showSafetyModeDialog(LanguagePack.getTextResource().emergencyStopped(), getEStopDialog(rm, initializationService, goToLog));
      break;

    case VIOLATION:
      case FAULT:
      internal_showSafetyModeDialog(LanguagePack.getTextResource().SafetyMessage(), getViolationDialog(rm, initializationService, goToLog));
      break;

    default:
      return false;
    }
    return true;
  }

  @Override
  public boolean showSimulatedProtectiveStop(RobotMessage rm) {

    // lastMessageSeen is updated whether or not the simulated stop is shown, so the next check
    // compares against this message.
    if (!canShowSimulatedSafety(rm)) {
      lastMessageSeen = rm;
      return false;
    }

    lastMessageSeen = rm;
    previousSafetyMode = rm.safetyMode;

    internal_showSafetyModeDialog(LanguagePack.getTextResource().simSecurityStop(), getSimulatedProtectiveStopDialog(rm));
    return true;
  }

  /**
   * Example: if the last message seen came from a real source with mode id 3, a simulated message
   * with id 3 or lower is refused. One with id 4 goes on to the showing check. A null last message
   * always allows showing.
   */
  private static boolean canShowSimulatedSafety(RobotMessage rm) {
    if (lastMessageSeen == null) {
      return true;
    }

    if (isSimulatedSource(rm.source) && isRealSource(lastMessageSeen.source) && rm.safetyMode.getId() <= lastMessageSeen.safetyMode.getId()) {
      // We already have a real source event of this or more severe violation level, hence we ignore this pstop
      return false;
    }

    // If there are any dialogs being shown already with a higher orderinal, there is no point in trying to show
    // a neutral message, we'll instead want to keep the dialog with the higher safety mode
    if (rm.safetyMode.getId() < currentSafetyModeBeingShown().getId()) {
      return false;
    }
    return true;
  }

  /**
   * True only for SIMULATED_ROBOT; isRealSource is its exact complement.
   */
  private static boolean isSimulatedSource(MessageSource source) {
    if (source == MessageSource.SIMULATED_ROBOT) {
      return true;
    }
    return false;
  }

  private static boolean isRealSource(MessageSource source) {
    if (source != MessageSource.SIMULATED_ROBOT) {
      return true;
    }
    return false;
  }

  /**
   * The runnable handed to the enable action sends the protective-stop unlock to the controller
   * when the action runs.
   */
  private static SafetyModeDialogPanel getProtectiveStopDialog(RobotMessage rm) {
    Runnable performOnCloseAction = new Runnable() {
      @Override
      public void run() { ControllerSocketSender.sendUnlockProtectiveStop(); }
    };
    SafetyDialogAction unlockButton = SafetyDialogActionFactory.getDefaultRunnableAction(LanguagePack.getTextResource().enableRobot(), performOnCloseAction);
    return new SafetyModeDialogPanel(rm, unlockButton);
  }

  /**
   * Same label as the real protective stop but no runnable, so enabling sends nothing to the
   * controller.
   */
  private static SafetyModeDialogPanel getSimulatedProtectiveStopDialog(RobotMessage rm) {
    SafetyDialogAction unlockButton = SafetyDialogActionFactory.getDefaultAction(LanguagePack.getTextResource().enableRobot());
    return new SafetyModeDialogPanel(rm, unlockButton);
  }

  private static SafetyModeDialogPanel getProtectiveStopDialog(RobotMessage rm, GoToLog logService) {
    Runnable performOnCloseAction = new Runnable() {
      @Override
      public void run() { ControllerSocketSender.sendUnlockProtectiveStop(); }
    };
    SafetyDialogAction unlockButton = SafetyDialogActionFactory.getDefaultRunnableAction(LanguagePack.getTextResource().enableRobot(), performOnCloseAction);
    // Adds a save-log action bound to this message and the given log service.
    SafetyDialogAction logButton = SafetyDialogActionFactory.getGoToLogServiceAction(LanguagePack.getTextResource().saveLog(), rm, logService );
    return new SafetyModeDialogPanel(rm, unlockButton, logButton);
  }

  private static SafetyModeDialogPanel getViolationDialog(RobotMessage rm, RobotInitializationService initializationService, GoToLog logService) {
    // Actions reach the panel in the order initialize, log, not-now. The not-now button carries
    // the name that pressButtonNamed can look up.
    SafetyDialogAction initializeViolation = SafetyDialogActionFactory.getDefaultRunnableAction(LanguagePack.getTextResource().goToInitializationScreen(), getInitializeRobotRunnable(initializationService));
    SafetyDialogAction cancelViolation = SafetyDialogActionFactory.getAction(LanguagePack.getTextResource().NotNow(), "SafetyModeDialog.CANCEL_BUTTON");
    SafetyDialogAction logViolation = SafetyDialogActionFactory.getGoToLogServiceAction(LanguagePack.getTextResource().saveLog(), rm, logService );
    return new SafetyModeDialogPanel(rm, initializeViolation, logViolation, cancelViolation);
  }

  private static SafetyModeDialogPanel getViolationDialog(RobotMessage rm) {
    // A single default action with the initialization-screen label and no runnable attached.
    SafetyDialogAction cancelViolation = SafetyDialogActionFactory.getDefaultAction(LanguagePack.getTextResource().goToInitializationScreen());
    return new SafetyModeDialogPanel(rm, cancelViolation);
  }

  private static SafetyModeDialogPanel getEStopDialog(RobotMessage rm, RobotInitializationService initializationService, GoToLog goToLogService) {
    // Same three-action layout and order as the violation dialog.
    SafetyDialogAction initializeEstop = SafetyDialogActionFactory.getDefaultRunnableAction(LanguagePack.getTextResource().goToInitializationScreen(), getInitializeRobotRunnable(initializationService));
    SafetyDialogAction cancelEstop = SafetyDialogActionFactory.getAction(LanguagePack.getTextResource().NotNow(), "SafetyModeDialog.CANCEL_BUTTON");
    SafetyDialogAction logEstop = SafetyDialogActionFactory.getGoToLogServiceAction(LanguagePack.getTextResource().saveLog(), rm, goToLogService);
    return new SafetyModeDialogPanel(rm, initializeEstop, logEstop, cancelEstop);
  }

  private static SafetyModeDialogPanel getEStopDialog(RobotMessage rm) {
    SafetyDialogAction cancelEstop = SafetyDialogActionFactory.getDefaultAction(LanguagePack.getTextResource().goToInitializationScreen());
    return new SafetyModeDialogPanel(rm, cancelEstop);
  }

  private static SafetyModeDialogPanel getRecoveryDialog(RobotMessage rm) {
    SafetyDialogAction recoveryOk = SafetyDialogActionFactory.getDefaultAction(LanguagePack.getTextResource().OK());
    return new SafetyModeDialogPanel(rm, recoveryOk);
  }

  /**
   * NORMAL is reported when no safety dialog is visible, so the ranking checks then compare
   * against NORMAL's id.
   */
  private static SafetyMode currentSafetyModeBeingShown() {
    return safetyModeDialog != null && safetyModeDialog.isVisible() ? previousSafetyMode : SafetyMode.NORMAL;
  }

  private static Runnable getInitializeRobotRunnable(final RobotInitializationService initializationService) {
    return new Runnable() {
      @Override
      public void run() {
        // Forces robot initialization at once when the action runs.
        initializationService.forceInitializeRobotNow();
      }
    };
  }

  /**
   * Returns early when the current safety dialog already contains this exact panel. Otherwise it
   * builds the dialog through invokeAndWait; because the dialog is modal, setVisible inside
   * returns only after the dialog is hidden.
   */
  private static void internal_showSafetyModeDialog(final String title, final URDialogPanel safetyModePanel) {
    final JDialog finalSafetyDialog = safetyModeDialog;
    if (finalSafetyDialog != null && JFrameUtils.contains(finalSafetyDialog.getContentPane(), safetyModePanel.getPanel())) {
      return;
    }

    SwingUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        createSafetyDialog(title, safetyModePanel);
      }
    });
  }

  @Deprecated
  public static void popupScriptErrorDialog(String title, RobotMessage rm) {
    ErrorMessage errorMessage = new ErrorMessage(title, rm.toString());
    errorMessage.setPriority(DialogPriority.LOW);
    // The panel comes from the ScriptErrorDialogCreator found through LookupServiceFacade; the
    // message text is rm.toString().
    ScriptErrorDialogCreator scriptErrorDialogCreator = LookupServiceFacade.get(ScriptErrorDialogCreator.class);
    URDialogPanel popupPanel = scriptErrorDialogCreator.create(rm);
    internal_showNonBlockingDialog(errorMessage, popupPanel, createOnClickListener());
  }

  @Override
  public void showErrorMessageWithCustomPanel(DialogMessage errorMessage, URDialogPanel panel, DialogButtonListener listener) {
    // Queues a caller-supplied panel unchanged.
    internal_showNonBlockingDialog(errorMessage, panel, listener);
  }

  @Override
  public void showScriptErrorDialog(String title, RobotMessage rm, OkDialogListener okDialogListener) {
    ErrorMessage errorMessage = new ErrorMessage(title, rm.toString());
    ScriptErrorDialogCreator scriptErrorDialogCreator = LookupServiceFacade.get(ScriptErrorDialogCreator.class);
    URDialogPanel popupPanel = scriptErrorDialogCreator.create(rm);
    internal_showNonBlockingDialog(errorMessage, popupPanel, (DialogButtonListener) okDialogListener);
  }

  @Deprecated
  public static void showTitledMessageDialog(String title, String message) {
    DialogMessage dialogMessage = new DialogMessage(title, message);
    dialogMessage.setPriority(DialogPriority.LOW);
    internal_showNonBlockingDialog(dialogMessage, new MessageDialogPanel(message, MessageDialogType.MESSAGE), createOnClickListener());
  }

  @Deprecated
  public static void showTitledMessageDialog(String title, String message, MessageDialogType messageType) {
    DialogMessage dialogMessage = new DialogMessage(title, message);
    dialogMessage.setPriority(DialogPriority.LOW);
    internal_showNonBlockingDialog(dialogMessage, new MessageDialogPanel(message, messageType), createOnClickListener());
  }

  @Deprecated
  public static DialogReturnValue showTitledMessageDialog(String title, String message, MessageDialogType messageType,
      boolean showContinueProgramButton, boolean showStopProgramButton) {
    // The OK button reads as continue, the program buttons follow the two flags, and CLOSE is the
    // default result.
    MessageDialogPanel messageDialog = new MessageDialogPanel(message, messageType, showContinueProgramButton, showStopProgramButton);
    messageDialog.setOKButtonText(LanguagePack.getTextResource().continueButton());
    DialogMessage dialogMessage = new DialogMessage(title, message);
    dialogMessage.setPriority(DialogPriority.LOW);
    return showBlockingDialog(dialogMessage, messageDialog, DialogReturnValue.CLOSE);
  }

  @Override
  public void showLegacyMessageDialog(DialogMessage dialogMessage, MessageDialogType messageType, ContinueStopProgramDialogListener dialogButtonListener) {
    // Both the continue and the stop program buttons are shown.
    MessageDialogPanel messageDialog = new MessageDialogPanel(dialogMessage.getMessage(), messageType, true, true);
    messageDialog.setOKButtonText(LanguagePack.getTextResource().continueButton());
    internal_showNonBlockingDialog(dialogMessage, messageDialog, dialogButtonListener);
  }

  @Override
  public void showMessageDialog(DialogMessage dialogMessage, MessageDialogType messageType, OkDialogListener okDialogListener) {
    // Only the continue flag is true; the stop button is off.
    MessageDialogPanel messageDialog = new MessageDialogPanel(dialogMessage.getMessage(), messageType, true, false);
    internal_showNonBlockingDialog(dialogMessage, messageDialog, (DialogButtonListener) okDialogListener);
  }

  @Deprecated
  public static void showWarningDialog(WarningMessage message) {
    // Shown through showTitledMessageDialog, which uses the MESSAGE type, not WARNING.
    showTitledMessageDialog(message.getTitle(), message.getMessage());
  }

  @Override
  public void showWarningMessageDialog(WarningMessage message, OkDialogListener okDialogListener) {
    // The warning text is logged before the dialog is queued.
    Log.warning(message.getMessage());
    internal_showNonBlockingDialog(message, new MessageDialogPanel(message.getMessage(), MessageDialogType.WARNING), (DialogButtonListener) okDialogListener);
  }

  @Deprecated
  public static void showTitledWarningDialog(String title, String message) {
    MessageDialogPanel panel = new MessageDialogPanel(message, MessageDialogType.WARNING);
    Log.warning(message);
    DialogMessage dialogMessage = new DialogMessage(title, message);
    dialogMessage.setPriority(DialogPriority.LOW);
    internal_showNonBlockingDialog(dialogMessage, panel, createOnClickListener());
  }

  @Deprecated
  public static void showMessageDialog(String title, String message, String suggestion) {
    DialogMessage dialogMessage = new DialogMessage(title, message);
    dialogMessage.setPriority(DialogPriority.LOW);
    internal_showNonBlockingDialog(dialogMessage, new MessageDialogPanel(message, suggestion, MessageDialogType.MESSAGE), createOnClickListener());
  }

  @Deprecated
  public static void showMessageDialog(String message) {
    DialogMessage dialogMessage = new DialogMessage(LanguagePack.getTextResource().Message(), message);
    dialogMessage.setPriority(DialogPriority.LOW);
    internal_showNonBlockingDialog(dialogMessage, new MessageDialogPanel(message, MessageDialogType.MESSAGE), createOnClickListener());
  }

  @Deprecated
  public static void showUndefinedInstallationContributionDialog(Set<String> undefinedInstallationContributionNames) {
    // Singular texts are used only for exactly one name. An empty set gets the plural texts and an
    // empty list.
    boolean isSizeOfOne = undefinedInstallationContributionNames.size() == 1;
    String title = getMissingURCapInInstallationTitle(isSizeOfOne);
    String message = htmlFormatMessage(createMessage(undefinedInstallationContributionNames), isSizeOfOne);

    showTitledMessageDialog(title, message, MessageDialogType.MESSAGE);
  }

  @Override
  public void showUndefinedInstallationContributionDialog(Set<String> undefinedInstallationContributionNames, OkDialogListener okDialogListener) {
    boolean isSizeOfOne = undefinedInstallationContributionNames.size() == 1;
    String title = getMissingURCapInInstallationTitle(isSizeOfOne);
    String message = htmlFormatMessage(createMessage(undefinedInstallationContributionNames), isSizeOfOne);

    DialogMessage dialogMessage = new DialogMessage(title, message);
    internal_showNonBlockingDialog(dialogMessage, new MessageDialogPanel(message, MessageDialogType.MESSAGE), (DialogButtonListener) okDialogListener);
  }

  @Deprecated
  public static VariableNameConflictAction popupInstallationVariablesNameClashUserActionDialog() {
    String dialogTitle = LanguagePack.getTextResource().duplicateVariableFound();
    String dialogMessage = LanguagePack.getTextResource().oneOrMoreOfTheProgramVariablesHaveTheSameNameAsTheInstallationVariables()
        + " "
        + LanguagePack.getTextResource().pleaseChooseAnOptionToResolveTheIssue();

    WarningMessage warningMessage = new WarningMessage(dialogTitle, dialogMessage);
    MessageDialogPanel messageDialog = new MessageDialogPanel(MessageDialogType.WARNING, warningMessage.getMessage(),
        LanguagePack.getTextResource().renameProgramVariables(), LanguagePack.getTextResource().useInstallationVariables());
    DialogReturnValue pressedButton = showBlockingDialog(warningMessage, messageDialog, DialogReturnValue.CANCEL);

    // LEFT_BUTTON selects renaming. Any other result, including CANCEL under suppression, selects
    // the installation variables.
    if (pressedButton == DialogReturnValue.LEFT_BUTTON)
      return VariableNameConflictAction.RENAME_PROGRAM_VARIABLES;
    else
      return VariableNameConflictAction.USE_INSTALLATION_VARIABLES;
  }

  /**
   * Layout: bold header, two breaks, the list indented by 20, one break, the statement, two
   * breaks, the suggestion, one break.
   */
  private static String htmlFormatMessage(String message, boolean isSizeOfOne) {
    final int indentLeft = 20;
    StringBuilder formattedMessage = new StringBuilder();
    formattedMessage.append(HTML.fontBold(getMissingUrcapsHeader(isSizeOfOne)));
    formattedMessage.append(HTML.br()).append(HTML.br());
    formattedMessage.append(HTML.indentLeft(indentLeft, message));
    formattedMessage.append(HTML.br());
    formattedMessage.append(getMissingInstallationStatementString(isSizeOfOne));
    formattedMessage.append(HTML.br()).append(HTML.br());
    formattedMessage.append(getMissingInstallationSuggestionString());
    formattedMessage.append(HTML.br());

    return formattedMessage.toString();
  }

  /**
   * The limit is checked after each append. Example: with 12 names, items 1 to 11 are listed;
   * counter 11 exceeds 10, so "..." is appended and the loop stops. Set iteration order decides
   * which names appear.
   */
  private static String createMessage(Set<String> undefinedInstallationContributionNames) {
    int MAX_NUMBER_OF_LIST_ITEMS = 10;
    StringBuilder sb = new StringBuilder();
    int counter = 0;
    if (!undefinedInstallationContributionNames.isEmpty()) {
      for (String str : undefinedInstallationContributionNames) {
        counter++;
        sb.append(HTML.li(str));
        if (counter > MAX_NUMBER_OF_LIST_ITEMS) {
          sb.append("...");
          break;
        }
      }
    }
    return HTML.unorderedList(sb.toString());
  }

  private static String getMissingURCapInInstallationTitle(boolean isSizeOfOne) {
    return isSizeOfOne ? LanguagePack.getTextResource().missingUrcap() : LanguagePack.getTextResource().missingUrcaps();
  }

  private static String getMissingUrcapsHeader(boolean isSizeOfOne) {
    return isSizeOfOne ? LanguagePack.getTextResource().urcapNotInstalledColon() : LanguagePack.getTextResource().urcapsNotInstalledColon();
  }

  private static String getMissingInstallationStatementString(boolean isSizeOfOne) {
    return isSizeOfOne ? LanguagePack.getTextResource().urcapMissingInstallationStatement() :
        LanguagePack.getTextResource().urcapsMissingInstallationStatement();
  }

  private static String getMissingInstallationSuggestionString() {
    return LanguagePack.getTextResource().urcapsMissingPopupSuggestion();
  }

  @Deprecated
  private static DialogReturnValue showBlockingDialog(DialogMessage dialogMessage, final URDialogPanel panel, DialogReturnValue defaultReturnValue) {
    // Under suppression, returns the configured value without touching the queue. Otherwise it
    // queues a task with the empty listener and returns that task's return value.
    if (isIgnorePopups()) {
      return ignorePopups;
    }
    DialogRunnable<DialogReturnValue> dialogRunnable = createDialogRunnable(dialogMessage, panel, createOnClickListener(), defaultReturnValue);

    DialogTask<DialogReturnValue> task = dialogQueue.execute(dialogRunnable);
    return task.getReturnValue();
  }

  @Override
  public void showNonBlockingDialog(DialogMessage dialogMessage, URDialogPanel panel) {
    internal_showNonBlockingDialog(dialogMessage, panel, createOnClickListener());
  }

  /**
   * A null listener is replaced before the suppression check. Results are never read here, so
   * callers learn outcomes only through the listener.
   */
  private static void internal_showNonBlockingDialog(DialogMessage dialogMessage, URDialogPanel panel, DialogButtonListener dialogButtonListener) {
    if (dialogButtonListener == null) {
      dialogButtonListener = createOnClickListener();
    }
    if (isIgnorePopups()) {
      return;
    }
    DialogRunnable<DialogReturnValue> dialogRunnable = createDialogRunnable(dialogMessage, panel, dialogButtonListener, DialogReturnValue.CANCEL);
    dialogQueue.execute(dialogRunnable);
  }

  /**
   * Run by the queue: it links the panel to its runnable so the panel's buttons can report, then
   * shows the dialog under the message's title.
   */
  private static DialogRunnable<DialogReturnValue> createDialogRunnable(DialogMessage dialogMessage, final URDialogPanel panel, DialogButtonListener dialogButtonListener, DialogReturnValue defaultReturnValue) {
    return new DialogRunnable<DialogReturnValue>(dialogMessage, panel, defaultReturnValue, dialogButtonListener) {
      @Override
      public void run(DialogRunnable dialogRunnable) {
        panel.setDialogRunnable(dialogRunnable);
        threadSafeShowDialog(dialogMessage.getTitle(), panel, dialogRunnable);
      }
    };
  }

  /**
   * Logs the exit only if the dialog was actually shown.
   */
  private static <V> void threadSafeShowDialog(final String title, final URDialogPanel panel, final DialogRunnable<V> dialogRunnable) {
    if (performThreadSafeShowDialog(title, panel, dialogRunnable)) {
      Log.trace("Exiting dialog:\r\ttitle\t:'" + title);
    }
  }

  /**
   * Meant for the UI thread; on other threads it only logs and carries on. A dialog still showing
   * makes it skip and return false, while a stale, hidden one is disposed before being replaced.
   */
  private static <V> boolean performThreadSafeShowDialog(final String title, final URDialogPanel panel, final DialogRunnable<V> dialogRunnable) throws SecurityException {

    if (!SwingUtil.isUiOrEventThread()) {
      Log.error("Showing dialog with title = \"" + title + "\" on non UI Thread!");
    }
    Log.trace("Showing dialog:\r\ttitle:\t'" + title);
    if (urDialog.get() != null) {
      if (urDialog.get().isShowing()) {
        Log.error("A dialog is already showing, dialog with title = \"" + title + "\" skipped!");
        return false;
      }
      disposeDialog(urDialog.get());
    }
    urDialog.set(createDialog(title, panel));
    urDialog.get().addWindowListener(new PopupShowingListener(urDialog.get(), dialogRunnable, panel.getDialogType()));
    // Modal, so setVisible returns only after the dialog is hidden. closeDialog then clears
    // urDialog and disposes the window, which triggers windowClosed on the listener.
    urDialog.get().setVisible(true);
    closeDialog(urDialog.get());
    return true;
  }

  /**
   * The dialog is modal and always on top. Content is added and the height fitted before packing;
   * then the first button becomes default, the first text field gets focus, and the dialog is
   * centred and made fixed-size.
   */
  private static JDialog createDialog(String title, URDialogPanel urDialogPanel) {
    JDialog dialog = jDialogProvider.get();
    dialog.setModal(true);
    dialog.setTitle(title);
    dialog.setName(urDialogPanel.getDialogType().getDialogName());

    // Never use the default behaviour:
    dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    JPanel contentPanel = JFrameUtils.createDialogContent(title, urDialogPanel.getPanel());
    addPanelToDialog(contentPanel, dialog);
    JFrameUtils.adjustHeightToFitInApplication(dialog, DIALOG_WINDOW_MARGIN);

    dialog.setAlwaysOnTop(true);
    dialog.pack();
    setDefaultButton(dialog);
    setFocusIfHasTextField(dialog);
    JFrameUtils.moveToCenter(dialog, 0, false);
    dialog.setResizable(false);
    return dialog;
  }

  /**
   * Focuses the first text field found, if any, so typing goes straight into it.
   */
  private static void setFocusIfHasTextField(JDialog dialog) {
    List<JTextField> textFields = GuiUtilities.getComponentsOfType(JTextField.class, dialog);
    if (textFields.size() > 0) {
      textFields.get(0).requestFocus();
    }
  }

  /**
   * Closes any previous safety dialog first, using the FAULT threshold. The field points at the
   * new dialog before it is shown, so isShowingADialog and the close methods see it; setVisible
   * then blocks while the dialog is modal.
   */
  private static void createSafetyDialog(final String title, final URDialogPanel panel) {
    closeSafetyModeDialog();
    JDialog dialog = jDialogProvider.get();
    dialog.setModal(true);
    dialog.setTitle(title);
    safetyModeDialog = dialog;
    dialog.setName(panel.getDialogType().getDialogName());

    // Never use the default behaviour:
    dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    JPanel contentPanel = JFrameUtils.createDialogContent(title, panel.getPanel());
    addPanelToDialog(contentPanel, dialog);
    JFrameUtils.adjustHeightToFitInApplication(dialog, DIALOG_WINDOW_MARGIN);

    dialog.setAlwaysOnTop(true);
    dialog.pack();
    dialog.addWindowListener(new SafetyRelatedPopupShowingListener(dialog));
    setDefaultButton(dialog);
    JFrameUtils.moveToCenter(dialog, 0, false);
    dialog.setVisible(true);
  }

  private static void addPanelToDialog(JPanel panel, JDialog dialog) {
    dialog.getContentPane().add(panel);
    dialog.validate();
    dialog.pack();
  }

  /**
   * The first JButton found becomes the root pane's default button, so pressing Enter activates
   * it.
   */
  private static void setDefaultButton(JDialog dialog) {
    List<JButton> comList = GuiUtilities.getComponentsOfType(JButton.class, dialog);
    if (!comList.isEmpty()) {
      JButton button = comList.get(0);
      dialog.getRootPane().setDefaultButton(button);
    }
  }

  /**
   * Suppression is on whenever a return value has been configured.
   */
  public static boolean isIgnorePopups() {
    if (ignorePopups == null) {
      return false;
    }
    return true;
  }

  /**
   * true suppresses popups with CANCEL as the blocking result; false restores normal showing.
   */
  public static void forTestingIgnorePopups(boolean ignorePopups) {
    URDialogCreator.ignorePopups = ignorePopups ? DialogReturnValue.CANCEL : null;
  }

  /**
   * Any non-null value suppresses popups and becomes the blocking result; null restores normal
   * showing.
   */
  public static void forTestingIgnorePopups(DialogReturnValue ignorePopups) {
    URDialogCreator.ignorePopups = ignorePopups;
  }

  /**
   * Waits up to 5 seconds for the executor to report empty, then throws IllegalStateException with
   * the remaining count.
   */
  private static void clearQueueAndWait(DialogExecutor executor) {
    executor.clearQueue();
    Waiting.ItHappens finishedExecuting = new FinishedExecuting(executor);
    Waiting.until(finishedExecuting, 5, TimeUnit.SECONDS);
    if (!finishedExecuting.itHappened()) {
      throw new IllegalStateException("Could not clear the dialog queue. Items in queue: " + executor.itemsEnqueued());
    }
  }

  /**
   * Clears the queue first, so nothing queued appears once the current dialogs close. It then
   * closes the safety dialog (FAULT threshold) and the normal dialog. Finally it waits up to 3
   * seconds for nothing to be queued or showing, without failing on timeout.
   */
  public static void forTestingClearAll() {
    clearQueueAndWait(dialogQueue);
    closeSafetyModeDialog();
    closeDialog(urDialog.get());
    Waiting.until(new NoDialogsQueuedForShowing(), 3, TimeUnit.SECONDS);
  }

  /**
   * An instance setter that writes a static field, so it changes the log target for every user.
   */
  @Override public void setGoToLog(GoToLog goToLog) {
    URDialogCreator.goToLog = goToLog;
  }

  /**
   * Returns the name createDialog took from the panel's dialog type, or an empty string when no
   * normal dialog is current.
   */
  public static String activeDialogNameShowing() {
    return urDialog.get() == null ? "" : urDialog.get().getName();
  }

  /**
   * Wait condition met once the given executor reports its queue empty.
   */
  private static final class FinishedExecuting implements  Waiting.ItHappens {
    private final DialogExecutor executor;

    private FinishedExecuting(DialogExecutor executor) { this.executor = executor; }

    @Override public boolean itHappened() { return executor.isEmpty(); }
  }
}
