/*
 * Toggles suppression of the selected node after confirmation. A normal node is replaced in place
 * by a suppressed node the entity factory makes from it. A suppressed node is replaced by the
 * nodes the factory unpacks from it, inserted in order at its old index. The delete and the
 * inserts form one undo sequence, and afterwards the new node, the first unpacked node or the
 * parent is selected.
 */
package com.ur.view.action;

import com.ur.resources.ImageResource;
import com.ur.view.domain.program.services.EditProgramService;

import gui.polyscope.program.confirmation.ConfirmationAction;
import gui.polyscope.program.confirmation.ConfirmationStrategy;
import gui.program.EntityFactory;
import gui.program.ProgramNode;
import gui.program.ProgramUndoRedoService;
import gui.program.SuppressedNode;
import gui.tools.LanguagePack;

import java.util.List;

import javax.inject.Inject;

/**
 * Suppresses the selected node (it stays in the program but does not run), or brings a
 * suppressed node back.
 */
public class SuppressNodeAction extends ProgramEditAction {
    private final ConfirmationStrategy confirmationStrategy;
    private final ProgramUndoRedoService undoRedoService;
    private final EntityFactory entityFactory;

    @Inject
    public SuppressNodeAction(EditProgramService editProgramService, ConfirmationStrategy confirmationStrategy,
            ProgramUndoRedoService undoRedoService, EntityFactory entityFactory) {
        super(editProgramService, LanguagePack.getText("Suppress"), ImageResource.suppress(), "suppressNode", "gui:program_structure_suppress");
        this.confirmationStrategy = confirmationStrategy;
        this.undoRedoService = undoRedoService;
        this.entityFactory = entityFactory;
    }

    @Override
    protected void edit(ProgramNode selected) {
        if (!confirmationStrategy.confirm(ConfirmationAction.SUPPRESS, selected)) {
            return;
        }
        ProgramNode parent = (ProgramNode) selected.getParent();
        // The index is read before the delete so the replacement lands where the node was.
        int index = parent.getIndex(selected);
        ProgramNode toSelect;
        undoRedoService.beginSequence();
        try {
            editProgramService.deleteNode(selected);
            if (selected instanceof SuppressedNode) {
                List<ProgramNode> unpacked = entityFactory.unpackSuppressedNode((SuppressedNode) selected);
                for (int i = 0; i < unpacked.size(); i++) {
                    // Each unpacked node goes one place after the previous one: two nodes unpacked
                    // at index 3 end up at 3 and 4, in their order.
                    editProgramService.insertNodeInto(unpacked.get(i), parent, index + i);
                }
                // With nothing unpacked the parent is selected; unlike removal, no placeholder is
                // added to an emptied parent.
                toSelect = unpacked.isEmpty() ? parent : unpacked.get(0);
            } else {
                toSelect = entityFactory.createSuppressedNode(selected);
                editProgramService.insertNodeInto(toSelect, parent, index);
            }
        } finally {
            // The sequence is closed even if an edit throws, and in that case the selection below
            // is skipped.
            undoRedoService.endSequence();
        }
        toSelect.setSelected();
    }
}
