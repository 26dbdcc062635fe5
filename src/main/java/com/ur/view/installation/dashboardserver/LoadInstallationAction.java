/*
 * Handles the dashboard command "load installation <arg>". It resolves the argument through
 * fileFromDirectory.programs, tells each LoadFileCompleted listener a load is coming, and loads
 * the installation synchronously on the Swing event thread. It then notifies completion or
 * restores the previous installation. The reply is "Loading installation: <path>" on success,
 * "Failed to load installation:<path>" on any failure, or "File not found: <path>". Listeners are
 * disposed after every attempt on an existing file.
 */
package com.ur.view.installation.dashboardserver;

import com.ur.dashboardserver.DashBoardAction;
import com.ur.dashboardserver.ScriptActionDefinitionParser;
import com.ur.polyscope.filemanager.FileFromDirectory;
import com.ur.util.logging.Log;
import com.ur.view.installation.LoadFileCompleted;

import gui.configuration.RobotInstallationSite;
import gui.installation.RobotInstallation;
import gui.installation.RobotInstallationLookupService;
import gui.installation.services.ProgramLookupService;
import gui.program.ProgramRootNode;
import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;

import java.io.File;
import java.util.Set;

import javax.inject.Inject;
import javax.swing.SwingUtilities;

/**
 * Action to handle the loading of an installation through the dashboard server.
 * This action detects if the specified installation file is in the polyscope specified directory for installations.
 *
 */
public class LoadInstallationAction implements DashBoardAction {

    /**
     * Argument 0 of a matching line is the installation file name.
     */
    private static final ScriptActionDefinitionParser LOAD_INSTALLATION = new ScriptActionDefinitionParser("load installation <arg>");

    private final RobotInstallationSite installationSite;
    private final ProgramLookupService programLookupService;
    private final Set<LoadFileCompleted> loadFileCompletedSet;
    private final FileFromDirectory fileFromDirectory;
    private final RobotInstallationLookupService installationLookupService;

    @Inject
    protected LoadInstallationAction(RobotInstallationSite installationSite,
            RobotInstallationLookupService installationLookupService,
            ProgramLookupService programLookupService,
            Set<LoadFileCompleted> loadFileCompletedSet,
            FileFromDirectory fileFromDirectory) {
        this.installationSite = installationSite;
        this.programLookupService = programLookupService;
        this.loadFileCompletedSet = loadFileCompletedSet;
        this.fileFromDirectory = fileFromDirectory;
        this.installationLookupService = installationLookupService;
    }

    @Override
    public boolean canHandleMessage(String input) {
        return LOAD_INSTALLATION.isMatch(input);
    }

    @Override
    public String execute(String inputLine) {
        String fileName = LOAD_INSTALLATION.getArgument(0, inputLine);
        
        File file = fileFromDirectory.programs(fileName);
        // For a missing file no listener is told about the load or disposed.
        if (file.exists()) {
            try {
                InstallationLoader installationLoader = new InstallationLoader(file);
                for (LoadFileCompleted each : loadFileCompletedSet) {
                    each.preparingToLoad(fileName);
                }
                // invokeAndWait makes this thread wait for run() to finish, so didLoadSuccessfully
                // reads the final outcome. Its own exceptions reach the catch below.
                SwingUtilities.invokeAndWait(installationLoader);
                verifyInstallationWasLoaded(installationLoader);
            } catch (Exception e) {
                String errorMessage = new StringBuilder().
                        append("Failed to load installation:").
                        append(file.getAbsolutePath()).toString();
                Log.error(errorMessage, e);
                // The reply uses the absolute path; the cause only goes to the log.
                return errorMessage;
            } finally {
                // Runs on success and on failure, so each listener is disposed once per attempt.
                for (LoadFileCompleted each : loadFileCompletedSet) {
                    each.dispose();
                }
            }
            return new StringBuilder().
                    append("Loading installation: ").
                    append(file.getAbsolutePath()).toString();
        } else {
            return new StringBuilder().
                    append("File not found: ").
                    append(file.getAbsolutePath()).toString();
        }
    }
    
    /**
     * On failure it reverts to the previous installation and throws, so completed() is called only
     * after a successful load. The exception's empty message is never used; execute builds its own
     * reply.
     */
    private boolean verifyInstallationWasLoaded(InstallationLoader installationLoader) throws Exception{
        if(!installationLoader.didLoadSuccessfully()){
            installationLookupService.loadPreviousInstallation();
            throw new Exception("");
        }
        for (LoadFileCompleted each : loadFileCompletedSet) {
            each.completed();
        }
        return true;
    }
    
    private class InstallationLoader implements Runnable {

        final File installationFile;
        /**
         * Written on the Swing thread and read by the dashboard thread once invokeAndWait has
         * returned.
         */
        private boolean didPerformLoad = false;

        InstallationLoader(File installationFile) {
            this.installationFile = installationFile;
        }

        @Override
        public void run() {
            didPerformLoad = false;

            try {
                RobotInstallation env = RobotInstallation.load(installationFile);
                // A null result means the file is not an installation. It is only logged, with no
                // dialog, and the false flag makes execute revert.
                if (env == null) {
                    String err = LanguagePack.getTextResource().notAnInstallation(installationFile.getName());
                    Log.error(err);
                    return;
                }
                // The site's return value alone decides success.
                didPerformLoad = installationSite.setInstallation(env);

                // Only an installation the site accepted may be used by the current program.
                if (didPerformLoad) {
                    allowCurrentLoadedProgramToUseInstallation();
                }
            } catch (Exception e) {
                // Errors are logged and shown in a dialog rather than rethrown. The flag is still
                // false if the error came before setInstallation returned.
                Log.error("Failed to load installation", e);
                URDialogCreator.showErrorDialog(LanguagePack.getErrorMessages().notARecognizedInstallationFile());
            }
        }

        private void allowCurrentLoadedProgramToUseInstallation() {
            ProgramRootNode program = programLookupService.getProgramRootNode();
            // With no program loaded there is nothing to allow.
            if (program != null) {
                program.setAcceptToRunProgramWithDifferentInstallationLoaded();
            }
        }

        boolean didLoadSuccessfully() {
            return didPerformLoad;
        }
    }
}
