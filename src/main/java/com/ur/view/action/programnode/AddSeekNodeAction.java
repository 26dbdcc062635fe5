/*
 * Toolbar action whose node comes from the factory's createStackNode. With a node selected, the
 * base class passes that result and the selection to the insert strategy; otherwise it does
 * nothing.
 */
package com.ur.view.action.programnode;

import com.ur.i18n.CommandNamesResource;
import com.ur.resources.ImageResource;
import com.ur.view.domain.program.services.EditProgramService;

import gui.program.EntityFactory;
import gui.program.IgnoreProgramChanges;
import gui.program.ProgramNode;

import javax.inject.Inject;

public class AddSeekNodeAction extends AbstractAddNodeAction {

    /**
     * "addSeekNode.AddSeekNodeAction", stored under the "InternalName" key.
     */
    public static final String ADD_SEEK_NODE = "addSeekNode." + AddSeekNodeAction.class.getSimpleName();
    private final EntityFactory factory;

    /**
     * Injected constructor. The label is looked up under "Seek" in the localized command names.
     */
    @Inject
    public AddSeekNodeAction(EditProgramService service, EntityFactory factory, CommandNamesResource resource) {
        super(service);
        this.factory = factory;
        putValue("HelpId", "gui:command_seek");
        putValue(NAME, resource.get("Seek"));
        // Runs after super, so this icon overrides the generic add icon.
        putValue(SMALL_ICON, ImageResource.programSeek());
        putValue("InternalName", ADD_SEEK_NODE);
    }

    @IgnoreProgramChanges
    @Override
    public ProgramNode createType() {
        // Invoked only when the action fires with a selection.
        return factory.createStackNode();
    }
}
