/*
 * Action that opens the software update panel through the supplied flip manager.
 */
package com.ur.view.action.setup;

import com.ur.polyscope.settings.SetupPanel;
import com.ur.swing.FlipManager;
import com.ur.swing.ShowScreenActionImpl;
import com.ur.view.system.softwareupdate.SoftwareUpdatePanel;

import gui.tools.LanguagePack;

import javax.swing.Action;

public class UpdateSoftwareAction extends ShowScreenActionImpl
   {
   /**
    * Package-private; the factory decorates it with the SOFTWARE_UPDATE privilege, so access to
    * this screen follows that restricted point.
    */
   UpdateSoftwareAction(FlipManager flipManager)
      {
      super(SoftwareUpdatePanel.class, flipManager, false);
      putValue(Action.NAME, LanguagePack.getTextResource().updateRobot());
      putValue("InternalName", SetupPanel.UPDATE_ROBOT);
      putValue("HelpId","gui:initialization_update");
      }
   }
