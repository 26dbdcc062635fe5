/*
 * Finds the installation file named for a program in the program's directory, loads it and sets it
 * on the installation site. It reports success or failure as an InstallationLoadedResult instead
 * of throwing, and logs the reason for a failure.
 */
package gui.program;

import com.ur.util.logging.Log;

import gui.configuration.RobotInstallationSite;
import gui.installation.RobotInstallation;

import java.io.File;

import javax.inject.Inject;

/**
 * Loads the installation a program was made with, so the program runs with it.
 */
public class ProgramInstallationHandler {
    private final RobotInstallationSite installationSite;

    @Inject
    public ProgramInstallationHandler(RobotInstallationSite installationSite) {
        this.installationSite = installationSite;
    }

    public ProgramRootNode.InstallationLoadedResult loadRobotInstallationForProgram(String directory, String name) {
        // The .installation suffix is added only when it is missing; for example, pick becomes
        // pick.installation, and pick.installation stays as it is.
        File file = new File(directory, name.endsWith(".installation") ? name : name + ".installation");
        if (!file.isFile()) {
            Log.error("The program's installation file is missing: " + file);
            return ProgramRootNode.InstallationLoadedResult.INSTALLATION_LOAD_FAILED;
        }
        try {
            RobotInstallation installation = RobotInstallation.load(file);
            // A null load result, or a site that rejects the installation, falls through to
            // failure.
            if (installation != null && installationSite.setInstallation(installation)) {
                return ProgramRootNode.InstallationLoadedResult.INSTALLATION_LOADED;
            }
        } catch (Exception e) {
            // Any exception is logged and reported as a failure instead of being passed on to the
            // caller.
            Log.error("Could not load the program's installation " + file, e);
        }
        return ProgramRootNode.InstallationLoadedResult.INSTALLATION_LOAD_FAILED;
    }
}
