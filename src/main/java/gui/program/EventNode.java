package gui.program;

import gui.tools.LanguagePack;

/**
 * Runs its children whenever its expression holds; the program's event thread checks it and writes
 * the condition around the script of the children.
 */
public class EventNode extends ExpressionHoldingNode implements TopLevelNode {
    private static final long serialVersionUID = 1L;

    public EventNode() {
        super(new ProgramNodeTypeImpl(true, true));
        nodeTypeName = LanguagePack.getText("Event");
    }

    public String generateExpressionScriptCode() {
        return expr.getScriptCodeText();
    }

    @Override
    public boolean isUndefined() {
        return expr.isUndefined() || super.isUndefined();
    }

    @Override
    public String toString() {
        return nodeTypeName + " " + expr;
    }
}
