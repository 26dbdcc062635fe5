/*
 * Ends the program after two checks. The user must confirm in a dialog, and any unsaved program
 * changes must then be saved or discarded. Either check can stop the shutdown: a dialog result
 * other than OK, or a save request that returns false, returns without changing anything.
 * Otherwise the request is logged and the JVM exits with status 0.
 */
package com.ur.view.action;

import com.ur.polyscope.filemanager.FilePersistence;
import com.ur.resources.ImageResource;
import com.ur.swing.FlipManager;
import com.ur.swing.FlipManagerProvider;
import com.ur.swing.InterceptableAction;
import com.ur.swing.dialog.DialogReturnValue;
import com.ur.util.logging.Log;
import com.ur.view.polyscope.persistence.program.ProgramRootNodePersistence;

import gui.program.ProgramRootNodeSave;
import gui.tools.LanguagePack;
import gui.tools.LegacyConfirmationMessage;
import gui.tools.URDialogCreator;

import java.awt.event.ActionEvent;

import javax.inject.Inject;

/**
 * Asks whether to shut down and, once unsaved program changes are dealt with, ends the program;
 * the shutdown work runs as the program ends.
 */
public class ShutdownAction extends InterceptableAction.Default {
    private final FlipManagerProvider flipManagerProvider;
    private final FilePersistence filePersistence;
    private final ProgramRootNodeSave programRootNodeSave;

    @Inject
    public ShutdownAction(FlipManagerProvider flipManagerProvider, FilePersistence filePersistence, ProgramRootNodeSave programRootNodeSave) {
        this.flipManagerProvider = flipManagerProvider;
        this.filePersistence = filePersistence;
        this.programRootNodeSave = programRootNodeSave;
        putValue(NAME, LanguagePack.getText("Shutdown"));
        putValue(SMALL_ICON, ImageResource.powerWhite());
        putValue("InternalName", "shutdown." + ShutdownAction.class.getSimpleName());
        putValue("HelpId", "gui:shutdown");
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        LegacyConfirmationMessage question = new LegacyConfirmationMessage(LanguagePack.getText("Shutdown"),
                LanguagePack.getText("Shutdown_Question"), LanguagePack.getText("Shutdown"), LanguagePack.getTextResource().Cancel());
        // Any result other than OK is treated as a cancel.
        if (URDialogCreator.confirmMessageDialog(question) != DialogReturnValue.OK) {
            return;
        }
        // The save question comes only after the shutdown is confirmed, so cancelling never leads
        // to a save prompt.
        if (!ProgramRootNodePersistence.requestToSaveUnsavedProgramChanges(filePersistence, programRootNodeSave)) {
            return;
        }
        Log.info("Shut down by the user");
        // No code after this call runs in this method, and status 0 reports a normal end.
        System.exit(0);
    }

    @Override
    public FlipManager getFlipManager() {
        return flipManagerProvider.get();
    }
}
