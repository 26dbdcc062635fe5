package com.ur.view.action;

import com.ur.polyscope.filemanager.FilePersistence;
import com.ur.polyscope.filemanager.PerformingFileContainer;
import com.ur.swing.FlipManager;
import com.ur.swing.FlipManagerProvider;
import com.ur.swing.InterceptableAction;
import com.ur.view.polyscope.persistence.program.ProgramRootNodePersistence;
import com.ur.view.program.filemanager.ProgramFileManagerConfiguration;

import gui.polyscope.CalibrationModeService;
import gui.polyscope.DashBoard;
import gui.polyscope.ProgramModeHolder;
import gui.program.ProgramRootNodeLoad;
import gui.program.ProgramRootNodeSave;
import gui.tools.LanguagePack;

import java.awt.event.ActionEvent;

import javax.inject.Inject;

/**
 * Loads a program to correct its waypoints for this robot: the program is loaded in calibration
 * mode, where a changed robot is expected and the correction is offered; the modes return to
 * normal once the file screen is left. Unsaved changes of the current program are dealt with
 * first.
 */
public class ShowProgramCorrectionScreenAction extends InterceptableAction.Default {
    private final FlipManagerProvider flipManagerProvider;
    private final FilePersistence filePersistence;
    private final ProgramModeHolder programModeHolder;
    private final CalibrationModeService calibrationModeService;
    private final ProgramRootNodeSave programRootNodeSave;
    private boolean popupMenuAction;

    @Inject
    public ShowProgramCorrectionScreenAction(FlipManagerProvider flipManagerProvider, FilePersistence filePersistence,
            ProgramModeHolder programModeHolder, CalibrationModeService calibrationModeService, ProgramRootNodeSave programRootNodeSave) {
        this.flipManagerProvider = flipManagerProvider;
        this.filePersistence = filePersistence;
        this.programModeHolder = programModeHolder;
        this.calibrationModeService = calibrationModeService;
        this.programRootNodeSave = programRootNodeSave;
        putValue(NAME, LanguagePack.getTextResource().tabProgramCorrection());
        putValue("HelpId", "gui:program_correction");
    }

    /**
     * Whether the action is an entry of a popup menu rather than a button of its own.
     */
    public void setPopupMenuAction(boolean popupMenuAction) {
        this.popupMenuAction = popupMenuAction;
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        if (!ProgramRootNodePersistence.requestToSaveUnsavedProgramChanges(filePersistence, programRootNodeSave)) {
            return;
        }
        programModeHolder.setMode(ProgramModeHolder.ProgramMode.Calibration);
        calibrationModeService.setMode(CalibrationModeService.CalibrationMode.CALIBRATION_MODE);
        PerformingFileContainer container = new PerformingFileContainer() {
            @Override
            public boolean perform() {
                try {
                    return hasFileSelected() && ProgramRootNodeLoad.load(getFile()) != null;
                } finally {
                    programModeHolder.setMode(ProgramModeHolder.ProgramMode.Editable);
                    calibrationModeService.setMode(CalibrationModeService.CalibrationMode.NORMAL_MODE);
                }
            }
        };
        container.setFile(DashBoard.getProgram() == null ? null : DashBoard.getProgram().getFile());
        filePersistence.openFile(container, new ProgramFileManagerConfiguration(LanguagePack.getTextResource().tabProgramCorrection(), programModeHolder));
    }

    @Override
    public FlipManager getFlipManager() {
        return flipManagerProvider.get();
    }
}
