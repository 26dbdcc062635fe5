/*
 * Common contract for variables: script-name translation, a persistence preference, an optional
 * initializing expression and an undefined check, on top of NamedEntity and Java serialization.
 */
package com.ur.view.variables.core;

import com.ur.polyscope.viewfacade.NamedEntity;
import com.ur.view.domain.program.expression.Expression;

import java.io.Serializable;

public interface Variable extends Serializable, NamedEntity {
    public String getScriptName();
    
    public boolean prefersPersistentValue();
    
    public void setPrefersPersistentValue(boolean persistencePreference);
    
    public boolean hasInitExpression();

    public Expression getInitializeExpression();
    
    public boolean isUndefined();
}
