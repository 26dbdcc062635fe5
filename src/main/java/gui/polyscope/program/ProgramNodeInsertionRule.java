package gui.polyscope.program;

import gui.program.ProgramNode;

/**
 * Decides whether a node may be inserted under a parent at an index.
 */
public interface ProgramNodeInsertionRule {

    boolean canInsert(ProgramNode toInsert, ProgramNode parent, int index);

    /**
     * Why the node may not be inserted; null when it may.
     */
    String getErrorMessage(ProgramNode toInsert, ProgramNode parent, int index);
}
