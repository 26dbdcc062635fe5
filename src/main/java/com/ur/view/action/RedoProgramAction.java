/*
 * Redo action on the shared history base. Firing it calls the service's redo. The base keeps it
 * enabled while the service can redo and the program is not read-only, and builds its name, icon
 * key, internal name and help id from "redo".
 */
package com.ur.view.action;

import com.ur.resources.ImageResource;

import gui.program.ProgramReadonlyService;
import gui.program.ProgramUndoRedoService;

import java.awt.event.ActionEvent;

import javax.inject.Inject;

/**
 * Makes the last undone change of the program again.
 */
public class RedoProgramAction extends ProgramHistoryAction {

    @Inject
    public RedoProgramAction(ProgramUndoRedoService undoRedoService, ProgramReadonlyService programReadonlyService) {
        super(undoRedoService, programReadonlyService, "Redo", ImageResource.redo(), "redo");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        undoRedoService.redo();
    }

    @Override
    protected boolean canTake() {
        return undoRedoService.canRedo();
    }
}
