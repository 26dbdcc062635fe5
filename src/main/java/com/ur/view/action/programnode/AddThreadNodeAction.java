/*
 * Toolbar action that adds a thread node. The base class's actionPerformed returns when nothing is
 * selected; otherwise it passes createType's result and the selection to the insert strategy.
 */
package com.ur.view.action.programnode;

import com.ur.i18n.CommandNamesResource;
import com.ur.resources.ImageResource;
import com.ur.view.domain.program.services.EditProgramService;

import gui.program.EntityFactory;
import gui.program.IgnoreProgramChanges;
import gui.program.ProgramNode;

import javax.inject.Inject;

public class AddThreadNodeAction extends AbstractAddNodeAction {

    /**
     * "addThreadNode.AddThreadNodeAction", stored under the "InternalName" key.
     */
    public static final String ADD_THREAD_NODE = "addThreadNode." + AddThreadNodeAction.class.getSimpleName();
    private final EntityFactory factory;

    /**
     * Injected constructor. The label is looked up under "Thread" in the localized command names.
     */
    @Inject
    public AddThreadNodeAction(EditProgramService service, EntityFactory factory, CommandNamesResource resource) {
        super(service);
        this.factory = factory;
        putValue("HelpId", "gui:command_thread");
        putValue(NAME, resource.get("Thread"));
        // Set after super, so it replaces the generic add icon stored by the base constructor.
        putValue(SMALL_ICON, ImageResource.programThread());
        putValue("InternalName", ADD_THREAD_NODE);
    }

    @IgnoreProgramChanges
    @Override
    public ProgramNode createType() {
        // Invoked once for each action run that finds a selection.
        return factory.createThreadNode();
    }
}
