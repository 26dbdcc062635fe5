/*
 * Creates the installation named by NEW_INSTALLATION_NAME, with no extra components and the
 * installations directory as its directory, and makes it the site's current installation. The two
 * overridden hooks share create(); the one keeping safety also copies the camera view and world
 * transform from the installation it replaces before swapping it in.
 */
package gui.polyscope.setup;

import com.ur.domain.Settings;
import com.ur.i18n.TextResource;
import com.ur.polyscope.security.PasswordManager;
import com.ur.polyscope.viewfacade.installation.InstallationComponent;
import com.ur.swing.dialog.ConfirmationDialogCreator;

import gui.configuration.RobotInstallationSite;
import gui.installation.RobotInstallation;
import gui.installation.services.RobotInstallationCreator;
import gui.polyscope.setup.treenodes.geom.SetupFeatureContainerNode;

import java.util.HashSet;

import javax.inject.Inject;

/**
 * Makes the new installation "default" in the installations folder the current one. Keeping the
 * safety settings keeps how the robot is mounted.
 */
public class DefaultNewInstallationCreator extends NewInstallationCreator {
    static final String NEW_INSTALLATION_NAME = "default";

    private final RobotInstallationSite site;
    private final RobotInstallationCreator creator;

    @Inject
    public DefaultNewInstallationCreator(PasswordManager passwordManager, ConfirmationDialogCreator confirmationDialogCreator,
            TextResource textResource, RobotInstallationSite site, RobotInstallationCreator creator) {
        super(passwordManager, confirmationDialogCreator, textResource);
        this.site = site;
        this.creator = creator;
    }

    @Override
    protected void createNewInstallation() {
        // The new installation replaces the current one with no world copied over.
        site.setInstallation(create());
    }

    @Override
    protected void createNewInstallationWithCurrentSafety() {
        RobotInstallation installation = create();
        RobotInstallation current = site.getInstallation();
        // Each step of the chain is checked for null; when the current installation has no world
        // transform, the new one keeps whatever world its creator gave it.
        if (current != null && current.getFeatureContainer() != null && current.getFeatureContainer().hasWorldTransform()) {
            SetupFeatureContainerNode features = installation.getFeatureContainer();
            // The same CameraView and WorldTransform objects are passed on, so both installations
            // refer to them.
            features.setWorldFeatures(current.getFeatureContainer().getCameraView(), current.getFeatureContainer().getWorldTransform());
        }
        // Set only after the world is copied, so the site never holds the new installation without
        // it.
        site.setInstallation(installation);
    }

    private RobotInstallation create() {
        // An empty component set is passed, so only what the creator adds by default ends up in
        // it.
        RobotInstallation installation = creator.createDefaultWith(NEW_INSTALLATION_NAME, new HashSet<InstallationComponent>());
        installation.setDirectory(Settings.getInstallationDir().getPath());
        return installation;
    }
}
