/*
 * Base for nodes that carry one Expression. It exposes the expression's branch through
 * ExpressionNodeProperty and edits it through ValueNodeCard. Entity collection and reference
 * substitution are passed on to the expression. Subclasses read the protected expr field directly
 * for undefined checks and script text.
 */
package gui.program;

import com.ur.lang.EqualsUtil;
import com.ur.view.domain.program.expression.Expression;
import com.ur.view.domain.program.expression.ExpressionBranchNode;
import com.ur.view.gui.textfield.ExpressionNodeProperty;

import gui.commandpanels.CommandPanel;
import gui.commandpanels.ValueNodeCard;

import java.util.Collection;

/**
 * A program node that holds an expression: its entities are the program entities of the node, and
 * a copy of the node gets its own copy of the expression.
 */
public abstract class ExpressionHoldingNode extends ProgramNode implements ExpressionNodeProperty {
    private static final long serialVersionUID = 1L;
    /**
     * Non-null from construction on; subclasses call it directly without null checks.
     */
    protected Expression expr = new Expression();

    protected ExpressionHoldingNode() {
    }

    protected ExpressionHoldingNode(ProgramNodeType nodeType) {
        super(nodeType);
    }

    @Override
    public ExpressionBranchNode getExpression() {
        return expr.getExpression();
    }

    @Override
    @ProgramEntitiesChange
    @ProgramNodeChange
    public void setExpression(ExpressionBranchNode expression) {
        // An equal expression is not set again and does not trigger textHasChanged.
        if (!EqualsUtil.equals(expr.getExpression(), expression)) {
            expr.setExpression(expression);
            textHasChanged();
        }
    }

    @Override
    public Class<? extends CommandPanel<? extends ProgramNode>> getCardClass() {
        return ValueNodeCard.class;
    }

    @Override
    protected void getInternalProgramEntities(Collection<Object> entities) {
        // Adds into the caller's collection. Subclasses that add their own entities also call
        // super, as AssignmentNode does.
        expr.getExpression().getProgramEntities(entities);
    }

    @Override
    protected boolean doSubstituteReference(Object original, Object substitute) {
        // Returns the expression's own result, so false means nothing in the expression was
        // replaced.
        return expr.getExpression().substituteReference(original, substitute);
    }

    @Override
    public ExpressionHoldingNode clone() {
        // super.clone copies only the field reference. The next line replaces it; otherwise both
        // nodes would edit one expression.
        ExpressionHoldingNode copy = (ExpressionHoldingNode) super.clone();
        copy.expr = expr.clone();
        return copy;
    }
}
