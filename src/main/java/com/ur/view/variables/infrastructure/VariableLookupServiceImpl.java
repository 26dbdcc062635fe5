/*
 * Looks up variables and geometry features by name, ID or type. Variables come from the naming
 * service's entities, and features come from the geometry nodes of the feature container. Type
 * filters compare exact runtime classes, so subclass instances do not match. It also turns named
 * entities into their Variable form. It writes a script preamble that declares global variables of
 * one class, choosing a stored value, an init expression or zero for each one.
 */
package com.ur.view.variables.infrastructure;

import com.ur.domain.services.NamingService;
import com.ur.lang.EqualsUtil;
import com.ur.lang.StringUtils;
import com.ur.polyscope.viewfacade.NamedEntity;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.polyscope.visualizer.viewfacade.FeaturesLookup;
import com.ur.util.CollectionUtils;
import com.ur.util.Optional;
import com.ur.util.Predicate;
import com.ur.view.scripting.ScriptWriter;
import com.ur.view.variables.InstallationVariableReference;
import com.ur.view.variables.VariablesValues;
import com.ur.view.variables.core.InstallationVariable;
import com.ur.view.variables.core.ProgramVariable;
import com.ur.view.variables.core.Variable;
import com.ur.view.variables.core.VariableSet;
import com.ur.view.variables.domain.VariableLookupService;

import gui.program.ScriptGenerator;
import gui.program.services.GeomFeatureVariable;
import gui.program.services.ProgramReferenceService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class VariableLookupServiceImpl implements VariableLookupService {
	private final NamingService namingService;
	private final FeaturesLookup lookupService;
	private final ProgramReferenceService programReferenceService;
	private final VariablesValues variablesValues;

	@Inject
	public VariableLookupServiceImpl(NamingService namingService,
			FeaturesLookup lookupService,
			ProgramReferenceService programReferenceService,
			VariablesValues variablesValues) {
				this.namingService = namingService;
				this.lookupService = lookupService;
				this.programReferenceService = programReferenceService;
				this.variablesValues = variablesValues;
	}
	
	@Override
	public Variable variableByName(String name) {
		// The naming service's result is narrowed to Variable instances and the name is checked again. The
		// first match wins, and null means none was found.
		for (Variable each : CollectionUtils.filter(namingService.getEntitiesWithName(name), Variable.class)) {
			if (EqualsUtil.equals(each.getName(), name)) return each;
		}
		return null;
	}
	@Override
	public GeomFeature featureByName(String name) {
		// Linear scan over all geometry nodes; the first node with a matching name wins, and null
		// means no match.
		for (GeomFeature each : lookupService.getFeatureContainer().getAllGeomNodes()) {
			if (EqualsUtil.equals(each.getName(), name)) return each;
		}
		return null;
	}
	@Override
	public GeomFeature featureById(UUID featureId) {
		// Same scan as the name lookup, but compares feature IDs.
		for (GeomFeature each : lookupService.getFeatureContainer().getAllGeomNodes()) {
			if (EqualsUtil.equals(each.getId(), featureId)) return each;
		}
		return null;
	}
	@Override
	public Collection<String> getFeatureNames() {
		List<String> result = new ArrayList<String>();
		// Names are returned in container order, and duplicates are kept.
		for (GeomFeature each : lookupService.getFeatureContainer().getAllGeomNodes()) {
			result.add(each.getName());
		}
		return result;
	}
	@Override
	public Collection<NamedEntity> getAllGeomFeaturesByName(final String name) {
		// Unlike featureByName, this returns every feature with the name, filtered from a fresh
		// copy of the nodes.
		return CollectionUtils.filter(
				getAllGeomFeatureNodes(),
				new Predicate<NamedEntity>() {
					@Override
					public boolean test(NamedEntity t) {
						return EqualsUtil.equals(name, t.getName());
					}
				});
	}
	@Override
	public Collection<NamedEntity> getAllNamedEntities() {
		return namingService.getAllVariableNamedEntities();
	}
	@Override
	public Collection<NamedEntity> getVariablesByName(final String name) {
		return CollectionUtils.filter(
				getAllNamedEntities(), 
				new Predicate<NamedEntity>() {
					@Override
					public boolean test(NamedEntity t) {
						return EqualsUtil.equals(name, t.getName());
					}
				});
	}
	@Override
	public Collection<NamedEntity> getVariablesByNameAndType(final String name, final Class<? extends Variable> variableClass) {
		return CollectionUtils.filter(
				getVariablesByName(name),
				new Predicate<NamedEntity>() {
					@Override
					public boolean test(NamedEntity t) {
						// Exact class equality: an instance of a subclass of variableClass is not
						// returned.
						return t.getClass().equals(variableClass);
					}
				});
	}
	@Override
	public Collection<NamedEntity> getVariablesByType(final Class<? extends Variable> variableClass) {
		return CollectionUtils.filter(
				getAllNamedEntities(),
				new Predicate<NamedEntity>() {
					@Override
					public boolean test(NamedEntity t) {
						return t.getClass().equals(variableClass);
					}
				});
	}
	@Override
	public Collection<NamedEntity> getInstallationVariablesByName(String name) {
		//installation variables are looked up through their references
		return getVariablesByNameAndType(name, InstallationVariableReference.class);
	}
	@Override
	public Optional<Variable> getVariableFromNamedEntity(NamedEntity namedEntity) {
		// The order of checks decides the result. A Variable is returned as itself, a GeomFeature
		// is mapped only when isVariable() is true, an InstallationVariable is mapped to its
		// reference, and anything else gives an empty Optional.
		if (namedEntity instanceof Variable) {
			return Optional.of((Variable)namedEntity);
		}
		if (namedEntity instanceof GeomFeature) {
			GeomFeature feature = (GeomFeature) namedEntity;
			if (feature.isVariable()) {
				return Optional.of(programReferenceService.getGeomFeatureVariable(feature));
			}
		}
		if (namedEntity instanceof InstallationVariable) {
			InstallationVariable installationVariable = (InstallationVariable) namedEntity;
			return Optional.of(programReferenceService.getInstallationVariableReference(installationVariable));
		}
		return Optional.empty();
	}
	
	private Collection<NamedEntity> getAllGeomFeatureNodes() {
		// The nodes are copied into a new NamedEntity list, so the filter works on NamedEntity and
		// callers never hold the container's own collection.
		return new ArrayList<NamedEntity>(lookupService.getFeatureContainer().getAllGeomNodes());
	}
	@Override
	public VariableSet getAllProgramAndInstallationVariables() {
		VariableSet result = new VariableSet();
		List<NamedEntity> allVariableNamedEntities = namingService.getAllVariableNamedEntities();
		// Only these three types are collected, in this order; other entities from the naming
		// service are left out.
		result.addAll(CollectionUtils.filter(allVariableNamedEntities, ProgramVariable.class));
		result.addAll(CollectionUtils.filter(allVariableNamedEntities, InstallationVariableReference.class));
		result.addAll(CollectionUtils.filter(allVariableNamedEntities, GeomFeatureVariable.class));
		return result;
	}
	@Override
	public ScriptWriter generatePreambleScript(ScriptWriter writer, ScriptGenerator scriptGeneratorLookup, Class<?> variableClass, boolean force) {
		scriptGeneratorLookup.scriptBegin(writer);
		VariableSet variables = getAllProgramAndInstallationVariables();
		for(Variable each : variables) {
			if (!each.getClass().equals(variableClass)) continue;
			
			// A variable that prefers a persistent value uses its stored value when non-empty,
			// falls back to its init expression, and is otherwise skipped even when force is true.
			// Any other variable uses its init expression, is declared as "0" when force is true,
			// and is skipped otherwise. Example: force true, no stored value and no init
			// expression gives no declaration for a persistent-preferring variable but "0" for the
			// other kind.
			if (each.prefersPersistentValue()) {
				String value = variablesValues.getValue(each.getScriptName());
				if (!StringUtils.isNullOrEmpty(value)) {
					writer.globalVariable(each.getScriptName(), value);
				} else if (each.hasInitExpression()) {
					writer.globalVariable(each.getScriptName(), each.getInitializeExpression().getScriptCodeText());
				}
			} else if(each.hasInitExpression()){
				writer.globalVariable(each.getScriptName(), each.getInitializeExpression().getScriptCodeText());
			} else if (force) {
				writer.globalVariable(each.getScriptName(), "0");
			}
		}
		scriptGeneratorLookup.scriptEnd(writer);
		return writer;
	}
}
