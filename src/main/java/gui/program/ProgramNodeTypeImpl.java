/*
 * Immutable, serializable pair of flags that a program node is built with: ProgramNode's default
 * constructor passes false for both, and RepeatedSequenceNode passes true for both.
 */
package gui.program;

import java.io.Serializable;

public class ProgramNodeTypeImpl implements ProgramNodeType, Serializable {
    private static final long serialVersionUID = 1L;
    private final boolean childrenAllowed;
    private final boolean treeExpandable;

    public ProgramNodeTypeImpl(boolean childrenAllowed, boolean treeExpandable) {
        this.childrenAllowed = childrenAllowed;
        this.treeExpandable = treeExpandable;
    }

    @Override
    public boolean isChildrenAllowed() {
        return childrenAllowed;
    }

    @Override
    public boolean isTreeExpandable() {
        return treeExpandable;
    }
}
