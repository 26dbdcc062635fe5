package gui.installation;

import com.ur.injection.Builder;
import com.ur.view.polyscope.persistence.installation.RobotInstallationPersistence;

import gui.configuration.RobotInstallationSite;
import gui.installation.naming.NamingBindingService;
import gui.main.URGUI;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The program's services as URGUI binds them, with the installations and programs folders in a
 * fresh temporary folder and the default installation loaded.
 */
public final class InstallationTestEnvironment {
    private static Builder builder;
    private static File folder;

    private InstallationTestEnvironment() {
    }

    public static synchronized Builder builder() throws IOException {
        if (builder == null) {
            folder = Files.createTempDirectory("installation-test").toFile();
            System.setProperty("polyscope.installations.dir", folder.getPath());
            System.setProperty("polyscope.programs.dir", folder.getPath());
            builder = URGUI.bindServices(null);
            URGUI.forTestingRemoveInterceptors();
            RobotInstallationPersistence.forTestingClear();
            NamingBindingService.loadServices(builder);
            builder.get(RobotInstallationSite.class).loadDefaultInstallation();
        }
        return builder;
    }

    public static File folder() throws IOException {
        builder();
        return folder;
    }
}
