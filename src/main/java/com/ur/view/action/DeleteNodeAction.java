/*
 * Deletes the selected node once the confirmation strategy agrees. The work is done by the base
 * class's removal, which records the delete, and any placeholder put into an emptied parent, as
 * one undo sequence. It then selects the next sibling, the previous sibling or the parent.
 */
package com.ur.view.action;

import com.ur.resources.ImageResource;
import com.ur.view.domain.program.services.EditProgramService;

import gui.polyscope.program.confirmation.ConfirmationAction;
import gui.polyscope.program.confirmation.ConfirmationStrategy;
import gui.program.EntityFactory;
import gui.program.ProgramNode;
import gui.program.ProgramUndoRedoService;
import gui.tools.LanguagePack;

import javax.inject.Inject;

/**
 * Removes the selected node from the program.
 */
public class DeleteNodeAction extends ProgramEditAction {
    private final ConfirmationStrategy confirmationStrategy;
    private final ProgramUndoRedoService undoRedoService;
    private final EntityFactory entityFactory;

    @Inject
    public DeleteNodeAction(EditProgramService editProgramService, ConfirmationStrategy confirmationStrategy,
            ProgramUndoRedoService undoRedoService, EntityFactory entityFactory) {
        super(editProgramService, LanguagePack.getTextResource().Delete(), ImageResource.delete(), "deleteNode", "gui:program_structure_delete");
        this.confirmationStrategy = confirmationStrategy;
        this.undoRedoService = undoRedoService;
        this.entityFactory = entityFactory;
    }

    @Override
    protected void edit(ProgramNode selected) {
        // A declined confirmation leaves both the program and the selection as they are. Unlike
        // cutting, nothing is put in the clipboard.
        if (confirmationStrategy.confirm(ConfirmationAction.DELETE, selected)) {
            removeLeavingPlaceholder(editProgramService, undoRedoService, entityFactory, selected);
        }
    }
}
