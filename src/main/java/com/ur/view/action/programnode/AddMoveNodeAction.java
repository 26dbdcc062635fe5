/*
 * Defines the editor action that adds a move command. The constructor sets its help id, display
 * name and internal name. createType builds a move node that wraps one new waypoint with a unique
 * default name.
 */
package com.ur.view.action.programnode;

import com.ur.domain.services.NamingService;
import com.ur.i18n.CommandNamesResource;
import com.ur.view.domain.program.services.EditProgramService;

import gui.program.EntityFactory;
import gui.program.IgnoreProgramChanges;
import gui.program.ProgramNode;
import gui.program.position.WaypointNode;

import javax.inject.Inject;

public class AddMoveNodeAction extends AbstractAddNodeAction {
	/**
	 * This evaluates to "addMoveNode.AddMoveNodeAction", which is the literal prefix followed by
	 * the class's simple name.
	 */
	public static final String ADD_MOVE_NODE = new StringBuilder("addMoveNode.").append(AddMoveNodeAction.class.getSimpleName()).toString();
	private final NamingService namingService;
	private EntityFactory factory;
	
	@Inject
    public AddMoveNodeAction(EditProgramService service, NamingService namingService, EntityFactory factory, CommandNamesResource resource) {
        super(service);
        this.namingService = namingService;
        this.factory = factory;
        putValue("HelpId", "gui:command_move");
        putValue(NAME, resource.Move());
        putValue("InternalName", ADD_MOVE_NODE);
    }
    
	@IgnoreProgramChanges
	@Override
	public ProgramNode createType() {
		WaypointNode waypointNode = factory.createWaypointNode();
		// The waypoint gets its unique name before it is wrapped, so the returned move node
		// already holds a named waypoint.
		waypointNode.setName(namingService.makeUniqueName(WaypointNode.class, WaypointNode.DEFAULT_NAME));
		return factory.createMoveNode(waypointNode);
	}

}
