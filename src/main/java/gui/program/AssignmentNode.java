/*
 * Holds a target variable plus the inherited expression and writes them as one script assignment.
 * The node stays undefined until both are set. The variable is listed among the node's program
 * entities and can be swapped by reference substitution, alongside whatever the expression itself
 * holds.
 */
package gui.program;

import com.ur.lang.EqualsUtil;
import com.ur.view.scripting.ScriptWriter;
import com.ur.view.variables.core.Variable;

import gui.tools.LanguagePack;

import java.util.Collection;

/**
 * Gives a variable the value of an expression.
 */
public class AssignmentNode extends ExpressionHoldingNode {
    private static final long serialVersionUID = 1L;
    /**
     * Null until chosen. While it is null, isUndefined is true, no assignment line is written and
     * toString falls back to the type name.
     */
    private Variable variable;

    public AssignmentNode() {
        nodeTypeName = LanguagePack.getText("Assignment");
    }

    public Variable getVariable() {
        return variable;
    }

    @ProgramEntitiesChange
    @ProgramNodeChange
    public void setVariable(Variable variable) {
        // EqualsUtil comparison, so setting an equal variable again neither replaces it nor calls
        // textHasChanged.
        if (!EqualsUtil.equals(this.variable, variable)) {
            this.variable = variable;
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
        // An undefined node writes only its label, so a half-edited assignment produces no
        // statement.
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
        super.getInternalProgramEntities(entities);
    }

    @Override
    protected boolean doSubstituteReference(Object original, Object substitute) {
        boolean result = false;
        // Matches by identity, not equals. The expression is still given its chance through super
        // afterwards, and the |= keeps true if either part replaced something.
        if (variable == original && substitute instanceof Variable) {
            variable = (Variable) substitute;
            result = true;
        }
        result |= super.doSubstituteReference(original, substitute);
        return result;
    }

    @Override
    public String toString() {
        return variable == null ? nodeTypeName : variable.getName() + "=" + expr;
    }
}
