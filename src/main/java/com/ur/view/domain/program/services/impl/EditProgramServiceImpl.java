/*
 * Inserts, deletes and moves program nodes and hands each edit to the undo service as a
 * Reversible. An insert's Reversible deletes the node again, and a delete's Reversible inserts it
 * at the parent and index it had, so undo and redo run through the same two methods. After every
 * edit the parent's execution flow graph and the program root are refreshed. A move is a delete
 * followed by an insert, grouped into one undo sequence.
 */
package com.ur.view.domain.program.services.impl;

import com.ur.domain.services.NamedEntityCollection;
import com.ur.domain.services.NamingService;
import com.ur.reversible.Reversible;
import com.ur.view.domain.program.services.EditProgramService;

import gui.installation.services.ProgramLookupService;
import gui.polyscope.program.ProgramTreeModel;
import gui.program.ProgramNode;
import gui.program.ProgramRootNode;
import gui.program.ProgramUndoRedoService;

import javax.inject.Inject;

/**
 * Edits the program tree through its tree model, so the tree view follows, and records each edit
 * with the program's undo service. Undoing an edit runs the opposite edit, which records the redo.
 * The names of the program nodes in a subtree are taken when it goes into the tree and freed when
 * it leaves it.
 */
public class EditProgramServiceImpl implements EditProgramService {
    private final ProgramLookupService programLookupService;
    private final ProgramUndoRedoService undoRedoService;
    private final NamingService namingService;

    @Inject
    public EditProgramServiceImpl(ProgramLookupService programLookupService, ProgramUndoRedoService undoRedoService,
            NamingService namingService) {
        this.programLookupService = programLookupService;
        this.undoRedoService = undoRedoService;
        this.namingService = namingService;
    }

    @Override
    public ProgramNode getSelected() {
        return programLookupService.getSelectedNode();
    }

    @Override
    public void insertNodeBefore(ProgramNode node, ProgramNode pivot) {
        ProgramNode parent = (ProgramNode) pivot.getParent();
        // Taking the pivot's own index puts the node in the pivot's slot, so the pivot moves one
        // place down the list.
        insertNodeInto(node, parent, parent.getIndex(pivot));
    }

    @Override
    public void insertNodeAfter(ProgramNode node, ProgramNode pivot) {
        ProgramNode parent = (ProgramNode) pivot.getParent();
        // One past the pivot; when the pivot is the last child this equals the child count, which
        // appends the node.
        insertNodeInto(node, parent, parent.getIndex(pivot) + 1);
    }

    @Override
    public void insertNodeInto(final ProgramNode node, ProgramNode parent, int index) {
        ProgramTreeModel model = parent.getProgramTreeModel();
        // Inserting through the model lets the tree view hear of the new node; with no model the
        // parent's own insert is used.
        if (model != null) {
            model.insertNodeInto(node, parent, index);
        } else {
            parent.insert(node, index);
        }
        // Names are registered once the subtree is in place, for every named entity in it and not
        // only for the node itself.
        namingService.registerNamedEntities(node.getProgramEntitiesInSubtree(new NamedEntityCollection()));
        // The undo deletes the node, and that delete records its own Reversible that inserts the
        // node again, which acts as the redo.
        undoRedoService.consume(new Reversible<ProgramNode>() {
            @Override
            public ProgramNode getTarget() {
                return node;
            }

            @Override
            public void undo() {
                deleteNode(node);
            }
        });
        changed(parent);
    }

    @Override
    public void deleteNode(final ProgramNode node) {
        // Parent and index are taken before removal, because the undo reinserts the node at
        // exactly this position.
        final ProgramNode parent = (ProgramNode) node.getParent();
        final int index = parent.getIndex(node);
        ProgramTreeModel model = parent.getProgramTreeModel();
        if (model != null) {
            model.removeNodeFromParent(node);
        } else {
            parent.remove(index);
        }
        // Frees the names of every named entity in the removed subtree, mirroring the registration
        // on insert.
        namingService.deregisterNamedEntities(node.getProgramEntitiesInSubtree(new NamedEntityCollection()));
        undoRedoService.consume(new Reversible<ProgramNode>() {
            @Override
            public ProgramNode getTarget() {
                return node;
            }

            @Override
            public void undo() {
                insertNodeInto(node, parent, index);
            }
        });
        changed(parent);
    }

    @Override
    public void moveNode(ProgramNode node, ProgramNode newParent, int index) {
        // The sequence makes the delete and the insert one undo step; endSequence sits in finally
        // so a failing edit does not leave the sequence open.
        undoRedoService.beginSequence();
        try {
            // The index is counted after the delete: with children A, B, C, D, moving A to index 2
            // leaves B, C, D and then gives B, C, A, D.
            deleteNode(node);
            insertNodeInto(node, newParent, index);
        } finally {
            undoRedoService.endSequence();
        }
    }

    /**
     * The execution flow and the motions depend on the tree, so both are brought up to date.
     */
    private void changed(ProgramNode parent) {
        // Called with the parent, whose children changed; when there is no root node only the flow
        // graph is updated.
        parent.updateExecutionFlowGraph();
        ProgramRootNode root = parent.getProgramRootNode();
        if (root != null) {
            root.update();
        }
    }
}
