/*
 * Pastes a fresh copy of the clipboard content relative to the selected node. Waypoints in the
 * copy that the program already holds are renamed to unique names. The insert strategy then
 * decides where the copy goes and whether it goes in at all. The copy's program counters are
 * updated only after a successful insert.
 */
package com.ur.view.action;

import com.ur.domain.services.NamedEntityCollection;
import com.ur.domain.services.NamingService;
import com.ur.resources.ImageResource;
import com.ur.view.domain.program.services.EditProgramService;

import gui.polyscope.program.InsertNodeStrategy;
import gui.program.EntityFactory;
import gui.program.ProgramNode;
import gui.program.ProgramRootNode;
import gui.program.position.WaypointNode;
import gui.tools.LanguagePack;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.inject.Inject;

/**
 * Inserts a copy of the copied or cut node where new nodes go; its names are made unique in the
 * program.
 */
public class PasteNodeAction extends ProgramEditAction {
    private final ProgramNodeClipboard clipboard;
    private final InsertNodeStrategy insertNodeStrategy;
    private final EntityFactory entityFactory;
    private final NamingService namingService;

    @Inject
    public PasteNodeAction(EditProgramService editProgramService, ProgramNodeClipboard clipboard, InsertNodeStrategy insertNodeStrategy,
            EntityFactory entityFactory, NamingService namingService) {
        super(editProgramService, LanguagePack.getText("Paste"), ImageResource.Paste(), "pasteNode", "gui:program_structure_paste");
        this.clipboard = clipboard;
        this.insertNodeStrategy = insertNodeStrategy;
        this.entityFactory = entityFactory;
        this.namingService = namingService;
    }

    /**
     * Pasting into the robot program itself is allowed, as for new nodes.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Only a missing selection and the root are refused here. The base check would also refuse
        // the robot program itself and nodes whose parent is not a program node.
        ProgramNode selected = editProgramService.getSelected();
        if (selected != null && !(selected instanceof ProgramRootNode)) {
            edit(selected);
        }
    }

    @Override
    protected void edit(ProgramNode selected) {
        // Each call returns a new clone, so pasting twice inserts two independent nodes. A null
        // result means nothing has been copied yet, and the paste then does nothing.
        ProgramNode copy = clipboard.copyOfContent();
        if (copy != null) {
            // Renaming happens before insertion, so the copy's own waypoints are not yet among the
            // program's entities and only clashes with existing ones are found.
            renameWaypointsInUse(copy, selected.getProgramRootNode());
        }
        // When the strategy refuses the copy, it is dropped and its counters are left as they
        // were.
        if (copy != null && insertNodeStrategy.insertNode(copy, selected)) {
            copy.updateProgramCounters(entityFactory, namingService);
        }
    }

    /**
     * Walks the copy in preorder and renames each waypoint that the program's named-entity
     * collection already contains. The renamed waypoint is added to that collection, so later
     * waypoints in the copy are checked against it as well.
     */
    private void renameWaypointsInUse(ProgramNode copy, ProgramRootNode program) {
        NamedEntityCollection used = program.getProgramEntitiesInSubtree(new NamedEntityCollection());
        for (Enumeration<?> e = copy.preorderEnumeration(); e.hasMoreElements();) {
            Object each = e.nextElement();
            if (each instanceof WaypointNode && used.contains((WaypointNode) each)) {
                WaypointNode waypoint = (WaypointNode) each;
                waypoint.setName(namingService.makeUniqueName(WaypointNode.class, waypoint.getName()));
                used.add(waypoint);
            }
        }
    }
}
