/*
 * Makes a variable-marked installation feature behave as a program variable whose value is always
 * taken live from the feature. Each property goes back to the feature through dereference: name,
 * defined state, init expression and identity checks all use the feature that the key currently
 * resolves to. The nested strategy creates these variables keyed by feature name. It tracks
 * renames in the same way as the one for GeomFeatureReference, but it is a separate strategy
 * registered for this class.
 */
package gui.program.services;

import com.ur.domain.services.NamingService;
import com.ur.lang.EqualsUtil;
import com.ur.polyscope.viewfacade.NamedEntity;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.polyscope.visualizer.geom.GeomFeatureObserver;
import com.ur.reference.ReferenceHandlingStrategyImpl;
import com.ur.util.event.EventNotificationService;
import com.ur.view.domain.program.expression.Expression;
import com.ur.view.domain.program.expression.ExpressionBranchNode;
import com.ur.view.variables.core.Variable;

import gui.tools.LanguagePack;

import javax.inject.Inject;

/**
 * A feature marked as variable, used as a pose variable. It carries the feature's name, and its
 * script variable (the name with VarNamingStrategy.VAR_SUFFIX) starts as the feature's pose.
 */
public class GeomFeatureVariable extends GeomFeatureReferenceBase implements Variable {
    private static final long serialVersionUID = 1L;

    @Inject
    public GeomFeatureVariable(String name, NamingService namingService) {
        super(name, namingService);
    }

    @Override
    public String getName() {
        // The name is the reference key, so it follows the feature only once the strategy has
        // moved the key.
        return getKey();
    }

    /**
     * Renames the feature, not this reference's key; does nothing when unresolved.
     */
    @Override
    public void setName(String newName) {
        GeomFeature feature = dereference();
        if (feature != null) {
            feature.setName(newName);
        }
    }

    @Override
    public String getScriptName() {
        // The suffix is added first and the result then goes through toScriptCode. For example, a
        // feature P1 yields the script form of P1 with VarNamingStrategy's suffix added.
        return LanguagePack.toScriptCode(VarNamingStrategy.addVarSuffix(getName()), false);
    }

    @Override
    public boolean sameAs(NamedEntity entityToCompareTo) {
        // Same-object identity passes at once. Otherwise the names must match, and then the
        // resolved features must match: a feature is compared with what this name resolves to, and
        // another variable is compared feature to feature. Any other entity type with the same
        // name is not the same.
        if (this == entityToCompareTo) {
            return true;
        }
        if (!EqualsUtil.equals(getName(), entityToCompareTo.getName())) {
            return false;
        }
        if (entityToCompareTo instanceof GeomFeature) {
            return EqualsUtil.equals(dereference(), entityToCompareTo);
        } else if (entityToCompareTo instanceof GeomFeatureVariable) {
            return EqualsUtil.equals(dereference(), ((GeomFeatureVariable) entityToCompareTo).dereference());
        }
        return false;
    }

    /**
     * The value always comes from the feature, never from a stored value.
     */
    @Override
    public boolean prefersPersistentValue() {
        // Because the preference is fixed, the setter below has nothing to record and ignores its
        // argument.
        return false;
    }

    @Override
    public void setPrefersPersistentValue(boolean persistencePreference) {
    }

    @Override
    public boolean hasInitExpression() {
        // True exactly when the name resolves to a feature that is itself defined, so
        // getInitializeExpression has a real feature whenever this holds.
        return !isUndefined();
    }

    @Override
    public Expression getInitializeExpression() {
        GeomFeature feature = dereference();
        // The fallback branch applies only when the name no longer resolves, and hasInitExpression
        // is false in that case.
        return new Expression(new ExpressionBranchNode(feature == null ? "" : feature.getScriptCode()));
    }

    @Override
    public boolean isUndefined() {
        GeomFeature feature = dereference();
        // An unresolved name counts as undefined, so a removed feature shows up here straight
        // away.
        return feature == null || feature.isUndefined();
    }

    /**
     * Creates name-keyed feature variables.
     */
    public static class HandlingStrategy
            extends ReferenceHandlingStrategyImpl<String, GeomFeature, GeomFeatureVariable> {
        private final NamingService namingService;

        @Inject
        public HandlingStrategy(NamingService namingService) {
            this.namingService = namingService;
            // A renamed feature's reference moves to the new name.
            EventNotificationService.register(this, GeomFeatureObserver.class, new GeomFeatureObserver() {
                @Override
                public void nameChanged(GeomFeature feature, String oldName, String newName) {
                    // This is the same rename tracking as GeomFeatureReference's strategy, but it
                    // updates the keys of this strategy's variables.
                    keyChange(oldName, newName);
                }
            });
        }

        @Override
        protected GeomFeatureVariable createReference(String key) {
            return new GeomFeatureVariable(key, namingService);
        }

        @Override
        protected String getKeyFor(GeomFeature target) {
            return target.getName();
        }
    }
}
