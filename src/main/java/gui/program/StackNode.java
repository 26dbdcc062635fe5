package gui.program;

import com.ur.view.scripting.ScriptWriter;

import gui.program.position.WaypointNode;
import gui.tools.LanguagePack;

/**
 * Stacks items on top of each other, or takes them off a stack, from a start waypoint along a
 * direction by the item thickness; its sequence runs at each item.
 */
public class StackNode extends RepeatedSequenceNode {
    private static final long serialVersionUID = 1L;

    public enum Type {
        STACKING, DESTACKING
    }

    private Type type = Type.STACKING;
    private double itemThickness = 0.01;
    private int itemCount = 1;
    private double[] direction = {0, 0, 1};

    public StackNode() {
        super("Stack");
    }

    public Type getType() {
        return type;
    }

    @ProgramNodeChange
    public void setType(Type type) {
        this.type = type;
        textHasChanged();
    }

    public int getItemCount() {
        return itemCount;
    }

    private WaypointNode getStart() {
        return getChildCount() > 0 && getChildAt(0) instanceof WaypointNode ? (WaypointNode) getChildAt(0) : null;
    }

    @Override
    public boolean isUndefined() {
        return getStart() == null || getSequence() == null || itemCount < 1 || super.isUndefined();
    }

    @Override
    public ScriptWriter generateScriptCode(ScriptWriter writer) {
        String name = beginItemLoop(writer, "stack", itemCount);
        // Stacking goes from the start outwards; destacking takes the top item first.
        String level = type == Type.STACKING ? name + "_cnt" : "(" + (itemCount - 1) + " - " + name + "_cnt)";
        String step = level + " * " + itemThickness;
        writer.assign(name + "_p", "pose_add(" + getStart().generatePoseScriptCode() + ", p[" + direction[0] + " * " + step + ", "
                + direction[1] + " * " + step + ", " + direction[2] + " * " + step + ", 0, 0, 0])");
        getSequence().generateScriptCode(writer, name + "_p");
        endItemLoop(writer, name);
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
