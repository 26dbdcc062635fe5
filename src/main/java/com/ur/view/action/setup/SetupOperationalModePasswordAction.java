/*
 * Action that shows the operational mode password panel through the given flip manager.
 */
package com.ur.view.action.setup;

import com.ur.polyscope.settings.SetupPanel;
import com.ur.swing.FlipManager;
import com.ur.swing.ShowScreenActionImpl;

import gui.main.setup.password.OperationalModePasswordPanel;
import gui.tools.LanguagePack;

import javax.swing.Action;

public class SetupOperationalModePasswordAction extends ShowScreenActionImpl
   {
   /**
    * Package-private; the factory gates it with the PASSWORD privilege. Its help id is identical
    * to the one SetupPasswordAction uses.
    */
   SetupOperationalModePasswordAction(FlipManager flipManager)
      {
      super(OperationalModePasswordPanel.class, flipManager, false);
      putValue(Action.NAME, LanguagePack.getTextResource().setOperationalModePassword());
      putValue("InternalName", SetupPanel.SET_OPERATIONAL_MODE_PASSWORD);
      putValue("HelpId", "gui:initialization_password");
      }
   }
