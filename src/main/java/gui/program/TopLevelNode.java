package gui.program;

/**
 * Marks a node that may only stand at the top level of its tree.
 */
public interface TopLevelNode {
}
