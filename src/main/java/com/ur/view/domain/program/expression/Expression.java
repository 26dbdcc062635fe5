package com.ur.view.domain.program.expression;

import java.io.Serializable;

/**
 * Holds the expression of a node or variable. It always holds one, empty until set, so callers
 * need not check for null.
 */
public class Expression implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    private ExpressionBranchNode expression = new ExpressionBranchNode();

    public Expression() {
    }

    public Expression(ExpressionBranchNode expression) {
        setExpression(expression);
    }

    public ExpressionBranchNode getExpression() {
        return expression;
    }

    public void setExpression(ExpressionBranchNode expression) {
        this.expression = expression == null ? new ExpressionBranchNode() : expression;
    }

    /**
     * An expression with nothing in it yet.
     */
    public boolean isUndefined() {
        return expression.isEmpty();
    }

    /**
     * The expression as the user reads it.
     */
    public String getText() {
        return expression.toString();
    }

    public String getScriptCodeText() {
        return expression.getScriptCode();
    }

    @Override
    public Expression clone() {
        Expression copy = new Expression();
        ExpressionBranchNode node = new ExpressionBranchNode();
        for (Object each : expression.getParts()) {
            node.add(each);
        }
        copy.expression = node;
        return copy;
    }

    @Override
    public String toString() {
        return getText();
    }
}
