/*
 * Loads a robot installation file chosen by the user and makes it the active installation.
 * performLoadRobotInstallation fills installationFileContainer, preset to the current
 * installation's file, and hands it to filePersistence.openFile; enter later consumes that
 * container, asks the user to confirm applying safety settings, loads the file and sets it on
 * Configuration. After a successful load the user is asked whether the current program should
 * reference the new installation. The container is the only state passed between the two calls,
 * and enter does nothing while it is null.
 */
package gui.flippable;

import com.ur.polyscope.filemanager.FileContainer;
import com.ur.polyscope.filemanager.FilePersistence;
import com.ur.swing.CardPanel;
import com.ur.swing.dialog.DialogReturnValue;
import com.ur.util.logging.Log;
import com.ur.view.installation.filemanager.RobotInstallationFileManagerConfiguration;
import com.ur.view.polyscope.module.InstallationContributionsProvider;

import gui.configuration.Configuration;
import gui.installation.RobotInstallation;
import gui.installation.RobotInstallationLookupService;
import gui.polyscope.DashBoard;
import gui.program.ProgramRootNode;
import gui.tools.LanguagePack;
import gui.tools.LegacyConfirmationMessage;
import gui.tools.URDialogCreator;
import gui.tools.URFileUtils;

import java.io.File;
import java.util.Set;

public class InstallationLoadingCardPanel extends CardPanel {
	protected FileContainer installationFileContainer;
	protected RobotInstallationLookupService lookupService;
	private final FilePersistence filePersistence;

	public InstallationLoadingCardPanel(FilePersistence filePersistence, RobotInstallationLookupService installationLookupService) {
        this.filePersistence = filePersistence;
        this.lookupService = installationLookupService;
    }
	
    @Override
	public void enter(Object o) {
        if (installationFileContainer != null) {
            try {
                File file = installationFileContainer.getFile();
                // Cleared before any dialog or return, since the early returns below skip the
                // reset at the end; this keeps a later enter from loading the same file again.
                installationFileContainer = null;
                if (file != null) {

                    DialogReturnValue result = URDialogCreator.confirmMessageDialog(LanguagePack.getConfirmationMessages().confirmApplySafetySettingsOrCancel());
                    if (result == DialogReturnValue.CANCEL) {
                        return;
                    }

                    RobotInstallation loadedInstallation = RobotInstallation.load(file);
                    if (loadedInstallation == null) {
                        Log.error("RobotInstallation object reference is null after load");
                        return;

                    }
                    else {
                        // If the configuration rejects the installation, the previous one is
                        // loaded back through the lookup service and the program is not asked
                        // about it.
                        if (Configuration.getInstance().setInstallation(loadedInstallation)) {
                            askToUseInstallationInCurrentProgram();
                            // A no-op hook in this class; subclasses can override it and use
                            // doShowUndefinedInstallationContributionDialog to show the set.
                            showUndefinedInstallationContributionDialog(lookupService.getInstallationContributionsProvider());
                        } else {
                            lookupService.loadPreviousInstallation();
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                Log.error(LanguagePack.getTextResource().notAnInstallation(e.getClass().getName()), e);
                URDialogCreator.showErrorDialog(LanguagePack.getErrorMessages().notARecognizedInstallationFile());
            }
            installationFileContainer = null;
        }
	}

    protected void showUndefinedInstallationContributionDialog(InstallationContributionsProvider installationContributionsProvider) {
    }
	
    protected void doShowUndefinedInstallationContributionDialog(Set<String> undefinedInstallationContributions) {
        URDialogCreator.showUndefinedInstallationContributionDialog(undefinedInstallationContributions);
    }
	
    protected void performLoadRobotInstallation() {
        installationFileContainer = new FileContainer();
        // Presets the container to the current installation's file, or null when there is no
        // lookup service or no installation yet.
        installationFileContainer.setFile((lookupService != null) && (lookupService.getInstallation() != null) ?
            lookupService.getInstallation().getFile() : null);
        filePersistence.openFile(installationFileContainer, 
            new RobotInstallationFileManagerConfiguration(LanguagePack.getTextResource().loadInstallation()));
    }  
       
    
    public void askToUseInstallationInCurrentProgram() {
        ProgramRootNode currentProgram = DashBoard.getProgram();
        if (currentProgram != null) {
            RobotInstallation installation = Configuration.getInstance().getInstallation();
            // Full paths are built as directory, separator and file name, e.g. directory /programs
            // and file default.installation give /programs/default.installation; the user is only
            // asked when these differ.
            String installationFileName = installation.getDirectory() + File.separator + installation.getFileName();
            String currentInstallationFileName = currentProgram.directory + File.separator + currentProgram.getInstallationFileName();
            if (!currentInstallationFileName.equals(installationFileName)) {
                String prgInstallPath = URFileUtils.getRelativeToProgramPath(currentProgram.directory,
                        currentProgram.getInstallationFileName());
                String currentInstallPath = URFileUtils.getRelativeToProgramPath(installation.getDirectory(),
                        installation.getFileName());

                LegacyConfirmationMessage message
                        = LanguagePack.getConfirmationMessages().confirmSetDefaultInstallationOrUseItForNow(
                                prgInstallPath,
                                currentInstallPath
                        );

                DialogReturnValue retVal = URDialogCreator.confirmMessageDialog(message);

                // OK stores only the installation's file name on the program, not its directory;
                // any other answer marks the program as accepted to run with a different
                // installation.
                if (retVal == DialogReturnValue.OK) {
                    currentProgram.setInstallationFileName(installation.getFileName());
                } else {
                    currentProgram.setAcceptToRunProgramWithDifferentInstallationLoaded();
                }
            }
        }
    }    	
}
