package com.ur.view.domain.program.services;

import gui.program.ProgramNode;

/**
 * Edits the tree of the current program. Every edit can be undone and redone.
 */
public interface EditProgramService {
    /**
     * The node selected in the program tree, or null.
     */
    ProgramNode getSelected();

    void insertNodeBefore(ProgramNode node, ProgramNode pivot);

    void insertNodeAfter(ProgramNode node, ProgramNode pivot);

    void insertNodeInto(ProgramNode node, ProgramNode parent, int index);

    void deleteNode(ProgramNode node);

    /**
     * Takes the node out and inserts it into newParent at index, counted once the node is out; one
     * undo step.
     */
    void moveNode(ProgramNode node, ProgramNode newParent, int index);
}
