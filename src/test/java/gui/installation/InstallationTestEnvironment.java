package gui.installation;

import com.ur.injection.Builder;
import com.ur.view.polyscope.persistence.installation.RobotInstallationPersistence;

import gui.configuration.RobotInstallationSite;
import gui.installation.naming.NamingBindingService;
import gui.main.URGUI;
import gui.polyscope.DashBoard;
import gui.program.EntityFactory;
import gui.program.ProgramNode;
import gui.program.ProgramRootNode;
import gui.program.services.ProgramServiceBinding;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.Action;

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

    /**
     * The services, with the program's reference strategies and listeners registered as URGUI
     * registers them.
     */
    public static Builder programBuilder() throws IOException {
        Builder result = builder();
        ProgramServiceBinding.registerReferenceStrategies(result);
        ProgramServiceBinding.registerListeners(result);
        return result;
    }

    /**
     * A new empty program, made the program shown, with its placeholder selected for a first node.
     */
    public static ProgramRootNode emptyProgram() {
        ProgramRootNode program = builder.get(EntityFactory.class).getEmptyProgramTemplate();
        DashBoard.setProgram(program);
        program.setSelected((ProgramNode) program.getMainProgram().getChildAt(0));
        return program;
    }

    /**
     * Performs the action as its button does; gives the node selected in the program after it.
     */
    public static ProgramNode perform(Action action) {
        action.actionPerformed(new ActionEvent(new Object(), ActionEvent.ACTION_PERFORMED, ""));
        return DashBoard.getProgram() == null ? null : DashBoard.getProgram().getCurrentNode();
    }

    public static File folder() throws IOException {
        builder();
        return folder;
    }
}
