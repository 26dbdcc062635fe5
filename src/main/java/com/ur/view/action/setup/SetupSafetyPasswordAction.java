/*
 * Action that opens the safety password panel through the given flip manager.
 */
package com.ur.view.action.setup;

import com.ur.polyscope.settings.SetupPanel;
import com.ur.swing.FlipManager;
import com.ur.swing.ShowScreenActionImpl;

import gui.main.setup.password.SafetyPasswordPanel;
import gui.tools.LanguagePack;

import javax.swing.Action;

public class SetupSafetyPasswordAction extends ShowScreenActionImpl
   {
   /**
    * Package-private and reached through the factory, which applies the PASSWORD privilege; unlike
    * the other two password actions it has its own help id.
    */
   SetupSafetyPasswordAction(FlipManager flipManager)
      {
      super(SafetyPasswordPanel.class, flipManager, false);
      putValue(Action.NAME, LanguagePack.getTextResource().setSafetyPassword());
      putValue("InternalName", SetupPanel.SET_SAFETY_PASSWORD);
      putValue("HelpId", "gui:safety_password_settings");
      }
   }
