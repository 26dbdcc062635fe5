/*
 * Holds the robot's one current installation by reading and writing it through the Configuration
 * singleton, so this object keeps no installation state of its own. loadDefaultInstallation first
 * tries the saved default file in the settings' installation directory. If that fails, it falls
 * back to a new installation built by the creator, which it saves when nothing exists at that
 * path. getComponent looks up components by class in the installation that is current at the call.
 */
package gui.installation.services;

import com.ur.domain.Settings;
import com.ur.polyscope.viewfacade.installation.InstallationComponent;
import com.ur.util.logging.Log;

import gui.configuration.Configuration;
import gui.configuration.RobotInstallationSite;
import gui.installation.RobotInstallation;

import java.io.File;
import java.util.HashSet;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The site of the one robot: the current installation is held by Configuration, which the
 * screens that load installations share.
 */
@Singleton
public class SingleRobotInstallationSite implements RobotInstallationSite, InstallationComponentLookup {
    /**
     * Base name of the default file; with the extension it forms the file name looked up in the
     * installation directory.
     */
    static final String DEFAULT_NAME = "default";

    private final RobotInstallationCreator creator;

    @Inject
    public SingleRobotInstallationSite(RobotInstallationCreator creator) {
        this.creator = creator;
    }

    @Override
    public RobotInstallation getInstallation() {
        return Configuration.getInstance().getInstallation();
    }

    @Override
    public boolean setInstallation(RobotInstallation installation) {
        return Configuration.getInstance().setInstallation(installation);
    }

    @Override
    public void loadDefaultInstallation() {
        File file = new File(Settings.getInstallationDir(), DEFAULT_NAME + RobotInstallation.FILE_EXTENSION);
        if (file.isFile()) {
            try {
                // A loaded installation is kept only when Configuration accepts it. A false
                // return, like a load exception, falls through to creating a new default.
                if (setInstallation(RobotInstallation.load(file))) {
                    return;
                }
            } catch (Exception e) {
                Log.error("Could not load the default installation " + file, e);
            }
        }
        RobotInstallation installation = creator.createDefaultWith(DEFAULT_NAME, new HashSet<InstallationComponent>());
        installation.setDirectory(Settings.getInstallationDir().getPath());
        setInstallation(installation);
        // Saves only when nothing exists at the path, so an existing file that failed to load or
        // was rejected is left as it is and not overwritten.
        if (!file.exists()) {
            try {
                // A failed save is logged, and the created installation stays current anyway.
                installation.save();
            } catch (RuntimeException e) {
                Log.error("Could not save the default installation " + file, e);
            }
        }
    }

    @Override
    public <T> T getComponent(Class<T> componentType) {
        RobotInstallation installation = getInstallation();
        // Null when no installation is set; otherwise the installation answers for the class.
        return installation == null ? null : installation.getComponent(componentType);
    }
}
