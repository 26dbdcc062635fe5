/*
 * Keeps six-element force-mode settings and writes them as a force_mode call, then the children's
 * script, then end_force_mode, so the children run inside force mode. getWrench hands out a copy,
 * and clone gives the copy its own arrays.
 */
package gui.program;

import com.ur.view.scripting.ScriptWriter;

import gui.tools.LanguagePack;

import java.util.Arrays;

/**
 * Runs its children in force mode: the robot is compliant along the selected axes and pushes
 * with the given wrench, within the given limits.
 */
public class ForceNode extends ProgramNode {
    private static final long serialVersionUID = 1L;
    /**
     * One entry per axis, where 1 marks an axis as selected; the default selects only the third
     * axis.
     */
    private int[] selection = {0, 0, 1, 0, 0, 0};
    private double[] wrench = {0, 0, 0, 0, 0, 0};
    private double[] limits = {0.1, 0.1, 0.1, 0.3, 0.3, 0.3};
    private int forceType = 2;
    private boolean toolFrame = false;
    private boolean advanced = false;

    public ForceNode() {
        super(new ProgramNodeTypeImpl(true, true));
        nodeTypeName = LanguagePack.getText("Force");
    }

    public double[] getWrench() {
        // Returns a copy, so callers cannot change the stored wrench.
        return wrench.clone();
    }

    public boolean get_is_advanced() {
        return advanced;
    }

    @Override
    public ScriptWriter generateScriptCode(ScriptWriter writer) {
        scriptBegin(writer);
        writer.writeProgramLabel(this);
        // In tool frame the frame is the current TCP pose; otherwise it is the zero pose.
        // Arrays.toString prints the default selection as [0, 0, 1, 0, 0, 0] and the default
        // wrench as [0.0, 0.0, 0.0, 0.0, 0.0, 0.0].
        writer.appendLine("force_mode(" + (toolFrame ? "get_actual_tcp_pose()" : "p[0, 0, 0, 0, 0, 0]") + ", " + Arrays.toString(selection)
                + ", " + Arrays.toString(wrench) + ", " + forceType + ", " + Arrays.toString(limits) + ")");
        writer.writeChildren(children);
        writer.appendLine("end_force_mode()");
        scriptEnd(writer);
        return writer;
    }

    @Override
    public ForceNode clone() {
        ForceNode copy = (ForceNode) super.clone();
        // Without these copies the clone would share its arrays with the original.
        copy.selection = selection.clone();
        copy.wrench = wrench.clone();
        copy.limits = limits.clone();
        return copy;
    }
}
