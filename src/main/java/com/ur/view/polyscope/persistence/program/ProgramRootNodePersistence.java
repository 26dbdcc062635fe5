/*
 * Static coordinator for saving and loading the current program. A program that already has a file
 * is written directly through ProgramRootNodeSave. Otherwise saveProgramAs stores a
 * SaveFileContainer in the shared static field and opens the save dialog through FilePersistence.
 * saveProgramIfFileSelected later performs that container and resets the field to the placeholder.
 * setSaveProgramService must be called before requestToSaveUnsavedProgramChanges, which
 * dereferences the service whenever a program exists.
 */
package com.ur.view.polyscope.persistence.program;

import com.ur.polyscope.filemanager.FilePersistence;
import com.ur.polyscope.filemanager.PerformingFileContainer;
import com.ur.swing.dialog.DialogReturnValue;
import com.ur.util.logging.Log;
import com.ur.view.program.filemanager.ProgramFileManagerConfiguration;

import gui.polyscope.DashBoard;
import gui.polyscope.ProgramModeHolder;
import gui.polyscope.SaveProgramService;
import gui.program.ProgramRootNode;
import gui.program.ProgramRootNodeLoad;
import gui.program.ProgramRootNodeSave;
import gui.tools.LanguagePack;
import gui.tools.LegacyConfirmationMessage;
import gui.tools.URDialogCreator;
import gui.tools.URFileUtils;

import java.io.File;

public class ProgramRootNodePersistence {

    /**
     * Placeholder held while no save-as is pending, so saveProgramIfFileSelected can call perform
     * without a null check.
     */
    private static final PerformingFileContainer NULL_INSTANCE = new PerformingFileContainer();
    private static SaveProgramService saveProgramService;
    /**
     * Replaceable dialog strategy; the default shows the save-changes popup.
     */
    private static RequestToSaveProgram requestToSaveStrategy = new RequestToSaveProgram.Default();

    protected static PerformingFileContainer saveFileContainer = NULL_INSTANCE;

    public static void setSaveProgramService(SaveProgramService service) {
        saveProgramService = service;
    }

    public static void setRequestToSaveProgramStrategy(RequestToSaveProgram strategy) {
        requestToSaveStrategy = strategy;
    }

    public static boolean requestToSaveUnsavedProgramChanges(FilePersistence filePersistence, ProgramRootNodeSave programRootNodeSave) {
        ProgramRootNode program = DashBoard.getProgram();
        return requestToSaveUnsavedProgramChanges(filePersistence, programRootNodeSave, program);
    }

    /**
     * Returns whether the caller may continue. If there is no program or no change, it returns
     * true. On YES with an already saved program, the program is written and the result is true.
     * On YES with a never-saved program, save-as is started and the result is false. On CANCEL the
     * result is false, and any other reply gives true.
     */
    public static boolean requestToSaveUnsavedProgramChanges(FilePersistence filePersistence, ProgramRootNodeSave programRootNodeSave, ProgramRootNode program) {
        boolean result = true;
        if (program != null && saveProgramService.hasChanges()) {
            DialogReturnValue reply = requestToSaveStrategy.saveProgramChanges(program.getName());
            if (reply == DialogReturnValue.YES) {
                // An unsaved program goes through "save as", which completes later
                if (!program.hasBeenSaved()) {
                    result = false;
                }
                saveProgram(filePersistence, programRootNodeSave, program);
            } else if (reply == DialogReturnValue.CANCEL) {
                result = false;
            }
        }
        return result;
    }

    public static void saveProgram(FilePersistence filePersistence, ProgramRootNodeSave programRootNodeSave) {
        ProgramRootNode program = DashBoard.getProgram();
        saveProgram(filePersistence, programRootNodeSave, program);
    }

    public static void saveProgram(FilePersistence filePersistence, ProgramRootNodeSave programRootNodeSave, ProgramRootNode program) {
        if (program != null) {
            // A never-saved program has no target file yet, so it goes through the file chooser.
            if (!program.hasBeenSaved()) {
                saveProgramAs(filePersistence, programRootNodeSave, program);
            } else {
                programRootNodeSave.save(program);
            }
        } else {
            Log.error("program is null");
        }

    }

    public static void saveProgramAs(FilePersistence filePersistence, ProgramRootNodeSave programRootNodeSave) {
        ProgramRootNode program = DashBoard.getProgram();
        saveProgramAs(filePersistence, programRootNodeSave, program);
    }

    public static void saveProgramAs(FilePersistence filePersistence, ProgramRootNodeSave programRootNodeSave, ProgramRootNode program) {
        if (program != null) {
            // This replaces any pending container, and the earlier one is dropped without being
            // performed.
            saveFileContainer = new SaveFileContainer(programRootNodeSave, program);

            // A named program pre-fills the chooser with its current file.
            if (program.getName() != null) {
                saveFileContainer.setFile(program.getFile());
            }

            // The dialog only receives the container, and the write itself happens in the
            // container's perform.
            filePersistence.saveFile(saveFileContainer, new ProgramFileManagerConfiguration(LanguagePack.getTextResource().saveProgram()));
        }
    }

    // Performs the pending "save as" and resets the container
    public static boolean saveProgramIfFileSelected() {
        // The reset ensures a second call does not repeat the same save.
        boolean result = saveFileContainer.perform();
        saveFileContainer = NULL_INSTANCE;
        return result;
    }

    public static interface RequestToSaveProgram {

        DialogReturnValue saveProgramChanges(String name);

        public static class Default implements RequestToSaveProgram {

            @Override
            public DialogReturnValue saveProgramChanges(String name) {
                return URDialogCreator.popupSaveProgramChangesDialog(name);
            }
        }
    }

    /**
     * Loads the selected file. It returns true only when ProgramRootNodeLoad yields a non-null
     * program.
     */
    private static class LoadFileContainer extends PerformingFileContainer {

        @Override
        public boolean perform() {
            try {
                if (!hasFileSelected()) {
                    return false;
                }
                Log.debug("PolyscopePanel.loadProgram(): file = " + getFile());

                ProgramRootNode program = ProgramRootNodeLoad.load(getFile());
                if (program != null) {
                    return true;
                } else {
                    Log.error("PolyscopePanel.loadProgram(): loaded program is null");
                }
            } finally {
                // The selection is cleared in finally, so it is consumed once, even on early
                // return or exception.
                setFile(null);
            }
            return false;
        }
    }

    private static class SaveFileContainer extends PerformingFileContainer {

        private final ProgramRootNodeSave programRootNodeSave;
        private final ProgramRootNode prn;

        public SaveFileContainer(ProgramRootNodeSave programRootNodeSave, ProgramRootNode program) {
            this.programRootNodeSave = programRootNodeSave;
            this.prn = program;
        }

        @Override
        public boolean perform() {
            try {
                if (!hasFileSelected()) {
                    return false;
                }

                // For an invalid file name, the program is not saved and an error dialog is shown.
                if (URFileUtils.isFilenameValid(getFile())) {
                    return saveProgram();
                } else {
                    // Removes the HOME/programs prefix so the message shows a path relative to the
                    // programs folder. replaceAll reads the prefix as a regular expression.
                    String path = getFile().getPath().replaceAll(System.getenv("HOME") + File.separator + "programs", "");
                    Log.error("Could not save program file: \"" + path);
                    URDialogCreator.showErrorDialog(LanguagePack.getErrorMessages().unableToSaveProgram(path));
                }
            } finally {
                setFile(null);
            }
            return false;
        }

        /**
         * Returns false only when an overwrite was detected and the user declined it.
         */
        private boolean saveProgram() {
            if (isInstallationBeingOverwritten()) {
                if (confirm()) {
                    save();
                } else {
                    return false;
                }
            } else {
                save();
            }
            return true;
        }

        protected boolean confirm() {
            LegacyConfirmationMessage message = new LegacyConfirmationMessage(
                    LanguagePack.getTextResource().confirmOverwriteFileTitle(),
                    LanguagePack.getTextResource().confirmOverwriteFileExplanation(prn.getInstallationFileName() + ".installation"),
                    LanguagePack.getTextResource().confirmOverwriteFileAction(),
                    LanguagePack.getTextResource().Cancel());

            // Any dialog result other than OK counts as a refusal.
            if (URDialogCreator.confirmMessageDialog(message) == DialogReturnValue.OK) {
                return true;
            }
            return false;
        }

        /**
         * Overwrite is detected only when three things hold: a file is set, the saver reports the
         * installation being copied into the target directory, and that directory already contains
         * a file named installationFileName plus ".installation". For example, saving into a
         * folder that already holds default.installation counts as an overwrite.
         */
        private boolean isInstallationBeingOverwritten() {
            if ((getFile() != null) && programRootNodeSave.isInstallationBeingCopied(getFile().getParentFile().getPath()) &&
                    new File(getFile().getParentFile().getPath(), prn.getInstallationFileName() + ".installation").exists()) {
                return true;
            } else {
                return false;
            }
        }

        private void save() {
            // The program takes its name from the chosen file before it is written.
            prn.setName(getFile());
            programRootNodeSave.save(prn);
        }
    }

    public static void performAdvancedLoadProgram(FilePersistence filePersistence, ProgramModeHolder programModeHolder) {
        LoadFileContainer container = new LoadFileContainer();
        // Pre-selects the current program's file, or nothing when no program is loaded.
        container.setFile(DashBoard.getProgram() == null ? null : DashBoard.getProgram().getFile());
        filePersistence.openFile(container, new ProgramFileManagerConfiguration(LanguagePack.getTextResource().loadProgram(), programModeHolder));
    }
}
