/*
 * Defines the editor action that adds a timer command, with its help id, display name and internal
 * name set in the constructor. createType returns a new timer node that is already bound to a
 * freshly created timer variable.
 */
package com.ur.view.action.programnode;

import com.ur.i18n.CommandNamesResource;
import com.ur.view.domain.program.services.EditProgramService;

import gui.program.EntityFactory;
import gui.program.IgnoreProgramChanges;
import gui.program.ProgramNode;
import gui.program.TimerNode;

import javax.inject.Inject;

public class AddTimerNodeAction extends AbstractAddNodeAction {

    /**
     * This evaluates to "addTimerNode.AddTimerNodeAction".
     */
    public static final String ADD_TIMER_NODE = new StringBuilder("addTimerNode.")
            .append(AddTimerNodeAction.class.getSimpleName())
            .toString();
    private EntityFactory factory;

    @Inject
    public AddTimerNodeAction(EditProgramService service, EntityFactory factory, CommandNamesResource resource) {
        super(service);
        this.factory = factory;
        putValue("HelpId", "gui:command_timer");
        putValue(NAME, resource.Timer());
        putValue("InternalName", ADD_TIMER_NODE);
    }

    @IgnoreProgramChanges
    @Override
    public ProgramNode createType() {
        TimerNode result = factory.createTimerNode();
        // The variable is set without a change notification, in line with the
        // @IgnoreProgramChanges marker on this method, so building the node raises no change
        // event.
        result.setVariableWithoutChangeNotification(factory.createTimerVariable());
        return result;
    }

}
