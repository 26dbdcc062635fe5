/*
 * Action that shows the set password panel through the supplied flip manager, named with localized
 * text.
 */
package com.ur.view.action.setup;

import com.ur.polyscope.settings.SetupPanel;
import com.ur.swing.FlipManager;
import com.ur.swing.ShowScreenActionImpl;

import gui.main.setup.password.SetPasswordPanel;
import gui.tools.LanguagePack;

import javax.swing.Action;

public class SetupPasswordAction extends ShowScreenActionImpl
   {
   /**
    * Package-private; the factory decorates it with the PASSWORD privilege, the same one used for
    * the operational mode and safety password actions.
    */
   SetupPasswordAction(FlipManager flipManager)
      {
      super(SetPasswordPanel.class, flipManager, false);
      putValue(Action.NAME, LanguagePack.getTextResource().setPassword());
      putValue("InternalName", SetupPanel.SET_PASSWORD);
      putValue("HelpId", "gui:initialization_password");
      }
   }
