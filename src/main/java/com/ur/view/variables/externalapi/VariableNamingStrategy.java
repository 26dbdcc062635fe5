/*
 * Applies a requested name to a variable. The name is normalised, and the call returns early for
 * blank names, unchanged non-reserved names, installation variables and undefined geometry feature
 * variables; otherwise a name still in use is swapped for a unique one. For a geometry feature
 * variable, each geometry feature that carries the old name is renamed through the feature naming
 * strategy, so the features keep matching the variable. Only program variables raise a
 * name-changed notification.
 */
package com.ur.view.variables.externalapi;

import com.ur.domain.services.NamingService;
import com.ur.injection.HasKey;
import com.ur.lang.EqualsUtil;
import com.ur.lang.StringUtils;
import com.ur.polyscope.viewfacade.NamedEntity;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;
import com.ur.view.variables.core.InstallationVariable;
import com.ur.view.variables.core.ProgramVariable;
import com.ur.view.variables.core.Variable;
import com.ur.view.variables.domain.VariableLookupService;

import gui.installation.naming.GeomFeatureNamingStrategy;
import gui.installation.naming.NamingStrategy;
import gui.program.ProgramVariableObserver;
import gui.program.services.GeomFeatureVariable;

import java.util.Collection;

import javax.inject.Inject;

@HasKey("VariableType")
public class VariableNamingStrategy extends NamingStrategy {
	private final VariableLookupService variableLookupService;
	private final NamingService namingService;
	private final GeomFeatureNamingStrategy featureNamingStrategy;

	@Inject
	public VariableNamingStrategy(VariableLookupService variableLookupService, NamingService namingService,
			GeomFeatureNamingStrategy featureNamingStrategy) {
		
		super(Variable.class);
		this.variableLookupService = variableLookupService;
		this.namingService = namingService;
		this.featureNamingStrategy = featureNamingStrategy;
	}
	@Override
	public void setName(NamedEntity entity, String nameCandidate) {
		nameCandidate = convertToValidName(nameCandidate);
		if (StringUtils.isNullOrOnlyWhitespace(nameCandidate)) return;
		if (EqualsUtil.equals(entity.getName(), nameCandidate) && !namingService.isReservedName(nameCandidate)) {
			return;
		}
		
		// Installation variables are left out here, so this strategy never changes their names.
		if (entity instanceof InstallationVariable) {
			return;
		}
		Variable variable = (Variable) entity;
		final boolean isGeomFeatureReference = (variable instanceof GeomFeatureVariable);
		// An undefined geometry feature variable keeps its current name, and its features are left
		// untouched.
		if (isGeomFeatureReference && variable.isUndefined()) return;
		
		// Uniqueness is tested against the runtime class, but the unique name is generated for the
		// Variable type as a whole.
		String newName = (namingService.isNameUsed(entity.getClass(), nameCandidate)) ? namingService.makeUniqueName(Variable.class, nameCandidate) : nameCandidate; 
		final String oldName = variable.getName();
		if (isGeomFeatureReference) {
			// Features are matched by the variable's old name. Entries from the lookup that are
			// not GeomFeature instances are skipped.
			Collection<NamedEntity> namedEntities = variableLookupService.getAllGeomFeaturesByName(oldName);
			for(NamedEntity each : namedEntities) {
				if (each instanceof GeomFeature) {
					featureNamingStrategy.setName(each, newName);
				}
			}
		}
		
		variable.setName(newName);
		
		// Other variable types are renamed without any notification.
		if (variable instanceof ProgramVariable) {
			final ProgramVariable var = (ProgramVariable) variable;
			EventNotificationService.notify(ProgramVariableObserver.class, new NotificationStrategy<ProgramVariableObserver>() {
				@Override
				public void notify(ProgramVariableObserver listener) {
					listener.nameChanged(var, oldName, newName);
				}
			});
		}
	}
}
