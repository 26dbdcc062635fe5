/*
 * Toolbar action that adds a loop node. When a node is selected, the base class passes
 * createType's result and that node to the insert strategy; otherwise it returns.
 */
package com.ur.view.action.programnode;

import com.ur.i18n.CommandNamesResource;
import com.ur.resources.ImageResource;
import com.ur.view.domain.program.services.EditProgramService;

import gui.program.EntityFactory;
import gui.program.IgnoreProgramChanges;
import gui.program.ProgramNode;

import javax.inject.Inject;

public class AddLoopNodeAction extends AbstractAddNodeAction {

    /**
     * "addLoopNode.AddLoopNodeAction", stored under the "InternalName" key.
     */
    public static final String ADD_LOOP_NODE = "addLoopNode." + AddLoopNodeAction.class.getSimpleName();
    private final EntityFactory factory;

    /**
     * Injected constructor. The label is the localized command name under "Loop".
     */
    @Inject
    public AddLoopNodeAction(EditProgramService service, EntityFactory factory, CommandNamesResource resource) {
        super(service);
        this.factory = factory;
        putValue("HelpId", "gui:command_loop");
        putValue(NAME, resource.get("Loop"));
        // Comes after the base constructor, so the loop icon replaces the generic add icon.
        putValue(SMALL_ICON, ImageResource.programLoop());
        putValue("InternalName", ADD_LOOP_NODE);
    }

    @IgnoreProgramChanges
    @Override
    public ProgramNode createType() {
        // Invoked once per action run with a selected node.
        return factory.createLoopNode();
    }
}
