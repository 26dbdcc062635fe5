/*
 * Toolbar action that adds a folder node. When the action fires with a node selected, the base
 * class inserts createType's result through the insert strategy; with nothing selected, it does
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

public class AddFolderNodeAction extends AbstractAddNodeAction {

    /**
     * "addFolderNode.AddFolderNodeAction", stored under the "InternalName" key.
     */
    public static final String ADD_FOLDER_NODE = "addFolderNode." + AddFolderNodeAction.class.getSimpleName();
    private final EntityFactory factory;

    /**
     * Injected constructor. The label is the localized command name under "Folder".
     */
    @Inject
    public AddFolderNodeAction(EditProgramService service, EntityFactory factory, CommandNamesResource resource) {
        super(service);
        this.factory = factory;
        putValue("HelpId", "gui:command_folder");
        putValue(NAME, resource.get("Folder"));
        // Set after the base constructor, so it replaces the generic add icon stored there.
        putValue(SMALL_ICON, ImageResource.programFolder());
        putValue("InternalName", ADD_FOLDER_NODE);
    }

    @IgnoreProgramChanges
    @Override
    public ProgramNode createType() {
        // Called once for each action run that finds a selected node.
        return factory.createFolderNode();
    }
}
