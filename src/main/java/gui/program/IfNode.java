/*
 * Models one branch of an if chain and works out both its script and its place in the execution
 * flow graph from the siblings that follow it. nextBranch, lastOfChain and afterChain walk the
 * sibling chain. After any branch body, control goes to whatever the parent runs after the chain's
 * last branch. Each branch writes its own script, and only the final branch writes end.
 */
package gui.program;

import com.ur.view.scripting.ScriptWriter;

import gui.commandpanels.CommandPanel;
import gui.tools.LanguagePack;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.tree.TreeNode;

/**
 * An if, else-if or else branch. Else-if and else branches stand as the next siblings of the if
 * they continue; the last branch of the chain closes it.
 */
public class IfNode extends ExpressionHoldingNode {
    private static final long serialVersionUID = 1L;

    public enum Kind {
        IF, ELSE_IF, ELSE
    }

    private final Kind kind;
    private boolean checkConditionInSeperateThread = false;

    public IfNode(Kind kind) {
        super(new ProgramNodeTypeImpl(true, true));
        this.kind = kind;
        nodeTypeName = LanguagePack.getText(kind == Kind.IF ? "If" : kind == Kind.ELSE_IF ? "ElseIf" : "Else");
    }

    public boolean isCheckConditionInSeperateThread() {
        return checkConditionInSeperateThread;
    }

    @ProgramNodeChange
    public void setCheckConditionInSeperateThread(boolean check) {
        this.checkConditionInSeperateThread = check;
    }

    private boolean continuesChain(TreeNode node) {
        // A following IF starts a new chain, so only ELSE_IF and ELSE continue one. A null sibling
        // fails instanceof.
        return node instanceof IfNode && ((IfNode) node).kind != Kind.IF;
    }

    private ProgramNode nextBranch() {
        TreeNode next = getNextSibling();
        // An ELSE ends the chain even if an else-if sibling follows it.
        return kind != Kind.ELSE && continuesChain(next) ? (ProgramNode) next : null;
    }

    private ProgramNode lastOfChain() {
        ProgramNode last = this;
        // Walks forward. For If, ElseIf, Else as siblings: from the If, nextBranch gives the
        // ElseIf, then the Else. The Else's nextBranch is null, so the Else is last.
        while (last instanceof IfNode && ((IfNode) last).nextBranch() != null) {
            last = ((IfNode) last).nextBranch();
        }
        return last;
    }

    private Set<ProgramNode> afterChain() {
        Set<ProgramNode> result = new LinkedHashSet<ProgramNode>();
        // Asks the parent what follows the last branch, not this one, so every branch exits past
        // the whole chain. With no ProgramNode parent the set is empty.
        if (getParent() instanceof ProgramNode) {
            result.addAll(((ProgramNode) getParent()).computeNodeToExecuteAfterCompletingThisChild(lastOfChain()));
        }
        return result;
    }

    @Override
    public Set<ProgramNode> computeNextExecutionNodes() {
        Set<ProgramNode> result = new LinkedHashSet<ProgramNode>();
        // The first child is entered when present. An empty body falls straight through past the
        // chain.
        if (getChildCount() > 0) {
            result.add((ProgramNode) getChildAt(0));
        } else {
            result.addAll(afterChain());
        }
        // A non-else branch can also fail its condition; then the next branch is tried, or control
        // leaves the chain at its end. For example, an If with children followed by an Else gives
        // {first child, Else}.
        if (kind != Kind.ELSE) {
            ProgramNode next = nextBranch();
            if (next != null) {
                result.add(next);
            } else {
                result.addAll(afterChain());
            }
        }
        return result;
    }

    @Override
    public Set<ProgramNode> computeNodeToExecuteAfterCompletingThisChild(ProgramNode child) {
        int index = getIndex(child);
        // Within the body the next child follows. After the last child, or a child not found
        // (index -1), control leaves the whole chain.
        if (index >= 0 && index + 1 < getChildCount()) {
            Set<ProgramNode> result = new LinkedHashSet<ProgramNode>();
            result.add((ProgramNode) getChildAt(index + 1));
            return result;
        }
        return afterChain();
    }

    @Override
    public Class<? extends CommandPanel<? extends ProgramNode>> getCardClass() {
        // An Else has no condition to edit, so it has no card.
        return kind == Kind.ELSE ? null : super.getCardClass();
    }

    @Override
    public boolean isUndefined() {
        // An Else needs no condition. Other kinds are undefined while it is unset, checked before
        // the child check in super.
        if (kind != Kind.ELSE && expr.isUndefined()) {
            return true;
        }
        return super.isUndefined();
    }

    @Override
    public ScriptWriter generateScriptCode(ScriptWriter writer) {
        scriptBegin(writer);
        // IF writes its label before the condition; ELSE_IF and ELSE write theirs after their
        // keyword.
        if (kind == Kind.IF) {
            writer.writeProgramLabel(this);
            writer.ifCondition(expr.getScriptCodeText());
        } else {
            if (kind == Kind.ELSE_IF) {
                writer.elseIfCondition(expr.getScriptCodeText());
            } else {
                writer.elseCondition();
            }
            writer.writeProgramLabel(this);
        }
        writer.writeChildren(children);
        // Uses the same nextBranch test as the flow graph, so an ELSE, or any branch with no
        // continuing sibling, writes end.
        if (nextBranch() == null) {
            writer.end();
        }
        scriptEnd(writer);
        return writer;
    }

    @Override
    public String toString() {
        return kind == Kind.ELSE ? nodeTypeName : nodeTypeName + " " + expr;
    }
}
