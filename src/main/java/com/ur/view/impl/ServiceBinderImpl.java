/*
 * Registers view-layer services with the injection Binder and, once a Builder is available,
 * creates the objects that hook into startup. bind maps interfaces to implementations, contributes
 * implementations and one existing instance to extension points, and binds RobotIdentification to
 * the Repository provider. load fetches several classes only for the effect of building them and
 * registers listeners for program play and controller connection. It also opens a component tree
 * window in development mode and defers the startup log message generator until the main frame is
 * first shown.
 */
package com.ur.view.impl;

import com.ur.domain.Settings;
import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.lang.react.Consumer;
import com.ur.monitor.model.RobotIdentification;
import com.ur.polyscope.controllerinterface.ControllerConnectionListener;
import com.ur.polyscope.controllerinterface.RobotStatePackageConsumer;
import com.ur.polyscope.move.MoveTabPointStrategy;
import com.ur.swing.extensible.ExtensionPointServiceBinder;
import com.ur.swing.help.HelpIdAssigner;
import com.ur.util.event.EventManager;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.Subscription;
import com.ur.view.ActionFactory;
import com.ur.view.action.ShowSettingsScreenAction;
import com.ur.view.action.setup.SetupActionFactory;
import com.ur.view.action.setup.SetupActionFactoryImpl;
import com.ur.view.actions.AddNodeActionFactory;
import com.ur.view.controllerinterface.RobotMessageConnectionListener;
import com.ur.view.geometric.GeomFeatureMoveTabStrategy;
import com.ur.view.help.HelpIdAssignerImpl;
import com.ur.view.help.HelpManager;
import com.ur.view.help.HelpManagerImpl;
import com.ur.view.installation.AutoConfirmInstallationLoadFileCompleted;
import com.ur.view.installation.LoadFileCompleted;
import com.ur.view.polyscope.persistence.installation.InstallationComponentConversionStrategy;
import com.ur.view.polyscope.persistence.installation.geom.SetupFeatureContainerNodeConversionStrategy;
import com.ur.view.program.AddToLogPlayingProgram;
import com.ur.view.program.InitializeProgramAndInstallationBeforePlay;
import com.ur.view.program.PlayProgramListener;
import com.ur.view.program.PlayProgramRequirement;
import com.ur.polyscope.viewfacade.monitor.RunningRobotRequirement;
import com.ur.view.serialnumber.model.Repository;
import com.ur.view.stream.PolyScopeStartedLogMessageGenerator;
import com.ur.view.tcp.externalapi.MaximumPayloadForRobot;
import com.ur.view.tcp.externalapi.PayloadConstraint;
import com.ur.view.tcp.externalapi.QueryAnswerMoveTabPointStrategy;
import com.ur.view.tcp.infrastructure.TCPNumberFieldBinder;
import com.ur.view.tcp.infrastructure.TCPNumberFieldBinderImpl;
import com.ur.view.tcp.infrastructure.TCPSettingsConversionStrategy;

import gui.configuration.Configuration;
import gui.debug.ComponentTreeWindow;
import gui.main.URGUI;
import gui.program.ProgramRootNodeLoad;
import gui.program.ProgramRootNodeSave;
import gui.tools.dialogs.TooltipFactory;
import gui.tools.dialogs.TooltipFactoryImpl;

public class ServiceBinderImpl implements ServicesBinder {

  @Override
  public void bind(Binder binder) {
    // RobotIdentification is supplied through the Repository provider rather than a fixed
    // implementation class.
    binder.bindProvider(RobotIdentification.class, Repository.class);

    // One implementation serves both factory interfaces.
    binder.bindClass(ActionFactory.class, ActionFactoryImpl.class);
    binder.bindClass(AddNodeActionFactory.class, ActionFactoryImpl.class);

    binder.bindClass(HelpManager.class, HelpManagerImpl.class);
    binder.bindClass(HelpIdAssigner.class, HelpIdAssignerImpl.class);

    binder.bindClass(SetupActionFactory.class, SetupActionFactoryImpl.class);

    // Registers the extension points tied to ShowSettingsScreenAction.
    ExtensionPointServiceBinder.registerExtensionPoints(binder, ShowSettingsScreenAction.class);

    // Two strategies are contributed to the same extension point, as are the two
    // MoveTabPointStrategy ones below.
    binder.bindToExtensionPoint(InstallationComponentConversionStrategy.class, TCPSettingsConversionStrategy.class);
    binder.bindToExtensionPoint(InstallationComponentConversionStrategy.class, SetupFeatureContainerNodeConversionStrategy.class);

    binder.bindToExtensionPoint(LoadFileCompleted.class, AutoConfirmInstallationLoadFileCompleted.class);
    binder.bindToExtensionPoint(PayloadConstraint.class, MaximumPayloadForRobot.class);
    binder.bindClass(TCPNumberFieldBinder.class, TCPNumberFieldBinderImpl.class);
    binder.bindToExtensionPoint(PlayProgramRequirement.class, RunningRobotRequirement.class);

    binder.bindClass(TooltipFactory.class, TooltipFactoryImpl.class);
    // Contributes the existing Configuration singleton as an instance, not a class for the binder
    // to build.
    binder.bindToExtensionPoint(RobotStatePackageConsumer.class, Configuration.getInstance());
    binder.bindToExtensionPoint(MoveTabPointStrategy.class, GeomFeatureMoveTabStrategy.class);
    binder.bindToExtensionPoint(MoveTabPointStrategy.class, QueryAnswerMoveTabPointStrategy.class);
  }

  @Override
  public void load(final Builder builder) {
    // Results are discarded: these fetches matter only for what building the objects does, so
    // removing one drops that behaviour.
    builder.get(ProgramRootNodeLoad.class);
    builder.get(ProgramRootNodeSave.class);

    builder.get(InitializeProgramAndInstallationBeforePlay.class);

    EventManager eventManager = builder.get(EventManager.class);
    // The strong listener keeps the AddToLogPlayingProgram instance reachable, since this method
    // keeps no other reference to it.
    eventManager.addStrongListener(PlayProgramListener.class, builder.get(AddToLogPlayingProgram.class));

    EventNotificationService.register(null, ControllerConnectionListener.class, builder.get(RobotMessageConnectionListener.class));

    if (Settings.isRunningInDevelopmentMode()) {
      // Shows the component tree viewer.
      builder.get(ComponentTreeWindow.class);
    }

    // A one-element array lets the anonymous consumer reach its own subscription, which is only
    // assigned after onFrameShown returns, since a captured local must be effectively final.
    final Subscription[] subscription = new Subscription[1];
    subscription[0] = URGUI.onFrameShown(new Consumer<Boolean>() {
      @Override
      public void accept(Boolean shown) {
        // False notifications do nothing; the first true one disposes the subscription and builds
        // PolyScopeStartedLogMessageGenerator.
        if (shown) {
          subscription[0].dispose();
          builder.get(PolyScopeStartedLogMessageGenerator.class);
        }
      }
    });
  }



}
