/*
 * Toolbar action that adds a wait node. With a node selected, the base class gives createType's
 * result and that node to the insert strategy; with none, it returns.
 */
package com.ur.view.action.programnode;

import com.ur.i18n.CommandNamesResource;
import com.ur.resources.ImageResource;
import com.ur.view.domain.program.services.EditProgramService;

import gui.program.EntityFactory;
import gui.program.IgnoreProgramChanges;
import gui.program.ProgramNode;

import javax.inject.Inject;

public class AddWaitNodeAction extends AbstractAddNodeAction {

    /**
     * "addWaitNode.AddWaitNodeAction", stored under the "InternalName" key.
     */
    public static final String ADD_WAIT_NODE = "addWaitNode." + AddWaitNodeAction.class.getSimpleName();
    private final EntityFactory factory;

    /**
     * Injected constructor. The label is the localized command name under "Wait".
     */
    @Inject
    public AddWaitNodeAction(EditProgramService service, EntityFactory factory, CommandNamesResource resource) {
        super(service);
        this.factory = factory;
        putValue("HelpId", "gui:command_wait");
        putValue(NAME, resource.get("Wait"));
        // Follows super, so the wait icon takes the place of the generic add icon.
        putValue(SMALL_ICON, ImageResource.programWait());
        putValue("InternalName", ADD_WAIT_NODE);
    }

    @IgnoreProgramChanges
    @Override
    public ProgramNode createType() {
        // Called only when the action fires with a selected node.
        return factory.createWaitNode();
    }
}
