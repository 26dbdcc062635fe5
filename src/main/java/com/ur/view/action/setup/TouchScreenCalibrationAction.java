/*
 * Action that shows the touch calibration panel, labelled with localized text.
 */
package com.ur.view.action.setup;

import com.ur.polyscope.settings.SetupPanel;
import com.ur.swing.FlipManager;
import com.ur.swing.ShowScreenActionImpl;
import com.ur.view.system.screencalibration.TouchCalibrationPanel;

import gui.tools.LanguagePack;

import javax.swing.Action;

public class TouchScreenCalibrationAction extends ShowScreenActionImpl
   {
   /**
    * The factory passes the external flip manager here and applies no privilege decorator; this is
    * also the only setup action that passes true as the third superclass argument.
    */
   TouchScreenCalibrationAction(FlipManager flipManager)
      {
      super(TouchCalibrationPanel.class, flipManager, true);
      putValue(Action.NAME, LanguagePack.getTextResource().calibrateScreen());
      putValue("InternalName", SetupPanel.CALIBRATE_MONITOR);
      putValue("HelpId","gui:initialization_calibrate_touch");
      }
   }
