/*
 * Action that opens the language selection panel through the given flip manager, labelled with
 * localized text.
 */
package com.ur.view.action.setup;

import com.ur.polyscope.settings.SetupPanel;
import com.ur.swing.FlipManager;
import com.ur.swing.ShowScreenActionImpl;

import gui.main.setup.languageselect.LanguageSelectPanel;
import gui.tools.LanguagePack;

import javax.swing.Action;

public class SetupLanguageAction extends ShowScreenActionImpl
   {
   /**
    * Package-private, so only code in this package, such as the setup action factory, can create
    * it; InternalName carries the SetupPanel constant for this screen.
    */
   SetupLanguageAction(FlipManager flipManager)
      {
      super(LanguageSelectPanel.class, flipManager, false);
      putValue(Action.NAME, LanguagePack.getTextResource().languageSelect());
      putValue("InternalName", SetupPanel.LANGUAGE_AND_UNITS);
      putValue("HelpId","gui:setupscreen_languageselect");
      }
   }
