/*
 * Registers installation-related services with the injection binder and offers a static lookup
 * over a Builder for code that is not injected. bind maps service interfaces to implementations
 * and binds the Configuration singleton under five interfaces. It picks the footer extension from
 * the polyscope.generation system property and, last, installs the installation-change
 * interceptor. The static lookups work only after setBuilder has stored a builder.
 */
package gui.installation.services;

import com.ur.dashboardserver.DashBoardAction;
import com.ur.domain.services.NamingService;
import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.polyscope.move.viewfacade.MoveRobotInstallationLookupService;
import com.ur.polyscope.viewfacade.configuration.JointConfigurationSettings;
import com.ur.polyscope.viewfacade.installation.InstallationComponent;
import com.ur.polyscope.viewfacade.lang.IHideousJTextTranslator;
import com.ur.polyscope.viewfacade.monitor.veto.RobotDeviceVetoable;
import com.ur.polyscope.visualizer.viewfacade.ConfigurationState;
import com.ur.polyscope.visualizer.viewfacade.DHParametersProvider;
import com.ur.polyscope.visualizer.viewfacade.FeaturesLookup;
import com.ur.reversible.UndoRedoService;
import com.ur.reversible.UndoRedoServiceImpl;
import com.ur.swing.extensible.FooterExtension;
import com.ur.swing.validation.FormValidation;
import com.ur.swing.validation.SwingFormValidation;
import com.ur.util.event.EventManager;
import com.ur.util.event.EventManagerImpl;
import com.ur.view.actions.EditProgramActionFactory;
import com.ur.view.domain.installation.PostCreateInstallation;
import com.ur.view.domain.program.services.EditProgramService;
import com.ur.view.domain.program.services.impl.EditProgramServiceImpl;
import com.ur.view.impl.ActionFactoryImpl;
import com.ur.view.installation.G3InstallationInitializationPanel;
import com.ur.view.installation.dashboardserver.LoadInstallationAction;
import com.ur.view.installation.payload.G5PayloadPanel;
import com.ur.view.io.IOService;
import com.ur.view.io.IOServiceImpl;
import com.ur.view.io.pin.ConfigurableName;
import com.ur.view.polyscope.interception.InstallationChangeEventAspect;
import com.ur.view.polyscope.urcap.URCapFunctionService;
import com.ur.view.polyscope.urcap.impl.URCapFunctionServiceImpl;
import com.ur.view.tcp.domain.TCPSettings;
import com.ur.view.tcp.domain.TCPSettingsImpl;

import gui.configuration.Configuration;
import gui.configuration.ConfigurationSettings;
import gui.configuration.RobotInstallationSite;
import gui.configuration.RobotSettings;
import gui.installation.RobotInstallationLookupService;
import gui.installation.naming.NameResolver;
import gui.installation.naming.ProgramAndInstallationObjectsNameServer;
import gui.polyscope.RobotDeviceService;
import gui.polyscope.program.InsertNodeStrategy;
import gui.polyscope.program.InsertionStrategySelector;
import gui.polyscope.program.confirmation.ConfirmationStrategy;
import gui.polyscope.program.confirmation.ConfirmationStrategyDefaultImpl;
import gui.polyscope.program.impl.InsertionSelectionStrategyImpl;
import gui.polyscope.setup.treenodes.geom.SetupFeatureContainerNode;
import gui.program.euromap67.Euromap67;
import gui.tools.HideousJTextTranslator;
import gui.tools.localization.TranslationLookup;


public final class LookupServiceFacade implements ServicesBinder {
  /**
   * Static, so shared by all instances; the lookup methods dereference it, so calling them before
   * setBuilder, or after forTestingClear, throws a NullPointerException.
   */
  private static Builder builder;

  @Override
  public void load(Builder builder) {}

  public void bind(Binder binder) {
    // Fetched once, so the same Configuration object is bound below under all five
    // configuration-related interfaces.
    Configuration configurationInstance = Configuration.getInstance();

    binder.bindToExtensionPoint(InstallationComponent.class, Euromap67.class);
    binder.bindToExtensionPoint(InstallationComponent.class, SetupFeatureContainerNode.class); // Install the Feature container as a module.
    binder.requestStaticBinding(Configuration.class);
    // SingleRobotInstallationSite serves both as the installation site and as the component
    // lookup.
    binder.bindClass(RobotInstallationSite.class, SingleRobotInstallationSite.class);
    binder.bindClass(InstallationComponentLookup.class, SingleRobotInstallationSite.class);
    binder.bindInstance(ConfigurationSettings.class, configurationInstance);
    binder.bindInstance(ConfigurationState.class, configurationInstance);
    binder.bindInstance(DHParametersProvider.class, configurationInstance);
    binder.bindInstance(RobotSettings.class, configurationInstance);
    binder.bindInstance(JointConfigurationSettings.class, configurationInstance);
    binder.bindClassIfAbsent(ConfigurableName.class, ConfigurableName.Template.class);
    // One class backs both the GUI and the move-module lookup interfaces; that class is marked
    // @Singleton.
    binder.bindClass(RobotInstallationLookupService.class, RobotInstallationLookupServiceImpl.class);
    binder.bindClass(MoveRobotInstallationLookupService.class, RobotInstallationLookupServiceImpl.class);
    binder.bindClass(URCapFunctionService.class, URCapFunctionServiceImpl.class);
    binder.bindClass(IOService.class, IOServiceImpl.class);
    // Defaults to "g3" when the property is unset, and the comparison ignores case. "G3" therefore
    // also selects the initialization panel, while any other value, e.g. "g5", selects the payload
    // panel.
    String generation = System.getProperty("polyscope.generation", "g3");
    if (generation.equalsIgnoreCase("g3")) {
      binder.bindToExtensionPoint(FooterExtension.class, G3InstallationInitializationPanel.class);
    } else {
      binder.bindToExtensionPoint(FooterExtension.class, G5PayloadPanel.class);
    }
    binder.bindClass(ProgramLookupService.class, ProgramLookupServiceImpl.class);
    binder.bindClass(ConfirmationStrategy.class, ConfirmationStrategyDefaultImpl.class);

    binder.bindClass(FeaturesLookup.class, FeaturesLookupImpl.class);
    binder.bindClass(RobotInstallationCreator.class, DefaultRobotInstallationCreator.class);

    binder.bindClass(RobotDeviceVetoable.class, RobotDeviceService.class);

    binder.bindClass(NamingService.class, ProgramAndInstallationObjectsNameServer.class);
    binder.bindClassIfAbsent(NameResolver.class, NameResolver.Default.class);
    binder.bindClass(TranslationLookup.class, TranslationLookup.Default.class);
    binder.bindClass(UndoRedoService.class, UndoRedoServiceImpl.class);
    binder.bindClass(TranslationLookup.class, TranslationLookup.Default.class);
    binder.bindClass(IHideousJTextTranslator.class, HideousJTextTranslator.class);
    binder.bindClass(FormValidation.class, SwingFormValidation.class);

    binder.bindClass(TCPSettings.class, TCPSettingsImpl.class);
    binder.bindClass(EventManager.class, EventManagerImpl.class);
    // One class implements both the insertion strategy and its selector.
    binder.bindClass(InsertNodeStrategy.class, InsertionSelectionStrategyImpl.class);
    binder.bindClass(InsertionStrategySelector.class, InsertionSelectionStrategyImpl.class);
    binder.bindClass(EditProgramActionFactory.class, ActionFactoryImpl.class);
    binder.bindClass(EditProgramService.class, EditProgramServiceImpl.class);
    // Adds a hook of the kind DefaultRobotInstallationCreator.createDefaultWith runs after filling
    // a new installation.
    binder.bindToExtensionPoint(PostCreateInstallation.class, NotifyOnCreateInstallation.class);
    binder.bindToExtensionPoint(DashBoardAction.class, LoadInstallationAction.class);

    // Runs after every binding above has been registered.
    createInterceptors(binder);
  }
  
  public static void createInterceptors(Binder binder) {
    // The interceptor is passed to the binder for injection when ready, and the result is stored
    // statically on InstallationChangeEventAspect.
    InstallationChangeEventAspect.setInterceptor(binder.injectWhenReady(new InstallationChangeEventInterceptor()));
  }

  // We should find some better way to handle this instead of having this silly
  // method
  public static void forTestingRemoveInterceptors() {
    // Sets the aspect's interceptor to null, undoing createInterceptors.
    InstallationChangeEventAspect.setInterceptor(null);
  }

  /**
   * Sets the builder used by the static lookup methods of this class.
   */
  public static void setBuilder(Builder builder) {
    // Must be called before either static lookup; each call overwrites the previous builder.
    LookupServiceFacade.builder = builder;
  }

  /**
   * Legacy classes only, TODO: remove
   */
  @Deprecated
  public static RobotInstallationLookupService robotInstallationLookupService() {
    // Same result as get(RobotInstallationLookupService.class).
    return builder.get(RobotInstallationLookupService.class);
  }

  /**
   * Legacy classes only, TODO: remove
   */
  @Deprecated
  public static <T> T get(Class<T> serviceInterface) {
    // Resolves through whichever builder setBuilder stored last.
    return builder.get(serviceInterface);
  }

  public static void forTestingClear() {
    // The static lookups fail again until setBuilder is called.
    LookupServiceFacade.builder = null;
  }
}
