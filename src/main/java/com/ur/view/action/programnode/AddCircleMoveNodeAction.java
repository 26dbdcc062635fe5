/*
 * When triggered, this action inserts a circle move into the program node selected in the editor,
 * placing it right after that node's first child, and then reveals it in the program tree. The
 * circle move is built with two waypoints, a via point and an end point, each given a unique name
 * from the naming service. After insertion, the selected node's subtree is walked depth-first, and
 * an unnamed waypoint is added just before the circle move unless the walk meets a waypoint first.
 */
package com.ur.view.action.programnode;

import com.ur.domain.services.NamingService;
import com.ur.i18n.CommandNamesResource;
import com.ur.resources.ImageResource;
import com.ur.swing.AbstractActionDefinition;
import com.ur.view.domain.program.services.EditProgramService;

import gui.commandpanels.ControlProgramTreeStructure;
import gui.program.CircleMoveNode;
import gui.program.EntityFactory;
import gui.program.IgnoreProgramChanges;
import gui.program.ProgramNode;
import gui.program.position.WaypointNode;
import gui.tools.LanguagePack;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.inject.Inject;
import javax.swing.tree.TreeNode;

public class AddCircleMoveNodeAction extends AbstractActionDefinition {

	/**
	 * Looked up once, when the class is initialised, and shared by every instance.
	 */
	private static final CommandNamesResource COMMAND_RESOURCE = LanguagePack.getCommandNamesResource();

	private final NamingService namingService;
	private final EditProgramService editProgramService;
	private final ControlProgramTreeStructure controlProgramTreeStructure;
	private EntityFactory entityFactory;
	
	@Inject
	public AddCircleMoveNodeAction(EntityFactory entityFactory, NamingService namingService, EditProgramService editProgramService, ControlProgramTreeStructure controlProgramTreeStructure) {
		this.entityFactory = entityFactory;
		this.namingService = namingService;
		this.editProgramService = editProgramService;
		this.controlProgramTreeStructure = controlProgramTreeStructure;
		// Only the icon is set here, with no NAME or help id, unlike the add-node actions that
		// extend AbstractAddNodeAction.
		putValue(SMALL_ICON, ImageResource.gtkAdd());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ProgramNode selectedNode = editProgramService.getSelected();
		// Requires the selected node to have at least one child, which serves as the pivot for the
		// insertion.
		ProgramNode pivot = (ProgramNode) selectedNode.getChildAt(0);
		CircleMoveNode cmn = createCircleMoveNode();
		editProgramService.insertNodeAfter(cmn, pivot);
		// This must run after insertNodeAfter, because the walk only stops once it reaches the
		// circle move inside the tree.
		addWaypointBeforeCircleMoveIfNeeded(selectedNode, cmn);
		controlProgramTreeStructure.makeVisible(cmn);
	}
	
	@IgnoreProgramChanges
	private CircleMoveNode createCircleMoveNode() {
		CircleMoveNode result = new CircleMoveNode();
		// The via point is added before the end point, so it becomes the circle move's first child
		// and the end point its second.
		result.add(getWaypointNode(COMMAND_RESOURCE.viaPointVariableName()));
		result.add(getWaypointNode(COMMAND_RESOURCE.endPointVariableName()));
		return result;
	}

	private WaypointNode getWaypointNode(String name) {
		WaypointNode node = entityFactory.createWaypointNode();
		// The localised base name is passed together with WaypointNode.class, so the name is made
		// unique among waypoints.
		node.setName(namingService.makeUniqueName(WaypointNode.class, name));
		return node;
	}
	
	// Inserts a waypoint before the circle move unless the traversal reaches a waypoint before reaching the circle move
	@SuppressWarnings("unchecked")
	private void addWaypointBeforeCircleMoveIfNeeded(ProgramNode selectedNode, CircleMoveNode cmn) {
		boolean needToAddWaypoint = true;
		Enumeration enumeration = selectedNode.depthFirstEnumeration();
		while (enumeration.hasMoreElements()) {
			Object o = enumeration.nextElement();
			if (!(o instanceof TreeNode)) {
				continue;
			}
			TreeNode node = (TreeNode) o;
			// Checking the parent as well means the circle move's own via and end waypoints end
			// the walk instead of counting as an earlier waypoint.
			if (node == cmn || node.getParent() == cmn) {
				break;
			}
			// Any waypoint met earlier anywhere under the selected node is enough to skip adding
			// one.
			if (node instanceof WaypointNode) {
				needToAddWaypoint = false;
				break;
			}
		}
		if (needToAddWaypoint) {
			WaypointNode waypointNode = createWaypointNode();
			editProgramService.insertNodeBefore(waypointNode, cmn);
		}
	}
	
	/**
	 * This waypoint is created without a name, unlike the via and end points.
	 */
	@IgnoreProgramChanges
	private WaypointNode createWaypointNode() {
		return entityFactory.createWaypointNode();
	}
	
}
