/*
 * Declares how the setup settings panel gets its screen-showing actions: one creator for each
 * built-in setup screen and one for contributed panels.
 */
package com.ur.view.action.setup;

import com.ur.swing.FlipManager;
import com.ur.swing.ShowScreenAction;
import com.ur.swing.platform.ActionPanelDefinition;

/**
 * <p>Provides access to factory methods for creating dependent actions for the
 * Prepare Robot screen settings panel.</p>
 *
 */
public interface SetupActionFactory
   {
   /**
    * Call this before any create method, because the implementation passes the flip manager it
    * holds at creation time into each new action.
    */
   void setFlipManagers(FlipManager internal, FlipManager external);
   ShowScreenAction createSetupLanguageAction();
   ShowScreenAction createUpdateSoftwareAction();
   ShowScreenAction createSetupPasswordAction();
   ShowScreenAction createTouchScreenCalibrationAction();
   ShowScreenAction createSetupNetworkAction();
   ShowScreenAction createSetupTimeAction();
   ShowScreenAction createSetupOperationalModePasswordAction();
   ShowScreenAction createSetupSafetyPasswordAction();
   ShowScreenAction createContributedAction(ActionPanelDefinition actionPanelDefinition);
   }
