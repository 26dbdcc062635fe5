/*
 * Toolbar action that adds the node built by the factory's createSwitch. With a selection, the
 * base class hands that node and the selected one to the insert strategy; without one, it does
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

public class AddSwitchNodeAction extends AbstractAddNodeAction {

    /**
     * "addSwitchNode.AddSwitchNodeAction", stored under the "InternalName" key.
     */
    public static final String ADD_SWITCH_NODE = "addSwitchNode." + AddSwitchNodeAction.class.getSimpleName();
    private final EntityFactory factory;

    /**
     * Injected constructor. The label is the localized command name under "Switch".
     */
    @Inject
    public AddSwitchNodeAction(EditProgramService service, EntityFactory factory, CommandNamesResource resource) {
        super(service);
        this.factory = factory;
        putValue("HelpId", "gui:command_switch");
        putValue(NAME, resource.get("Switch"));
        // Comes after the base constructor, so the switch icon overrides the generic add icon.
        putValue(SMALL_ICON, ImageResource.programSwitch());
        putValue("InternalName", ADD_SWITCH_NODE);
    }

    @IgnoreProgramChanges
    @Override
    public ProgramNode createType() {
        // Called once per action run that has a selected node.
        return factory.createSwitch();
    }
}
