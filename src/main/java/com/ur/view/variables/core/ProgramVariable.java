/*
 * Represents a variable declared in a robot program: a name, a flag for preferring a persistent
 * value, and an initializing Expression created on first request. It also acts as a Reference
 * keyed by its name that dereferences to itself. sameAs widens equals so that a waypoint node of
 * variable type carrying a matching variable also counts, and clone keeps the timer subclass.
 */
package com.ur.view.variables.core;

import com.ur.lang.EqualsUtil;
import com.ur.lang.StringUtils;
import com.ur.polyscope.viewfacade.NamedEntity;
import com.ur.polyscope.viewfacade.aspects.NameChange;
import com.ur.polyscope.viewfacade.program.ProgramEntity;
import com.ur.polyscope.visualizer.viewfacade.PositionNodeType;
import com.ur.reference.Reference;
import com.ur.view.domain.program.expression.Expression;

import gui.program.position.WaypointNode;
import gui.tools.LanguagePack;

public class ProgramVariable implements Variable, ProgramEntity, Reference<String,ProgramVariable> {
    private String name;
    
    /**
     * Stays null until getInitializeExpression is first called; equals treats null and non-null
     * differently, so calling that getter on one of two otherwise equal variables makes them
     * unequal.
     */
    private Expression initExpression = null;

    private boolean prefersPersistentValue = false;

    public ProgramVariable(String name) {
        this.name = name;
    }

    public void initialSetName(String name){
        this.name = name;
    }
    
   @Override
    public String getName() {
        return name;
    }

    @Override
    @NameChange
    public void setName(String newName) {
        this.name = newName;
    }
    
    @Override
    public String getScriptName() {
        return LanguagePack.toScriptCode(name, false);
    }

    @Override
    public boolean sameAs(NamedEntity entityToCompareTo) {
        // check if same
        if (this == entityToCompareTo) {
            return true;
        }
        
        // check if names equal
        if (!EqualsUtil.equals(this.getName(), entityToCompareTo.getName())) {
            return false;
        }

        // check if waypoint with the same variable
        if (entityToCompareTo instanceof WaypointNode) {
            // The waypoint matches when this variable is sameAs the waypoint's own variable.
            WaypointNode wn = (WaypointNode) entityToCompareTo;
            if (wn.getType() == PositionNodeType.VARIABLE && wn.getVariable() != null
                    && this.sameAs(wn.getVariable())) {
                return true;
            }
        }

        // check if equals
        return this.equals(entityToCompareTo);
    }

    /**
     * 
     * @return is this a persistent variable?
     */
    @Override
    public boolean prefersPersistentValue() {
        return this.prefersPersistentValue;
    }

    @Override
    public void setPrefersPersistentValue(boolean persistencePreference) {
        this.prefersPersistentValue = persistencePreference;
    }
    
    @Override
    public boolean hasInitExpression() {
        // True only when an Expression exists, it holds an inner expression, and its script text
        // is non-empty, so a lazily created but unfilled expression reads as absent.
        if (initExpression != null && initExpression.getExpression() != null) {
            return !initExpression.getScriptCodeText().isEmpty();
        }
        return false;
    }
    
    @Override
    public Expression getInitializeExpression() {
        if (initExpression == null) {
            initExpression = new Expression();
        }
        return initExpression;
    }

    @Override
    public boolean isUndefined() {
        return StringUtils.isNullOrOnlyWhitespace(this.getName());
    }
   
    @Override
    public boolean equals( Object o ) {
        if (o instanceof ProgramVariable) {
            ProgramVariable other = (ProgramVariable) o;
            boolean result = true;
            result &= EqualsUtil.equals(name,other.name);
            result &= (prefersPersistentValue == other.prefersPersistentValue);
            // Compares the inner expressions, not the Expression wrappers themselves.
            if(initExpression != null && other.initExpression != null){
                result &= EqualsUtil.equals(this.initExpression.getExpression(), other.initExpression.getExpression());
            }else{
                //both null
                result &= (initExpression == null && other.initExpression == null);
            }
            return result;
        } else {
            return false;
        }
    }
    
    @Override
    public int hashCode() {
        // Uses only the flag and the name, both also compared by equals, so equal variables hash
        // alike; e.g. a persistent variable with a null name gives (23*37+0)*37+0 = 31487.
        int result = 23;
        
        result = result * 37 + (prefersPersistentValue ? 0 : 1);
        result = result * 37 + (name == null ? 0 : name.hashCode());
        return result;
    }

    @Override
    public String toString(){
        return getName();
    }

    @Override
    public ProgramVariable clone() {
        // Deep-copies the init expression and keeps it null if it was null; a timer stays a timer,
        // so lookups by type still find the copy.
        ProgramVariable v = this instanceof TimerProgramVariable ? new TimerProgramVariable(this.name)
                : new ProgramVariable(this.name);
        if (this.initExpression != null) {
            v.initExpression = this.initExpression.clone();
        }
        v.prefersPersistentValue = this.prefersPersistentValue;
        return v;
    }
    
    @Override
    public String getKey() {
        // The name is the reference key, so renaming changes the key under which this variable is
        // found.
        return getName();
    }

    @Override
    public ProgramVariable dereference() {
        // A program variable is its own target.
        return this;
    }
}
