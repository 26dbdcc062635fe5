/*
 * Toolbar action that adds a set node. The base class's actionPerformed returns without a
 * selection; with one, it gives createType's result and the selected node to the insert strategy.
 */
package com.ur.view.action.programnode;

import com.ur.i18n.CommandNamesResource;
import com.ur.resources.ImageResource;
import com.ur.view.domain.program.services.EditProgramService;

import gui.program.EntityFactory;
import gui.program.IgnoreProgramChanges;
import gui.program.ProgramNode;

import javax.inject.Inject;

public class AddSetNodeAction extends AbstractAddNodeAction {

    /**
     * "addSetNode.AddSetNodeAction", stored under the "InternalName" key.
     */
    public static final String ADD_SET_NODE = "addSetNode." + AddSetNodeAction.class.getSimpleName();
    private final EntityFactory factory;

    /**
     * Injected constructor that wires the service, the factory and the localized label.
     */
    @Inject
    public AddSetNodeAction(EditProgramService service, EntityFactory factory, CommandNamesResource resource) {
        super(service);
        this.factory = factory;
        putValue("HelpId", "gui:command_set");
        // The label comes from the resource's Set accessor, not from a get lookup by key.
        putValue(NAME, resource.Set());
        putValue(SMALL_ICON, ImageResource.programSet());
        putValue("InternalName", ADD_SET_NODE);
    }

    @IgnoreProgramChanges
    @Override
    public ProgramNode createType() {
        // Called once for each action run that finds a selected node.
        return factory.createSetNode();
    }
}
