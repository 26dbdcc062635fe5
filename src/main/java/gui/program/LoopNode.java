/*
 * Represents a loop in the program tree; its mode decides both the script it writes and the
 * execution-flow successors it reports. computeNextExecutionNodes and
 * computeNodeToExecuteAfterCompletingThisChild together describe the flow: entering goes to the
 * first child, each child leads to the next, and the last child leads back to the loop. Only the
 * COUNT and EXPRESSION modes add an exit, to whatever the parent runs after this loop. The counter
 * lives in a loop variable, which is replaced by a fresh one when the loop is copied and can be
 * swapped by reference substitution.
 */
package gui.program;

import com.ur.domain.services.NamingService;
import com.ur.view.scripting.ScriptWriter;
import com.ur.view.variables.core.ProgramVariable;

import gui.tools.LanguagePack;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Runs its children forever, a number of times (counted in its loop variable), or while an
 * expression holds.
 */
public class LoopNode extends ExpressionHoldingNode {
    private static final long serialVersionUID = 1L;

    public enum LoopType {
        ALWAYS, COUNT, EXPRESSION
    }

    /**
     * Changing the mode rebuilds the execution flow graph, because ALWAYS has no exit while the
     * other modes have one.
     */
    private LoopType loopType = LoopType.ALWAYS;
    /**
     * Number of repetitions in COUNT mode; a negative value makes the node undefined, and 0 writes
     * a loop whose body never runs.
     */
    private int count = 1;
    /**
     * Script variable that holds the COUNT-mode counter; a null value makes a COUNT loop
     * undefined.
     */
    private ProgramVariable loopVariable;
    private boolean checkConditionInSeperateThread = false;

    public LoopNode(ProgramVariable loopVariable) {
        super(new ProgramNodeTypeImpl(true, true));
        this.loopVariable = loopVariable;
        nodeTypeName = LanguagePack.getText("Loop");
    }

    public LoopType getLoopType() {
        return loopType;
    }

    @ProgramNodeChange
    public void setLoopType(LoopType loopType) {
        // Only a real change updates the flow graph and the displayed text.
        if (this.loopType != loopType) {
            this.loopType = loopType;
            updateExecutionFlowGraph();
            textHasChanged();
        }
    }

    public int getCount() {
        return count;
    }

    @ProgramNodeChange
    public void setCount(int count) {
        // An unchanged count causes no text update.
        if (this.count != count) {
            this.count = count;
            textHasChanged();
        }
    }

    public boolean isCheckConditionInSeperateThread() {
        return checkConditionInSeperateThread;
    }

    @ProgramNodeChange
    public void setCheckConditionInSeperateThread(boolean check) {
        this.checkConditionInSeperateThread = check;
    }

    private Set<ProgramNode> afterLoop() {
        Set<ProgramNode> result = new LinkedHashSet<ProgramNode>();
        // An ALWAYS loop never ends, so it offers no exit; a parent that is not a ProgramNode also
        // yields no exit.
        if (loopType != LoopType.ALWAYS && getParent() instanceof ProgramNode) {
            result.addAll(((ProgramNode) getParent()).computeNodeToExecuteAfterCompletingThisChild(this));
        }
        return result;
    }

    @Override
    public Set<ProgramNode> computeNextExecutionNodes() {
        Set<ProgramNode> result = new LinkedHashSet<ProgramNode>();
        // An empty loop goes straight to its exit, if it has one.
        if (getChildCount() > 0) {
            result.add((ProgramNode) getChildAt(0));
        }
        // The LinkedHashSet keeps the first child ahead of the exit in iteration order.
        result.addAll(afterLoop());
        return result;
    }

    @Override
    public Set<ProgramNode> computeNodeToExecuteAfterCompletingThisChild(ProgramNode child) {
        int index = getIndex(child);
        Set<ProgramNode> result = new LinkedHashSet<ProgramNode>();
        // For example, with three children, child 0 leads to child 1 and child 2 leads back to
        // this loop. A node that is not a child (index -1) also leads back to the loop.
        if (index >= 0 && index + 1 < getChildCount()) {
            result.add((ProgramNode) getChildAt(index + 1));
        } else {
            // Leads back to the loop node, whose own successors include the exit in COUNT and
            // EXPRESSION modes.
            result.add(this);
        }
        return result;
    }

    @Override
    public boolean isUndefined() {
        // COUNT mode also needs a loop variable, because the script counts in it.
        if (loopType == LoopType.COUNT && (count < 0 || loopVariable == null)) {
            return true;
        }
        if (loopType == LoopType.EXPRESSION && expr.isUndefined()) {
            return true;
        }
        return super.isUndefined();
    }

    @Override
    public ScriptWriter generateScriptCode(ScriptWriter writer) {
        scriptBegin(writer);
        writer.writeProgramLabel(this);
        switch (loopType) {
        case COUNT:
            // Writes counter = 0, then while counter < count, the children and an increment. For
            // example, a count of 3 runs the body with counter values 0, 1 and 2.
            String counter = loopVariable.getScriptName();
            writer.assign(counter, "0");
            writer.whileCondition(counter + " < " + count);
            writer.writeChildren(children);
            writer.incrementVariable(counter);
            break;
        case EXPRESSION:
            // The condition is checked before each pass, so a false expression skips the body
            // entirely.
            writer.whileCondition(expr.getScriptCodeText());
            writer.writeChildren(children);
            break;
        default:
            writer.whileTrue();
            writer.writeChildren(children);
            break;
        }
        // A single end closes whichever while the chosen branch opened.
        writer.end();
        scriptEnd(writer);
        return writer;
    }

    @Override
    protected void getInternalProgramEntities(Collection<Object> entities) {
        // Adds the loop variable, when one is set, to the entities the superclass collects.
        if (loopVariable != null) {
            entities.add(loopVariable);
        }
        super.getInternalProgramEntities(entities);
    }

    @Override
    protected boolean doSubstituteReference(Object original, Object substitute) {
        boolean result = false;
        // Only a ProgramVariable can replace the loop variable; result records whether this node
        // or the superclass substituted anything.
        if (loopVariable == original && substitute instanceof ProgramVariable) {
            loopVariable = (ProgramVariable) substitute;
            result = true;
        }
        // The superclass runs as well, so its own references are substituted in the same call.
        result |= super.doSubstituteReference(original, substitute);
        return result;
    }

    /**
     * A copied loop counts in a new loop variable of its own.
     */
    @Override
    public void updateProgramCounters(EntityFactory entityFactory, NamingService namingService) {
        // Replaced before the superclass call, so the copy never counts in the original's
        // variable.
        loopVariable = entityFactory.createLoopVariable();
        super.updateProgramCounters(entityFactory, namingService);
    }

    @Override
    public String toString() {
        // The displayed text is the node name followed by the count and the translated word for
        // times, by the expression, or by the translated word for always.
        switch (loopType) {
        case COUNT:
            return nodeTypeName + " " + count + " " + LanguagePack.getText("times");
        case EXPRESSION:
            return nodeTypeName + " " + expr;
        default:
            return nodeTypeName + " " + LanguagePack.getText("always");
        }
    }
}
