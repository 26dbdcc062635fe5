/*
 * Connects naming code to the GUI. One method refreshes the command tab so it shows the current
 * program node's panel, with that refresh deferred through SwingUtil.invokeLater. The other builds
 * a GUI-sourced warning robot message for a name conflict in a loaded program and publishes it to
 * all subscribers.
 */
package gui.installation.naming.internal;

import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.polyscope.controllerinterface.errorcode.ErrorCode;
import com.ur.swing.SwingUtil;
import com.ur.view.constants.comm.RobotMessageType;
import com.ur.view.constants.errorcodes.MessageSource;
import com.ur.view.constants.errorcodes.ReportLevel;

import gui.installation.naming.NotificationFacade;
import gui.polyscope.program.CommandTab;

import javax.inject.Inject;
import javax.inject.Provider;

public class NotificationFacadeImpl implements NotificationFacade {

  private final Provider<CommandTab> commandTabProvider;

  @Inject
  public NotificationFacadeImpl(Provider<CommandTab> commandTabProvider) {
    super();
    this.commandTabProvider = commandTabProvider;
  }

  @Override
  public void updateCommandTab() {
    // The tab is fetched from the provider on the calling thread, before scheduling, so only the
    // panel refresh itself is deferred.
    final CommandTab commandTab = commandTabProvider.get();
    SwingUtil.invokeLater(new Runnable() {
      @Override public void run() {
        commandTab.showCommandPanelOfCurrentProgramNode();
      }
    });
  }

  @Override
  public void notifyFeatureNameClash(int numberOfNameClashes) {
    RobotMessage msg = new RobotMessage();
    msg.type = RobotMessageType.KEY;
    msg.timestamp = -1;
    msg.source = MessageSource.GUI;
    msg.warningLevel = ReportLevel.WARNING;
    msg.type = RobotMessageType.ERROR_CODE;
    msg.errorCode = ErrorCode.NAME_CONFLICT_IN_LOADED_PROGRAM;
    msg.errorArgument = 1;
    // The clash count travels in extraData, e.g. a load with 3 clashes sends extraData 3 alongside
    // the name-conflict error code.
    msg.extraData = numberOfNameClashes;
    msg.notifyAllSubscribers();
  }

}
