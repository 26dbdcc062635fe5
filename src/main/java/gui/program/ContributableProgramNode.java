package gui.program;

/**
 * Marks a program node whose behaviour a contribution supplies.
 */
public interface ContributableProgramNode {
}
