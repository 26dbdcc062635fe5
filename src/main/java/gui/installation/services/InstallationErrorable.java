/*
 * Reports the status of the installation the site holds when asked. It is Error only when an
 * installation is set and its hasError is true.
 */
package gui.installation.services;

import gui.configuration.RobotInstallationSite;
import gui.installation.RobotInstallation;
import gui.tools.Errorable;

import javax.inject.Inject;

/**
 * The current installation is in error when its script generation failed.
 */
public class InstallationErrorable implements Errorable {
    private final RobotInstallationSite site;

    @Inject
    public InstallationErrorable(RobotInstallationSite site) {
        this.site = site;
    }

    @Override
    public Status getStatus() {
        RobotInstallation installation = site.getInstallation();
        // A missing installation counts as OK, not as an error.
        return installation != null && installation.hasError() ? Status.Error : Status.OK;
    }
}
