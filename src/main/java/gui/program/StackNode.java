package gui.program;

import com.ur.view.scripting.ScriptWriter;

import gui.program.position.WaypointNode;
import gui.tools.LanguagePack;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stacks items on top of each other, or takes them off a stack, from a start waypoint along a
 * direction by the item thickness; its sequence runs at each item.
 */
public class StackNode extends ProgramNode {
    private static final long serialVersionUID = 1L;

    public enum Type {
        STACKING, DESTACKING
    }

    private Type type = Type.STACKING;
    private double itemThickness = 0.01;
    private int itemCount = 1;
    private double[] direction = {0, 0, 1};

    public StackNode() {
        super(new ProgramNodeTypeImpl(true, true));
        nodeTypeName = LanguagePack.getText("Stack");
    }

    public Type getType() {
        return type;
    }

    @ProgramNodeChange
    public void setType(Type type) {
        this.type = type;
        textHasChanged();
    }

    public double getItemThickness() {
        return itemThickness;
    }

    @ProgramNodeChange
    public void setItemThickness(double itemThickness) {
        this.itemThickness = itemThickness;
    }

    public int getItemCount() {
        return itemCount;
    }

    @ProgramNodeChange
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public double[] getDirection() {
        return direction.clone();
    }

    @ProgramNodeChange
    public void setDirection(double[] direction) {
        this.direction = direction.clone();
    }

    private WaypointNode getStart() {
        return getChildCount() > 0 && getChildAt(0) instanceof WaypointNode ? (WaypointNode) getChildAt(0) : null;
    }

    private AnchoredSequenceNode getSequence() {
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
    public Set<ProgramNode> computeNodeToExecuteAfterComletingThisChild(ProgramNode child) {
        Set<ProgramNode> result = new LinkedHashSet<ProgramNode>();
        result.add(child);
        if (getParent() instanceof ProgramNode) {
            result.addAll(((ProgramNode) getParent()).computeNodeToExecuteAfterComletingThisChild(this));
        }
        return result;
    }

    @Override
    public boolean isUndefined() {
        return getStart() == null || getSequence() == null || itemCount < 1 || super.isUndefined();
    }

    @Override
    public ScriptWriter generateScriptCode(ScriptWriter writer) {
        scriptBegin(writer);
        writer.writeProgramLabel(this);
        String name = PalletNode.scriptName(this, "stack");
        writer.assign(name + "_cnt", "0");
        writer.whileCondition(name + "_cnt < " + itemCount);
        // Stacking goes from the start outwards; destacking takes the top item first.
        String level = type == Type.STACKING ? name + "_cnt" : "(" + (itemCount - 1) + " - " + name + "_cnt)";
        String step = level + " * " + itemThickness;
        writer.assign(name + "_p", "pose_add(" + getStart().generatePoseScriptCode() + ", p[" + direction[0] + " * " + step + ", "
                + direction[1] + " * " + step + ", " + direction[2] + " * " + step + ", 0, 0, 0])");
        getSequence().generateScriptCode(writer, name + "_p");
        writer.incrementVariable(name + "_cnt");
        writer.end();
        scriptEnd(writer);
        return writer;
    }

    @Override
    public StackNode clone() {
        StackNode copy = (StackNode) super.clone();
        copy.direction = direction.clone();
        return copy;
    }

    @Override
    public String toString() {
        return LanguagePack.getText(type == Type.STACKING ? "Stacking" : "Destacking");
    }
}
