/*
 * Registers the variables module's services with the injector and then starts its runtime
 * behaviour. bind only declares mappings: the controller message consumer, VariablesServer behind
 * both the state-callback and value interfaces, lookup, naming, persistence and installation
 * components, and a qualified expression validator. load runs with a Builder that resolves those
 * bindings. It adds the two naming strategies to the shared provider, creates the shutdown and
 * interval savers and schedules the interval saver on a timer. It also turns each
 * installation-variable value change into an installation-modified event.
 */
package com.ur.view.variables;

import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.polyscope.controllerinterface.MessageConsumer;
import com.ur.polyscope.viewfacade.installation.InstallationComponent;
import com.ur.polyscope.viewfacade.installation.InstallationStateListener;
import com.ur.swing.validation.ValidationFactory;
import com.ur.swing.validation.ValidationStrategy;
import com.ur.util.event.EventManager;
import com.ur.util.event.NotificationStrategy;
import com.ur.view.domain.installation.PreSetInstallation;
import com.ur.view.polyscope.persistence.installation.PersistDelegator;
import com.ur.view.variables.core.InstallationVariable;
import com.ur.view.variables.core.InstallationVariableValueChangedListener;
import com.ur.view.variables.domain.InstallationVariables;
import com.ur.view.variables.domain.VariableLookupService;
import com.ur.view.variables.externalapi.TimerVariableNamingStrategy;
import com.ur.view.variables.externalapi.VariableNamingStrategy;
import com.ur.view.variables.infrastructure.InstallationVariableFilePersistence;
import com.ur.view.variables.infrastructure.SaveInstallationVariablesForOldInstallation;
import com.ur.view.variables.infrastructure.SaveInstallationVariablesOnInterval;
import com.ur.view.variables.infrastructure.SaveInstallationVariablesOnShutdown;
import com.ur.view.variables.infrastructure.VariableLookupServiceImpl;
import com.ur.view.variables.validation.ExpressionValidationStrategy;
import com.ur.view.variables.validation.ExpressionValueValidator;

import gui.installation.naming.NamedEntitySource;
import gui.installation.naming.NamingStrategy;
import gui.installation.naming.NamingStrategyProvider;
import gui.tools.URFileUtils;

import java.util.Timer;

/**
 * Binds service for use by other modules.
 */
public class VariableServiceBinder implements ServicesBinder {
   /**
    * Read once when the class is initialised, so later changes to the setting are not picked up by
    * this value; with the default of 10 minutes it is 600000 ms.
    */
   public static final long PERIODIC_SAVE_INTERVAL = new VariablesSettings().getInstallationVariableSaveIntervalInMilliseconds();
   
   @Override
   public void bind(Binder binder) {
      binder.bindToExtensionPoint(MessageConsumer.class, VariableMessageConsumer.class);
      // Both the callback and the value interface map to VariablesServer, which is annotated
      // @Singleton, so controller messages and value reads reach the same map as long as the
      // injector honours that scope.
      binder.bindClass(VariablesStateCallback.class, VariablesServer.class);
      binder.bindClass(VariablesValues.class, VariablesServer.class);
      binder.bindClass(VariableLookupService.class, VariableLookupServiceImpl.class);
      binder.bindToExtensionPoint(NamingStrategy.class, VariableNamingStrategy.class);
      binder.bindToExtensionPoint(NamingStrategy.class, TimerVariableNamingStrategy.class);
      binder.bindToExtensionPoint(PreSetInstallation.class, SaveInstallationVariablesForOldInstallation.class);
      binder.bindToExtensionPoint(NamedEntitySource.class, InstallationVariableNamedEntitySource.class);
      binder.bindInstance(URFileUtils.Facade.class, new URFileUtils.DefaultFacade());
      binder.bindToExtensionPoint(PersistDelegator.class, InstallationVariableFilePersistence.class);
      binder.bindToExtensionPoint(InstallationComponent.class, InstallationVariables.class);
      // The validator registered under the ExpressionValueValidator qualifier chains the factory's
      // expression-value validator with ExpressionValidationStrategy in one Composite.
      binder.bindInstanceWithQualifier(
              ValidationStrategy.class,
              new ValidationStrategy.Composite(ValidationFactory.getExpressionValueValidator(), new ExpressionValidationStrategy()),
              ExpressionValueValidator.class);
   }
   
   @Override
   public void load(Builder builder) {

     // Registers the variable naming strategies
     NamingStrategyProvider namingStrategyProvider = builder.get(NamingStrategyProvider.class);
     // Binding the strategies as extension points does not enroll them with the provider, so each
     // one is resolved here and added explicitly.
     namingStrategyProvider.add(builder.<VariableNamingStrategy>get(VariableNamingStrategy.class));
     namingStrategyProvider.add(builder.<TimerVariableNamingStrategy>get(TimerVariableNamingStrategy.class));
     
     // The returned instance is not kept; the call only makes the builder construct it.
     builder.get(SaveInstallationVariablesOnShutdown.class);
     SaveInstallationVariablesOnInterval periodicSaveTask = builder.get(SaveInstallationVariablesOnInterval.class);
     Timer periodicSaveTimer = new Timer();
     // The first save runs one full interval after load and then repeats at a fixed rate; with the
     // default that is every 600000 ms, starting ten minutes after startup.
     periodicSaveTimer.scheduleAtFixedRate(periodicSaveTask, PERIODIC_SAVE_INTERVAL, PERIODIC_SAVE_INTERVAL);
     
     final EventManager eventManager = builder.get(EventManager.class);
     
     // Every value change of any installation variable is forwarded as installationModified to all
     // InstallationStateListeners, whatever caused it. Nothing else holds this anonymous listener,
     // so it is added with addStrongListener.
     eventManager.addStrongListener(InstallationVariableValueChangedListener.class,
                                    new InstallationVariableValueChangedListener() {
         @Override
         public void valueChanged(InstallationVariable aInstVar, String aValue, String aPrevValue) {
             eventManager.fireEvent(InstallationStateListener.class, new NotificationStrategy<InstallationStateListener>() {
                 @Override
                 public void notify(InstallationStateListener aListener) {
                     aListener.installationModified();
                 }
             });
         }
     });
   }
}
