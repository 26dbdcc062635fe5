/*
 * Cuts the selected node once the confirmation strategy agrees. The node is copied into the
 * clipboard and then removed through the base class's placeholder-leaving removal. That removal
 * records the delete and any placeholder as one undo sequence and moves the selection to a
 * neighbour or the parent.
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
 * Copies the selected node and removes it from the program.
 */
public class CutNodeAction extends ProgramEditAction {
    private final ProgramNodeClipboard clipboard;
    private final ConfirmationStrategy confirmationStrategy;
    private final ProgramUndoRedoService undoRedoService;
    private final EntityFactory entityFactory;

    @Inject
    public CutNodeAction(EditProgramService editProgramService, ProgramNodeClipboard clipboard, ConfirmationStrategy confirmationStrategy,
            ProgramUndoRedoService undoRedoService, EntityFactory entityFactory) {
        super(editProgramService, LanguagePack.getText("Cut"), ImageResource.cut(), "cutNode", "gui:program_structure_cut");
        this.clipboard = clipboard;
        this.confirmationStrategy = confirmationStrategy;
        this.undoRedoService = undoRedoService;
        this.entityFactory = entityFactory;
    }

    @Override
    protected void edit(ProgramNode selected) {
        // When the confirmation is declined, nothing is copied and the program stays unchanged.
        if (confirmationStrategy.confirm(ConfirmationAction.CUT, selected)) {
            // Copying comes before removal so the clipboard takes the node while it is still in
            // the program. The clipboard keeps its own clone, so removing the node afterwards
            // leaves that clone intact.
            clipboard.put(selected);
            removeLeavingPlaceholder(editProgramService, undoRedoService, entityFactory, selected);
        }
    }
}
