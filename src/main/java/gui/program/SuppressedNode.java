/*
 * A placeholder node that keeps another node in the program while producing no script and never
 * counting as undefined. Its name and text come from the wrapped node.
 */
package gui.program;

import com.ur.view.scripting.ScriptWriter;

/**
 * Wraps a node that is left out when the program runs; the wrapped node keeps its settings.
 */
public class SuppressedNode extends ProgramNode {
    private static final long serialVersionUID = 1L;
    private ProgramNode suppressedNode;

    public SuppressedNode(ProgramNode suppressedNode) {
        this.suppressedNode = suppressedNode;
        // Shows under the same type name as the node it wraps.
        nodeTypeName = suppressedNode.getNodeTypeName();
    }

    public ProgramNode getSuppressedNode() {
        return suppressedNode;
    }

    @Override
    public boolean isUndefined() {
        // The wrapped node's own undefined state is not consulted.
        return false;
    }

    @Override
    public ScriptWriter generateScriptCode(ScriptWriter writer) {
        // Writing nothing is what keeps the wrapped node out of the run.
        return writer;
    }

    @Override
    public SuppressedNode clone() {
        SuppressedNode copy = (SuppressedNode) super.clone();
        // Clones the wrapped node too, so a copy and its original never share it.
        copy.suppressedNode = suppressedNode.clone();
        return copy;
    }

    @Override
    public String toString() {
        return suppressedNode.toString();
    }
}
