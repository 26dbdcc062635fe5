/*
 * Toolbar action that undoes the last program change through the undo/redo service it hands to its
 * superclass.
 */
package com.ur.view.action;

import com.ur.resources.ImageResource;

import gui.program.ProgramReadonlyService;
import gui.program.ProgramUndoRedoService;

import java.awt.event.ActionEvent;

import javax.inject.Inject;

/**
 * Takes back the last change of the program.
 */
public class UndoProgramAction extends ProgramHistoryAction {

    @Inject
    public UndoProgramAction(ProgramUndoRedoService undoRedoService, ProgramReadonlyService programReadonlyService) {
        // Both services go to ProgramHistoryAction, which holds the undoRedoService used below.
        super(undoRedoService, programReadonlyService, "Undo", ImageResource.undo(), "undo");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        undoRedoService.undo();
    }

    @Override
    protected boolean canTake() {
        // Reports false once the service has no change left to undo.
        return undoRedoService.canUndo();
    }
}
