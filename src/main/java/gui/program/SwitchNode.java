/*
 * A node that branches on its expression: it orders its case children with any default case last,
 * and turns them into one if/elif/else chain in the script. For control flow, any case may follow
 * the switch. When there is no default, the node after the switch may also follow. After a case
 * ends, control skips the sibling cases and continues after the switch.
 */
package gui.program;

import com.ur.view.scripting.ScriptWriter;

import gui.tools.LanguagePack;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs the case whose value equals its expression, or the default case when none does.
 */
public class SwitchNode extends ExpressionHoldingNode {
    private static final long serialVersionUID = 1L;

    public SwitchNode() {
        super(new ProgramNodeTypeImpl(true, true));
        nodeTypeName = LanguagePack.getText("Switch");
    }

    /**
     * Non-case children are ignored. If several defaults exist, the last one found wins and the
     * others are dropped. Example: [Case 1, Default, Case 2] gives [Case 1, Case 2, Default].
     */
    private List<CaseNode> getCases() {
        List<CaseNode> cases = new ArrayList<CaseNode>();
        CaseNode defaultCase = null;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CaseNode) {
                CaseNode each = (CaseNode) getChildAt(i);
                if (each.isDefaultCase()) {
                    defaultCase = each;
                } else {
                    cases.add(each);
                }
            }
        }
        if (defaultCase != null) {
            cases.add(defaultCase);
        }
        return cases;
    }

    @Override
    public Set<ProgramNode> computeNextExecutionNodes() {
        Set<ProgramNode> result = new LinkedHashSet<ProgramNode>(getCases());
        // Without a default, no case may match, so whatever follows the switch is a possible next
        // node as well.
        boolean hasDefault = !result.isEmpty() && getCases().get(result.size() - 1).isDefaultCase();
        if (!hasDefault && getParent() instanceof ProgramNode) {
            // Empty when the parent is not a ProgramNode.
            result.addAll(((ProgramNode) getParent()).computeNodeToExecuteAfterCompletingThisChild(this));
        }
        return result;
    }

    @Override
    public Set<ProgramNode> computeNodeToExecuteAfterCompletingThisChild(ProgramNode child) {
        Set<ProgramNode> result = new LinkedHashSet<ProgramNode>();
        // Every case leads to the node after the switch, never to the next case.
        if (getParent() instanceof ProgramNode) {
            result.addAll(((ProgramNode) getParent()).computeNodeToExecuteAfterCompletingThisChild(this));
        }
        return result;
    }

    @Override
    public boolean isUndefined() {
        return expr.isUndefined() || super.isUndefined();
    }

    @Override
    public ScriptWriter generateScriptCode(ScriptWriter writer) {
        scriptBegin(writer);
        writer.writeProgramLabel(this);
        List<CaseNode> cases = getCases();
        // The parentheses keep the expression's own operators from binding with the appended "==".
        String value = "(" + expr.getScriptCodeText() + ")";
        for (int i = 0; i < cases.size(); i++) {
            CaseNode each = cases.get(i);
            if (each.isDefaultCase()) {
                // A lone default becomes "if True" because there is no preceding if for an else.
                if (i == 0) {
                    writer.ifCondition("True");
                } else {
                    writer.elseCondition();
                }
            } else if (i == 0) {
                // Example: expression x with cases 1, 2 and a default writes "if (x) == 1", "elif
                // (x) == 2", "else".
                writer.ifCondition(value + " == " + each.getCaseValue());
            } else {
                writer.elseIfCondition(value + " == " + each.getCaseValue());
            }
            writer.writeNode(each);
        }
        // With no cases no if was opened, so there is no block to close.
        if (!cases.isEmpty()) {
            writer.end();
        }
        scriptEnd(writer);
        return writer;
    }

    @Override
    public String toString() {
        return nodeTypeName + " " + expr;
    }
}
