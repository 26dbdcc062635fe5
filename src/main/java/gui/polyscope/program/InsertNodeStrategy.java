package gui.polyscope.program;

import gui.program.ProgramNode;

/**
 * Puts a new node into the program at the place the selected node gives.
 */
public interface InsertNodeStrategy {

    /**
     * Inserts the node near the selected node (in its place when it is a placeholder) and selects
     * it; a node the insertion rules refuse is not inserted and the user is told why.
     * @return true when the node was inserted
     */
    boolean insertNode(ProgramNode node, ProgramNode selected);

    /**
     * Asks the insertion rules; when one refuses, the user is told why.
     */
    boolean canInsert(ProgramNode node, ProgramNode parent, int index);
}
