package gui.configuration;

import gui.installation.RobotInstallation;

/**
 * Where the current installation lives.
 */
public interface RobotInstallationSite {
    RobotInstallation getInstallation();

    /**
     * Makes the installation the current one; false when it was refused.
     */
    boolean setInstallation(RobotInstallation installation);

    /**
     * Loads the default installation file, or creates and saves it when there is none.
     */
    void loadDefaultInstallation();
}
