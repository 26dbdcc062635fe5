/*
 * Toolbar action that adds a subprogram node. When a node is selected, the base class passes
 * createType's result and that node to the insert strategy; with none selected, it returns.
 */
package com.ur.view.action.programnode;

import com.ur.i18n.CommandNamesResource;
import com.ur.resources.ImageResource;
import com.ur.view.domain.program.services.EditProgramService;

import gui.program.EntityFactory;
import gui.program.IgnoreProgramChanges;
import gui.program.ProgramNode;

import javax.inject.Inject;

public class AddSubProgramNodeAction extends AbstractAddNodeAction {

    /**
     * "addSubProgramNode.AddSubProgramNodeAction", stored under the "InternalName" key.
     */
    public static final String ADD_SUBPROGRAM_NODE = "addSubProgramNode." + AddSubProgramNodeAction.class.getSimpleName();
    private final EntityFactory factory;

    /**
     * Injected constructor that wires the service, the factory and the localized label.
     */
    @Inject
    public AddSubProgramNodeAction(EditProgramService service, EntityFactory factory, CommandNamesResource resource) {
        super(service);
        this.factory = factory;
        putValue("HelpId", "gui:command_subprogram");
        // The label comes from the resource's SubProgam accessor rather than from get with a key.
        putValue(NAME, resource.SubProgam());
        // Set after super, so it replaces the generic add icon.
        putValue(SMALL_ICON, ImageResource.programSubprogram());
        putValue("InternalName", ADD_SUBPROGRAM_NODE);
    }

    @IgnoreProgramChanges
    @Override
    public ProgramNode createType() {
        // Runs only when the action fires with a selection.
        return factory.createSubProgramNode();
    }
}
