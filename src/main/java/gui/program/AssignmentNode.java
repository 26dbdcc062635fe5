package gui.program;

import com.ur.lang.EqualsUtil;
import com.ur.view.domain.program.expression.Expression;
import com.ur.view.domain.program.expression.ExpressionBranchNode;
import com.ur.view.gui.textfield.ExpressionNodeProperty;
import com.ur.view.scripting.ScriptWriter;
import com.ur.view.variables.core.Variable;

import gui.tools.LanguagePack;

import java.util.Collection;

/**
 * Gives a variable the value of an expression.
 */
public class AssignmentNode extends ProgramNode implements ExpressionNodeProperty {
    private static final long serialVersionUID = 1L;
    private Variable variable;
    private Expression expr = new Expression();

    public AssignmentNode() {
        nodeTypeName = LanguagePack.getText("Assignment");
    }

    public Variable getVariable() {
        return variable;
    }

    @ProgramEntitiesChange
    @ProgramNodeChange
    public void setVariable(Variable variable) {
        if (!EqualsUtil.equals(this.variable, variable)) {
            this.variable = variable;
            textHasChanged();
        }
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

    @Override
    public boolean isUndefined() {
        return variable == null || expr.isUndefined();
    }

    @Override
    public ScriptWriter generateScriptCode(ScriptWriter writer) {
        scriptBegin(writer);
        writer.writeProgramLabel(this);
        if (!isUndefined()) {
            writer.assign(variable.getScriptName(), expr.getScriptCodeText());
        }
        scriptEnd(writer);
        return writer;
    }

    @Override
    protected void getInternalProgramEntities(Collection<Object> entities) {
        if (variable != null) {
            entities.add(variable);
        }
        expr.getExpression().getProgramEntities(entities);
    }

    @Override
    protected boolean doSubstituteReference(Object original, Object substitute) {
        boolean result = false;
        if (variable == original && substitute instanceof Variable) {
            variable = (Variable) substitute;
            result = true;
        }
        result |= expr.getExpression().substituteReference(original, substitute);
        return result;
    }

    @Override
    public AssignmentNode clone() {
        AssignmentNode copy = (AssignmentNode) super.clone();
        copy.expr = expr.clone();
        return copy;
    }

    @Override
    public String toString() {
        return variable == null ? nodeTypeName : variable.getName() + "=" + expr;
    }
}
