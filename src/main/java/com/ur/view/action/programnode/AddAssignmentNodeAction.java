/*
 * Toolbar action that adds an assignment node. The base class's actionPerformed returns at once
 * when no node is selected; otherwise it hands createType's result and the selected node to the
 * insert strategy.
 */
package com.ur.view.action.programnode;

import com.ur.i18n.CommandNamesResource;
import com.ur.resources.ImageResource;
import com.ur.view.domain.program.services.EditProgramService;

import gui.program.EntityFactory;
import gui.program.IgnoreProgramChanges;
import gui.program.ProgramNode;

import javax.inject.Inject;

public class AddAssignmentNodeAction extends AbstractAddNodeAction {

    /**
     * "addAssignmentNode.AddAssignmentNodeAction", stored under the "InternalName" key.
     */
    public static final String ADD_ASSIGNMENT_NODE = "addAssignmentNode." + AddAssignmentNodeAction.class.getSimpleName();
    private final EntityFactory factory;

    /**
     * Built by injection. The shown name is looked up in the localized command names under
     * "Assignment".
     */
    @Inject
    public AddAssignmentNodeAction(EditProgramService service, EntityFactory factory, CommandNamesResource resource) {
        super(service);
        this.factory = factory;
        putValue("HelpId", "gui:command_assignment");
        putValue(NAME, resource.get("Assignment"));
        // This runs after super, so it replaces the generic add icon that the base constructor
        // stored.
        putValue(SMALL_ICON, ImageResource.programAssignment());
        putValue("InternalName", ADD_ASSIGNMENT_NODE);
    }

    @IgnoreProgramChanges
    @Override
    public ProgramNode createType() {
        // Called once for each action run that finds a selected node.
        return factory.createAssignmentNode();
    }
}
