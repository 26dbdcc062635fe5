/*
 * Action that shows the networking panel through the supplied flip manager, with a localized name
 * and a help id.
 */
package com.ur.view.action.setup;

import com.ur.polyscope.settings.SetupPanel;
import com.ur.swing.FlipManager;
import com.ur.swing.ShowScreenActionImpl;
import com.ur.view.system.network.NetworkingPanel;

import gui.tools.LanguagePack;

import javax.swing.Action;

public class SetupNetworkAction extends ShowScreenActionImpl
   {
   /**
    * Constructed only inside this package; the factory wraps it with the NETWORK privilege before
    * handing it out.
    */
   SetupNetworkAction(FlipManager flipManager)
      {
      super(NetworkingPanel.class, flipManager, false);
      putValue(Action.NAME, LanguagePack.getTextResource().setupNetwork());
      putValue("InternalName", SetupPanel.SETUP_NETWORK);
      putValue("HelpId","gui:initialization_network");
      }
   }
