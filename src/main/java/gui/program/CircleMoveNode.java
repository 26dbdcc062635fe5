package gui.program;

import gui.tools.LanguagePack;

/**
 * A circular move inside a move: through its first waypoint (the via point) to its second (the
 * end point), which writes the movec.
 */
public class CircleMoveNode extends ProgramNode {
    private static final long serialVersionUID = 1L;

    public CircleMoveNode() {
        super(new ProgramNodeTypeImpl(true, true));
        nodeTypeName = LanguagePack.getText("CircleMove");
    }

    @Override
    public boolean isUndefined() {
        return getChildCount() != 2 || super.isUndefined();
    }

    @Override
    public CircleMoveNode clone() {
        return (CircleMoveNode) super.clone();
    }
}
