package com.ur.view.gui.textfield;

import com.ur.view.domain.program.expression.ExpressionBranchNode;

/**
 * A program node whose expression is edited in an expression text field.
 */
public interface ExpressionNodeProperty {

    ExpressionBranchNode getExpression();

    void setExpression(ExpressionBranchNode expression);
}
