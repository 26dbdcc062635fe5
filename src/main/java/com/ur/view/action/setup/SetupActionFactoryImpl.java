/*
 * Creates the setup panel's actions. Each one builds a ShowScreenAction bound to one of two stored
 * flip managers. For most screens it then wraps that action through the privilege decorator, using
 * the privilege of the screen's restricted point. setFlipManagers must run first, because each
 * action keeps the flip manager that was held when it was created. Language selection and touch
 * calibration are returned undecorated.
 */
package com.ur.view.action.setup;

import com.ur.polyscope.security.LockableRestrictedPoint;
import com.ur.polyscope.security.Privileges;
import com.ur.swing.FlipManager;
import com.ur.swing.InterceptableAction;
import com.ur.swing.ShowScreenAction;
import com.ur.swing.ShowScreenActionImpl;
import com.ur.swing.platform.ActionPanelDefinition;
import com.ur.view.action.ActionForPrivilegeDecorator;

import java.util.Locale;

import javax.inject.Inject;
import javax.swing.Action;

/**
 * <p>Default implementation for the Settings Panel Action Factory.</p>
 *
 */
public class SetupActionFactoryImpl implements SetupActionFactory
   {
   /**
    * Gives the privilege for each LockableRestrictedPoint, and it is queried again on every
    * decorated create call.
    */
   protected final Privileges privilegeSite;
   protected final ActionForPrivilegeDecorator actionForPrivilegeDecorator;
   /**
    * Null until setFlipManagers is called; every action except touch calibration navigates with
    * it.
    */
   protected FlipManager internal;
   /**
    * Null until setFlipManagers is called; only touch screen calibration navigates with it.
    */
   protected FlipManager external;

   @Inject
   public SetupActionFactoryImpl(Privileges privilegeSite, ActionForPrivilegeDecorator actionForPrivilegeDecorator)
      {
      this.privilegeSite = privilegeSite;
      this.actionForPrivilegeDecorator = actionForPrivilegeDecorator;
      }

   @Override
   public void setFlipManagers(FlipManager internal, FlipManager external)
      {
      this.internal = internal;
      this.external = external;
      }

   @Override
   public ShowScreenAction createSetupLanguageAction()
      {
      return new SetupLanguageAction(internal);
      }

   @Override
   public ShowScreenAction createUpdateSoftwareAction()
      {
      ShowScreenAction baseAction = new UpdateSoftwareAction(internal);
      // The decorator takes an InterceptableAction, so the base action is cast; an action that is
      // not one fails here with ClassCastException.
      return actionForPrivilegeDecorator.decorate((InterceptableAction) baseAction, privilegeSite.getPrivilege(LockableRestrictedPoint.SOFTWARE_UPDATE));
      }

   @Override
   public ShowScreenAction createSetupPasswordAction()
      {
      ShowScreenAction baseAction = new SetupPasswordAction(internal);
      return actionForPrivilegeDecorator.decorate((InterceptableAction) baseAction, privilegeSite.getPrivilege(LockableRestrictedPoint.PASSWORD));
      }

   @Override
   public ShowScreenAction createTouchScreenCalibrationAction()
      {
      // Not decorated, so no privilege check applies, and it uses the external flip manager rather
      // than the internal one.
      return new TouchScreenCalibrationAction(external);
      }

   @Override
   public ShowScreenAction createSetupNetworkAction()
      {
      ShowScreenAction baseAction = new SetupNetworkAction(internal);
      return actionForPrivilegeDecorator.decorate((InterceptableAction) baseAction, privilegeSite.getPrivilege(LockableRestrictedPoint.NETWORK));
      }

   @Override
   public ShowScreenAction createSetupTimeAction()
      {
      ShowScreenAction baseAction = new SetupTimeAction(internal);
      return actionForPrivilegeDecorator.decorate((InterceptableAction) baseAction, privilegeSite.getPrivilege(LockableRestrictedPoint.TIME));
      }

   @Override
   public ShowScreenAction createContributedAction(ActionPanelDefinition actionPanelDefinition)
      {
      // Targets the contributed card panel by its runtime class and navigates with the internal
      // flip manager.
      ShowScreenAction buttonAction = new ShowScreenActionImpl(actionPanelDefinition.getCardPanel().getClass(), internal, false);
      buttonAction.putValue(Action.NAME, actionPanelDefinition.getTitle());
      buttonAction.putValue("InternalName", actionPanelDefinition.getActionName());
      // Derives the help id from the action name, so "MyExtension" gives "gui:myextension".
      // Locale.ENGLISH keeps the lowercasing independent of the device locale, and a null action
      // name throws NullPointerException.
      buttonAction.putValue("HelpId", "gui:" + actionPanelDefinition.getActionName().toLowerCase(Locale.ENGLISH));
      return actionForPrivilegeDecorator.decorate((InterceptableAction) buttonAction, privilegeSite.getPrivilege(LockableRestrictedPoint.SETTINGS_EXTENSIONS));
      }

   @Override
   public ShowScreenAction createSetupOperationalModePasswordAction()
      {
      ShowScreenAction baseAction = new SetupOperationalModePasswordAction(internal);
      // Shares the PASSWORD privilege with the general and safety password actions, so that one
      // restricted point governs all three.
      return actionForPrivilegeDecorator.decorate((InterceptableAction) baseAction, privilegeSite.getPrivilege(LockableRestrictedPoint.PASSWORD));
      }

   @Override
   public ShowScreenAction createSetupSafetyPasswordAction()
      {
      ShowScreenAction baseAction = new SetupSafetyPasswordAction(internal);
      return actionForPrivilegeDecorator.decorate((InterceptableAction) baseAction, privilegeSite.getPrivilege(LockableRestrictedPoint.PASSWORD));
      }


   }
