/*
 * Toolbar action that adds a halt node. With a node selected, the base class passes createType's
 * result and that node to the insert strategy; with none, nothing happens.
 */
package com.ur.view.action.programnode;

import com.ur.i18n.CommandNamesResource;
import com.ur.resources.ImageResource;
import com.ur.view.domain.program.services.EditProgramService;

import gui.program.EntityFactory;
import gui.program.IgnoreProgramChanges;
import gui.program.ProgramNode;

import javax.inject.Inject;

public class AddHaltNodeAction extends AbstractAddNodeAction {

    /**
     * "addHaltNode.AddHaltNodeAction", stored under the "InternalName" key.
     */
    public static final String ADD_HALT_NODE = "addHaltNode." + AddHaltNodeAction.class.getSimpleName();
    private final EntityFactory factory;

    /**
     * Injected constructor. The label is the localized command name under "Halt".
     */
    @Inject
    public AddHaltNodeAction(EditProgramService service, EntityFactory factory, CommandNamesResource resource) {
        super(service);
        this.factory = factory;
        putValue("HelpId", "gui:command_halt");
        putValue(NAME, resource.get("Halt"));
        // Set after super, so it overrides the generic add icon from the base constructor.
        putValue(SMALL_ICON, ImageResource.programHalt());
        putValue("InternalName", ADD_HALT_NODE);
    }

    @IgnoreProgramChanges
    @Override
    public ProgramNode createType() {
        // Called only when the action fires with a selection.
        return factory.createHaltNode();
    }
}
