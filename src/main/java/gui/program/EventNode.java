package gui.program;

import com.ur.lang.EqualsUtil;
import com.ur.view.domain.program.expression.Expression;
import com.ur.view.domain.program.expression.ExpressionBranchNode;
import com.ur.view.gui.textfield.ExpressionNodeProperty;
import com.ur.view.scripting.ScriptWriter;

import gui.tools.LanguagePack;

import java.util.Collection;

/**
 * Runs its children whenever its expression holds; the program's event thread checks it.
 */
public class EventNode extends ProgramNode implements ExpressionNodeProperty, TopLevelNode {
    private static final long serialVersionUID = 1L;
    private Expression expr = new Expression();

    public EventNode() {
        super(new ProgramNodeTypeImpl(true, true));
        nodeTypeName = LanguagePack.getText("Event");
    }

    @Override
    public ExpressionBranchNode getExpression() {
        return expr.getExpression();
    }

    @Override
    @ProgramEntitiesChange
    @ProgramNodeChange
    public void setExpression(ExpressionBranchNode expression) {
        if (!EqualsUtil.equals(expr.getExpression(), expression)) {
            expr.setExpression(expression);
            textHasChanged();
        }
    }

    public String generateExpressionScriptCode() {
        return expr.getScriptCodeText();
    }

    @Override
    public boolean isUndefined() {
        return expr.isUndefined() || super.isUndefined();
    }

    /**
     * Writes the children only; the event thread writes the condition around them.
     */
    @Override
    public ScriptWriter generateScriptCode(ScriptWriter writer) {
        scriptBegin(writer);
        generateLabeledChildren(writer);
        scriptEnd(writer);
        return writer;
    }

    @Override
    protected void getInternalProgramEntities(Collection<Object> entities) {
        expr.getExpression().getProgramEntities(entities);
    }

    @Override
    protected boolean doSubstituteReference(Object original, Object substitute) {
        return expr.getExpression().substituteReference(original, substitute);
    }

    @Override
    public EventNode clone() {
        EventNode copy = (EventNode) super.clone();
        copy.expr = expr.clone();
        return copy;
    }

    @Override
    public String toString() {
        return nodeTypeName + " " + expr;
    }
}
