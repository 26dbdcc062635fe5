package gui.program;

/**
 * What kind of tree node a program node is: whether it holds children and shows them in the tree.
 */
public interface ProgramNodeType {
    boolean isChildrenAllowed();

    boolean isTreeExpandable();
}
