/*
 * Action that shows the time setting panel through the supplied flip manager, with a localized
 * label.
 */
package com.ur.view.action.setup;

import com.ur.polyscope.settings.SetupPanel;
import com.ur.swing.FlipManager;
import com.ur.swing.ShowScreenActionImpl;

import gui.main.setup.time.SetTimePanel;
import gui.tools.LanguagePack;

import javax.swing.Action;

public class SetupTimeAction extends ShowScreenActionImpl
   {
   /**
    * Package-private; the factory wraps it with the TIME privilege before returning it.
    */
   SetupTimeAction(FlipManager flipManager)
      {
      super(SetTimePanel.class, flipManager, false);
      putValue(Action.NAME, LanguagePack.getTextResource().setTime());
      putValue("InternalName", SetupPanel.SET_TIME);
      putValue("HelpId","gui:setupscreen_time");
      }
   }
