package com.ur.view;

import com.ur.swing.ArgumentProvider;
import com.ur.swing.FlipManager;

import javax.swing.Action;

/**
 * The actions of the main window: settings, help, about, shutdown, program correction, and the
 * installation screens opened from elsewhere.
 */
public interface ActionFactory {

    Action createShowSettingsScreenAction();

    Action createProgramCorrectionPopupAction();

    Action createShutdownAction();

    Action createShowTcpConfigurationScreen(FlipManager flipManager);

    Action createShowMountingScreen(FlipManager flipManager);

    /**
     * The provider gives the FileContainer the chosen installation file is put in.
     */
    Action createShowLoadInstallationScreen(FlipManager flipManager, ArgumentProvider fileContainerProvider);

    Action createHelpAction();

    Action createAboutDialogAction();
}
