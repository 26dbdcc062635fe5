/*
 * A node type for sequences tied to a program moment, selected by a fixed enum value. The
 * before-start kind hands control to the root's main program when its last child ends, and it is
 * the only kind that can report any sort.
 */
package gui.program;

import gui.tools.LanguagePack;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.tree.TreeNode;

/**
 * A sequence that runs at a special moment: before the program starts, before each point of a
 * pattern, or after its end.
 */
public class SpecialSequenceNode extends ProgramNode implements TopLevelNode {
    private static final long serialVersionUID = 1L;

    public enum SpecialSequenceType {
        SEQUENCE("Sequence"), BEFORE_START("BeforeStart"), BEFORE_POINT("Before Point"), AFTER_END("After End");

        /**
         * Language pack key for the node's display name, read once in the constructor.
         */
        private final String textKey;

        SpecialSequenceType(String textKey) {
            this.textKey = textKey;
        }

        /**
         * False for any node of another class, so it can be used on arbitrary tree nodes.
         */
        public boolean matches(TreeNode node) {
            return node instanceof SpecialSequenceNode && ((SpecialSequenceNode) node).getType() == this;
        }
    }

    private final SpecialSequenceType type;

    public SpecialSequenceNode(SpecialSequenceType type) {
        super(new ProgramNodeTypeImpl(true, true));
        this.type = type;
        nodeTypeName = LanguagePack.getText(type.textKey);
    }

    public SpecialSequenceType getType() {
        return type;
    }

    /**
     * The program goes on with the main program after the before-start sequence.
     */
    @Override
    public Set<ProgramNode> computeNodeToExecuteAfterCompletingThisChild(ProgramNode child) {
        // Applies only when the finished child is the last one and this sequence sits directly
        // under the program root. For children [A, B], finishing B jumps to the main program,
        // while finishing A falls through to the default next-node rule.
        if (type == SpecialSequenceType.BEFORE_START && getIndex(child) == getChildCount() - 1 && getParent() instanceof ProgramRootNode) {
            Set<ProgramNode> result = new LinkedHashSet<ProgramNode>();
            result.add(((ProgramRootNode) getParent()).getMainProgram());
            return result;
        }
        return super.computeNodeToExecuteAfterCompletingThisChild(child);
    }

    @Override
    public boolean isOfSort(ProgramNodeSort sort) {
        // Every type other than BEFORE_START answers false for every sort. BEFORE_START defers to
        // the superclass.
        return type == SpecialSequenceType.BEFORE_START && super.isOfSort(sort);
    }
}
