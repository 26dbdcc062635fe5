package gui.program;

import com.ur.view.scripting.ScriptWriter;

import gui.tools.LanguagePack;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A node that runs its sequence at each of its items, one after the other, counting the items in
 * the script.
 */
public abstract class RepeatedSequenceNode extends ProgramNode {
    private static final long serialVersionUID = 1L;

    protected RepeatedSequenceNode(String name) {
        super(new ProgramNodeTypeImpl(true, true));
        nodeTypeName = LanguagePack.getText(name);
    }

    public AnchoredSequenceNode getSequence() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AnchoredSequenceNode) {
                return (AnchoredSequenceNode) getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The robot runs the sequence at each item, one after the other, then goes on after this node.
     */
    @Override
    public Set<ProgramNode> computeNextExecutionNodes() {
        Set<ProgramNode> result = new LinkedHashSet<ProgramNode>();
        if (getSequence() == null) {
            return super.computeNextExecutionNodes();
        }
        result.add(getSequence());
        return result;
    }

    @Override
    public Set<ProgramNode> computeNodeToExecuteAfterCompletingThisChild(ProgramNode child) {
        Set<ProgramNode> result = new LinkedHashSet<ProgramNode>();
        result.add(child);
        if (getParent() instanceof ProgramNode) {
            result.addAll(((ProgramNode) getParent()).computeNodeToExecuteAfterCompletingThisChild(this));
        }
        return result;
    }

    /**
     * Opens the loop over the items; the script names of its counter and its item pose are the
     * returned name with "_cnt" and "_p".
     */
    protected String beginItemLoop(ScriptWriter writer, String prefix, int itemCount) {
        scriptBegin(writer);
        writer.writeProgramLabel(this);
        String name = prefix + "_" + Math.max(getId(), 0);
        writer.assign(name + "_cnt", "0");
        writer.whileCondition(name + "_cnt < " + itemCount);
        return name;
    }

    protected void endItemLoop(ScriptWriter writer, String name) {
        writer.incrementVariable(name + "_cnt");
        writer.end();
        scriptEnd(writer);
    }
}
