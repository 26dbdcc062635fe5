/*
 * Toolbar action that adds an if node. The base class's actionPerformed skips when no node is
 * selected; otherwise it inserts createType's result relative to the selection through the insert
 * strategy.
 */
package com.ur.view.action.programnode;

import com.ur.i18n.CommandNamesResource;
import com.ur.resources.ImageResource;
import com.ur.view.domain.program.services.EditProgramService;

import gui.program.EntityFactory;
import gui.program.IgnoreProgramChanges;
import gui.program.ProgramNode;

import javax.inject.Inject;

public class AddIfNodeAction extends AbstractAddNodeAction {

    /**
     * "addIfNode.AddIfNodeAction", stored under the "InternalName" key.
     */
    public static final String ADD_IF_NODE = "addIfNode." + AddIfNodeAction.class.getSimpleName();
    private final EntityFactory factory;

    /**
     * Injected constructor. The label is looked up under "If" in the localized command names.
     */
    @Inject
    public AddIfNodeAction(EditProgramService service, EntityFactory factory, CommandNamesResource resource) {
        super(service);
        this.factory = factory;
        putValue("HelpId", "gui:command_if");
        putValue(NAME, resource.get("If"));
        // Runs after super, so this icon replaces the generic add icon.
        putValue(SMALL_ICON, ImageResource.programIfElse());
        putValue("InternalName", ADD_IF_NODE);
    }

    @IgnoreProgramChanges
    @Override
    public ProgramNode createType() {
        // Called once for each action run that finds a selection.
        return factory.createIfNode();
    }
}
