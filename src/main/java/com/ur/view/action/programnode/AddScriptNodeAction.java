/*
 * Toolbar action that adds a script node. When a node is selected, the base class hands
 * createType's result and that node to the insert strategy; with nothing selected, it returns at
 * once.
 */
package com.ur.view.action.programnode;

import com.ur.i18n.CommandNamesResource;
import com.ur.resources.ImageResource;
import com.ur.view.domain.program.services.EditProgramService;

import gui.program.EntityFactory;
import gui.program.IgnoreProgramChanges;
import gui.program.ProgramNode;

import javax.inject.Inject;

public class AddScriptNodeAction extends AbstractAddNodeAction {

    /**
     * "addScriptNode.AddScriptNodeAction", stored under the "InternalName" key.
     */
    public static final String ADD_SCRIPT_NODE = "addScriptNode." + AddScriptNodeAction.class.getSimpleName();
    private final EntityFactory factory;

    /**
     * Injected constructor. The label is the localized command name under "Script".
     */
    @Inject
    public AddScriptNodeAction(EditProgramService service, EntityFactory factory, CommandNamesResource resource) {
        super(service);
        this.factory = factory;
        putValue("HelpId", "gui:command_script");
        putValue(NAME, resource.get("Script"));
        // Set after the base constructor, so it replaces the generic add icon stored there.
        putValue(SMALL_ICON, ImageResource.programScript());
        putValue("InternalName", ADD_SCRIPT_NODE);
    }

    @IgnoreProgramChanges
    @Override
    public ProgramNode createType() {
        // Called once per action run that has a selected node.
        return factory.createScriptNode();
    }
}
