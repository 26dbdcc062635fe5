package com.ur.view.variables.domain;

import com.ur.polyscope.viewfacade.NamedEntity;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.util.Optional;
import com.ur.view.scripting.ScriptWriter;
import com.ur.view.variables.core.Variable;
import com.ur.view.variables.core.VariableSet;

import gui.program.ScriptGenerator;

import java.util.Collection;
import java.util.UUID;

/**
 * This interface provides a centralized look up service for Program variables, installation variables, features and
 * assets.
 */
public interface VariableLookupService {

    /**
     * Returns all program and installation variables. Use this only in very few circumstances as it potentially creates
     * a new collection object. In general variablesBy* methods should be used.
     */
    @Deprecated
    public abstract VariableSet getAllProgramAndInstallationVariables();

    /**
     * Returns a variable given its name as it appears in code (i.e. its 'scriptname').
     * 
     */
    @Deprecated
    public abstract Variable variableByName(String name);

    /**
     * Returns the feature object given it's name.
     * 
     */
    public abstract GeomFeature featureByName(String name);

    /**
     * Returns the feature object given it's unique Identifier.
     * 
     */
    public abstract GeomFeature featureById(UUID id);

    /**
     * Returns the names of all features such as "world". Does not return asset names.
     */
    public abstract Collection<String> getFeatureNames();

    /**
     * Looks up all geom features with the given name. There may be more than one as names for features don't have to be
     * unique.
     * 
     */
    public abstract Collection<NamedEntity> getAllGeomFeaturesByName(String name);

    /**
     * @returns all geom features, installation and program Variables.
     */
    public abstract Collection<NamedEntity> getAllNamedEntities();

    /**
     * Returns all program and installation variables with the given name.
     * 
     */
    public abstract Collection<NamedEntity> getVariablesByName(String name);

    /**
     * Returns all program and installation variables with the given name and type which is a derivative of Variable.
     * 
     */
    public abstract Collection<NamedEntity> getVariablesByNameAndType(String name, Class<? extends Variable> type);

    /**
     * Returns all program variables of the given type which is a derivative of Variable.
     * 
     */
    public abstract Collection<NamedEntity> getVariablesByType(Class<? extends Variable> type);

    /**
     * Returns all installation variables with the given name.
     * 
     */
    public abstract Collection<NamedEntity> getInstallationVariablesByName(String name);

    /**
     * Generates all installation variables script text
     * 
     * @param scriptWriter
     *            the writer to record the assignment of installation variable
     * @param generator
     *            the script generator to generate scripts under a given context
     * @param currentSelectedNodeType
     *            the currently selected node type in palette
     * @param isScriptTabEditor
     *            true if the script generator is generating under script tab
     * 
     * @return scriptWriter with populated assignment of installation variables
     */
    public abstract ScriptWriter generatePreambleScript(ScriptWriter scriptWriter, ScriptGenerator generator,
            Class<?> currentSelectedNodeType, boolean isScriptTabEditor);

    /**
     * Optionally returns a Variable (Installation or Program) given a named entity.
     */
    public abstract Optional<Variable> getVariableFromNamedEntity(NamedEntity value);
}
