package com.ur.view.action.programnode;

import com.ur.resources.ImageResource;
import com.ur.swing.AbstractActionDefinition;
import com.ur.view.domain.program.services.EditProgramService;

import gui.installation.services.LookupServiceFacade;
import gui.polyscope.program.InsertNodeStrategy;
import gui.program.ProgramNode;

import java.awt.event.ActionEvent;

import javax.inject.Inject;

/**
 * Adds a new node of one kind where the insert strategy puts it, given the selected node.
 */
public abstract class AbstractAddNodeAction extends AbstractActionDefinition {

    protected final EditProgramService service;
    private InsertNodeStrategy insertNodeStrategy;

    protected AbstractAddNodeAction(EditProgramService service) {
        this.service = service;
        putValue(SMALL_ICON, ImageResource.gtkAdd());
        putValue("Function", Function.TOOLBAR);
    }

    /**
     * Makes the node to add.
     */
    public abstract ProgramNode createType();

    @Override
    public void actionPerformed(ActionEvent e) {
        ProgramNode selected = service.getSelected();
        if (selected == null) {
            return;
        }
        insertNodeStrategy().insertNode(createType(), selected);
    }

    /**
     * Actions made without injection (for contributed nodes) take the program's strategy.
     */
    private InsertNodeStrategy insertNodeStrategy() {
        if (insertNodeStrategy == null) {
            insertNodeStrategy = LookupServiceFacade.get(InsertNodeStrategy.class);
        }
        return insertNodeStrategy;
    }
}
