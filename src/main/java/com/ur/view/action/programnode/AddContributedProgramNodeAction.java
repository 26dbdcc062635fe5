/*
 * Adds a node of a contributed kind. The contribution's factory gives the title and builds the
 * node, and the base class finds the selection and inserts the node.
 */
package com.ur.view.action.programnode;

import com.ur.view.domain.program.services.EditProgramService;
import com.ur.view.polyscope.module.ProgramModule;

import gui.program.EntityFactory;
import gui.program.IgnoreProgramChanges;
import gui.program.ProgramNode;

/**
 * Adds a node of a kind a contribution supplies, made by the contribution's factory.
 */
public class AddContributedProgramNodeAction extends AbstractAddNodeAction {

    private final ProgramModule.ContributableProgramNodeFactory factory;

    public AddContributedProgramNodeAction(ProgramModule.ContributableProgramNodeFactory factory, EditProgramService service,
            EntityFactory entityFactory) {
        // No icon is set afterwards, so the generic add icon from the base constructor stays.
        super(service);
        this.factory = factory;
        putValue(NAME, factory.getTitle());
        // Both the name and the internal name come from the title. For example, the title "Grip"
        // gives "addContributedNode.Grip", so two factories with one title share an internal name.
        putValue("InternalName", "addContributedNode." + factory.getTitle());
    }

    @IgnoreProgramChanges
    @Override
    public ProgramNode createType() {
        return factory.createProgramNode();
    }
}
