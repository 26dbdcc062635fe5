/*
 * Toolbar action that adds a force node. The base class's actionPerformed returns when nothing is
 * selected; otherwise it gives createType's result and the selection to the insert strategy.
 */
package com.ur.view.action.programnode;

import com.ur.i18n.CommandNamesResource;
import com.ur.resources.ImageResource;
import com.ur.view.domain.program.services.EditProgramService;

import gui.program.EntityFactory;
import gui.program.IgnoreProgramChanges;
import gui.program.ProgramNode;

import javax.inject.Inject;

public class AddForceNodeAction extends AbstractAddNodeAction {

    /**
     * "addForceNode.AddForceNodeAction", stored under the "InternalName" key.
     */
    public static final String ADD_FORCE_NODE = "addForceNode." + AddForceNodeAction.class.getSimpleName();
    private final EntityFactory factory;

    /**
     * Injected constructor. The label is looked up under "Force" in the localized command names.
     */
    @Inject
    public AddForceNodeAction(EditProgramService service, EntityFactory factory, CommandNamesResource resource) {
        super(service);
        this.factory = factory;
        putValue("HelpId", "gui:command_force");
        putValue(NAME, resource.get("Force"));
        // This follows super, so the force icon replaces the generic add icon.
        putValue(SMALL_ICON, ImageResource.programForce());
        putValue("InternalName", ADD_FORCE_NODE);
    }

    @IgnoreProgramChanges
    @Override
    public ProgramNode createType() {
        // Runs once per action run that has a selection.
        return factory.createForceNode();
    }
}
