/*
 * A program variable that points to an installation variable by name and resolves it through the
 * naming service each time it is needed. Resolution first tries an exact name match. Failing that,
 * it takes the first installation variable whose name, with trailing numbers stripped, equals the
 * key, and renames that variable back to the key. getName returns the key itself, and the
 * persistence and init-expression answers are fixed. isUndefined, the type checks and sameAs
 * dereference on every call.
 */
package com.ur.view.variables;

import com.ur.domain.services.NamedEntityCollection;
import com.ur.domain.services.NamingService;
import com.ur.lang.EqualsUtil;
import com.ur.lang.NamingUtils;
import com.ur.polyscope.viewfacade.NamedEntity;
import com.ur.reference.NameReference;
import com.ur.view.domain.program.expression.Expression;
import com.ur.view.variables.core.InstallationVariable;
import com.ur.view.variables.core.Variable;

import gui.installation.naming.ReferenceToInstallation;
import gui.tools.LanguagePack;

import javax.inject.Inject;

@ReferenceToInstallation
public class InstallationVariableReference extends NameReference<InstallationVariable> implements Variable {

    private final NamingService namingService;
    private boolean number;

    @Inject
    public InstallationVariableReference(String name, NamingService namingService) {
        super(name);
        this.namingService = namingService;
    }

    @Override
    public InstallationVariable dereference() {
        // Exact match is tried first; the suffix-stripping search runs only when it finds nothing.
        InstallationVariable result = findVariableByExactMatchOfName();
        if (result == null)
            result = findSimilarlyNamedInstallationVariable();
        return result;
    }

    /**
     * If several entities share the name, the last InstallationVariable in iteration order is
     * kept; entities of other types are skipped.
     */
    private InstallationVariable findVariableByExactMatchOfName() {
        InstallationVariable result = null;
        Iterable<NamedEntity> entities = namingService.getEntitiesWithName(getKey());
        for (NamedEntity each : entities) {
            if (each instanceof InstallationVariable) {
                result = (InstallationVariable) each;
            }
        }
        return result;
    }

    /**
     * Walks only installation variables and takes the first whose name, after NamingUtils strips
     * its trailing number sequence, equals the key.
     */
    private InstallationVariable findSimilarlyNamedInstallationVariable() {
        InstallationVariable result = null;
        NamedEntityCollection allEntities = namingService.getAllEntities();
        NamedEntityCollection filterByType = allEntities.filterByType(InstallationVariable.class);
        for (NamedEntity each : filterByType.getFilteredCollection()) {
            String nameWithoutNumberSequence = NamingUtils.stripNumbersOffEndOfName(each.getName());
            if (nameWithoutNumberSequence.equals(getKey())) {
                result = (InstallationVariable) each;
                // Renames the found variable to the key, so even queries such as isUndefined or
                // isNumber can change an installation variable's name.
                namingService.setNameOfEntity(result, getKey());
                break;
            }
        }
        return result;
    }

    @Override
    public String getName() {
        // The stored key, not the name of the resolved variable.
        return getKey();
    }

    @Override
    public void setName(String newName) {
        // Renames the resolved installation variable, not this reference's key; does nothing when
        // nothing resolves.
        InstallationVariable installationVariable = dereference();
        if (installationVariable != null) {
            installationVariable.setName(newName);
        }
    }

    @Override
    public boolean sameAs(NamedEntity entityToCompareTo) {
        // Identity wins first; then names must match; then the resolved targets are compared, and
        // any other kind of entity with the same name counts as different.
        if (this == entityToCompareTo) {
            return true;
        }
        if (!EqualsUtil.equals(getName(), entityToCompareTo.getName())) {
            return false;
        }
        if (entityToCompareTo instanceof InstallationVariable) {
            return EqualsUtil.equals(dereference(), entityToCompareTo);
        } else if (entityToCompareTo instanceof InstallationVariableReference) {
            return EqualsUtil.equals(dereference(), ((InstallationVariableReference) entityToCompareTo).dereference());
        }
        return false;
    }

    @Override
    public String getScriptName() {
        // The script name is derived from the key, not from the resolved variable.
        return LanguagePack.toScriptCode(getName(), false);
    }

    @Override
    public boolean prefersPersistentValue() {
        // Fixed at true; the setter below ignores its argument, so this never changes.
        return true;
    }

    @Override
    public void setPrefersPersistentValue(boolean persistencePreference) {
    }

    @Override
    public boolean hasInitExpression() {
        return false;
    }

    @Override
    public Expression getInitializeExpression() {
        return null;
    }

    @Override
    public boolean isUndefined() {
        // True when neither exact nor suffix-stripped lookup finds an installation variable.
        if (dereference() == null)
            return true;
        return false;
    }

    @Override
    public String toString(){
        return getName();
    }

    /**
     * False when the reference resolves to nothing.
     */
    public boolean isPoseOrJointVector() {
        InstallationVariable installationVariable = dereference();
        if (installationVariable != null && (installationVariable.isPose() || installationVariable.isJointVector())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * False when the reference resolves to nothing.
     */
    public boolean isNumber() {
        InstallationVariable installationVariable = dereference();
        if (installationVariable != null && installationVariable.isNumber() ) {
            return true;
        } else {
            return false;
        }
    }
}
