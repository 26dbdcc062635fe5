/*
 * Defines the editor action that adds a single waypoint command. The constructor sets its help id,
 * display name and internal name. createType returns a new waypoint named from
 * WaypointNode.DEFAULT_NAME and made unique by the naming service.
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

public class AddWaypointNodeAction extends AbstractAddNodeAction {

    /**
     * This evaluates to "addWaypointNode.AddWaypointNodeAction".
     */
    public static final String ADD_WAYPOINT_NODE = new StringBuilder("addWaypointNode.")
            .append(AddWaypointNodeAction.class.getSimpleName())
            .toString();
    private final NamingService namingService;
    private EntityFactory factory;

    @Inject
    public AddWaypointNodeAction(NamingService namingService, EditProgramService service, EntityFactory factory, CommandNamesResource resource) {
        super(service);
        this.namingService = namingService;
        this.factory = factory;
        putValue("HelpId", "gui:command_waypoint");
        putValue(NAME, resource.Waypoint());
        putValue("InternalName", ADD_WAYPOINT_NODE);
    }

    @IgnoreProgramChanges
    @Override
    public ProgramNode createType() {
        WaypointNode result = factory.createWaypointNode();
        // This uses the same class key and base name as the waypoint created by AddMoveNodeAction,
        // so both actions ask the naming service for names of the same kind.
        result.setName(namingService.makeUniqueName(WaypointNode.class, WaypointNode.DEFAULT_NAME));
        return result;
    }

}
