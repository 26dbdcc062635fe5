/*
 * A node that either pauses for a fixed number of seconds or loops until its expression is true.
 * The chosen wait type decides both its script and its display text.
 */
package gui.program;

import com.ur.view.scripting.ScriptWriter;

import gui.tools.LanguagePack;

/**
 * Waits a time or until an expression holds; undefined until one of them is chosen.
 */
public class WaitNode extends ExpressionHoldingNode {
    private static final long serialVersionUID = 1L;

    public enum WaitType {
        UNDEFINED, TIME, EXPRESSION
    }

    /**
     * New nodes start undefined, so they cannot run until a type is chosen.
     */
    private WaitType waitType = WaitType.UNDEFINED;
    /**
     * Default time in seconds. It is only used once the type is TIME.
     */
    private double waitTime = 0.01;

    public WaitNode() {
        nodeTypeName = LanguagePack.getText("Wait");
    }

    public WaitType getWaitType() {
        return waitType;
    }

    @ProgramNodeChange
    public void setWaitType(WaitType waitType) {
        // The display text is refreshed only on a real change.
        if (this.waitType != waitType) {
            this.waitType = waitType;
            textHasChanged();
        }
    }

    public double getWaitTime() {
        return waitTime;
    }

    @ProgramNodeChange
    public void setWaitTime(double waitTime) {
        if (this.waitTime != waitTime) {
            this.waitTime = waitTime;
            textHasChanged();
        }
    }

    @Override
    public boolean isUndefined() {
        // A time of 0 counts as defined and only a negative time does not. The superclass's
        // undefined check is not consulted.
        return waitType == WaitType.UNDEFINED || (waitType == WaitType.EXPRESSION && expr.isUndefined())
                || (waitType == WaitType.TIME && waitTime < 0);
    }

    @Override
    public ScriptWriter generateScriptCode(ScriptWriter writer) {
        scriptBegin(writer);
        writer.writeProgramLabel(this);
        if (waitType == WaitType.TIME) {
            // Example: a waitTime of 0.5 writes "sleep(0.5)".
            writer.appendLine("sleep(" + waitTime + ")");
        } else if (waitType == WaitType.EXPRESSION) {
            // Loops while the expression is false, with a sync on each pass. An UNDEFINED type
            // writes only the label.
            writer.whileCondition("not(" + expr.getScriptCodeText() + ")");
            writer.sync();
            writer.end();
        }
        scriptEnd(writer);
        return writer;
    }

    @Override
    public String toString() {
        if (waitType == WaitType.TIME) {
            // Example: "Wait 0.5 s".
            return nodeTypeName + " " + waitTime + " s";
        } else if (waitType == WaitType.EXPRESSION) {
            return nodeTypeName + " " + expr;
        }
        return nodeTypeName;
    }
}
