/*
 * Toolbar action that adds an event node. With a selection, the base class's actionPerformed gives
 * createType's result and the selected node to the insert strategy; without one, it returns.
 */
package com.ur.view.action.programnode;

import com.ur.i18n.CommandNamesResource;
import com.ur.resources.ImageResource;
import com.ur.view.domain.program.services.EditProgramService;

import gui.program.EntityFactory;
import gui.program.IgnoreProgramChanges;
import gui.program.ProgramNode;

import javax.inject.Inject;

public class AddEventNodeAction extends AbstractAddNodeAction {

    /**
     * "addEventNode.AddEventNodeAction", stored under the "InternalName" key.
     */
    public static final String ADD_EVENT_NODE = "addEventNode." + AddEventNodeAction.class.getSimpleName();
    private final EntityFactory factory;

    /**
     * Injected constructor. The label is taken from the localized command names under "Event".
     */
    @Inject
    public AddEventNodeAction(EditProgramService service, EntityFactory factory, CommandNamesResource resource) {
        super(service);
        this.factory = factory;
        putValue("HelpId", "gui:command_event");
        putValue(NAME, resource.get("Event"));
        // Comes after super, so this event icon takes the place of the generic add icon.
        putValue(SMALL_ICON, ImageResource.programEvent());
        putValue("InternalName", ADD_EVENT_NODE);
    }

    @IgnoreProgramChanges
    @Override
    public ProgramNode createType() {
        // Invoked once per action run that has a selected node.
        return factory.createEventNode();
    }
}
