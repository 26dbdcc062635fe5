/*
 * Moves the selected node one place later among its siblings through the edit service and keeps it
 * selected. The inherited actionPerformed has already checked that the node has a program node as
 * parent.
 */
package com.ur.view.action;

import com.ur.resources.ImageResource;
import com.ur.view.domain.program.services.EditProgramService;

import gui.program.ProgramNode;
import gui.tools.LanguagePack;

import javax.inject.Inject;

/**
 * Moves the selected node one place down among its siblings.
 */
public class MoveProgramNodeDownAction extends ProgramEditAction {

    @Inject
    public MoveProgramNodeDownAction(EditProgramService editProgramService) {
        super(editProgramService, LanguagePack.getText("Move_Down"), ImageResource.gtkGoDown(), "moveNodeDown", "gui:program_structure_move");
    }

    @Override
    protected void edit(ProgramNode selected) {
        ProgramNode parent = (ProgramNode) selected.getParent();
        int index = parent.getIndex(selected);
        // With three children, a node at index 2 fails 3 < 3 and stays put, while a node at index
        // 0 moves to index 1.
        if (index + 1 < parent.getChildCount()) {
            editProgramService.moveNode(selected, parent, index + 1);
            selected.setSelected();
        }
    }
}
