/*
 * Renames a timer program variable to a normalised form of the requested name and tells program
 * variable observers about the change. A name already in use is replaced by a unique one from the
 * naming service before it is applied. Both the old and the new name are captured so that
 * observers receive the pair.
 */
package com.ur.view.variables.externalapi;

import com.ur.domain.services.NamingService;
import com.ur.injection.HasKey;
import com.ur.lang.EqualsUtil;
import com.ur.lang.StringUtils;
import com.ur.polyscope.viewfacade.NamedEntity;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;
import com.ur.view.variables.core.TimerProgramVariable;

import gui.installation.naming.NamingStrategy;
import gui.program.ProgramVariableObserver;
import gui.program.TimerScriptGeneration;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@HasKey("VariableType")
public class TimerVariableNamingStrategy extends NamingStrategy {
	private final NamingService namingService;

	@Inject
	public TimerVariableNamingStrategy(NamingService namingService) {
		super(TimerProgramVariable.class);
		this.namingService = namingService;
	}
	@Override
	public void setName(NamedEntity entity, String nameCandidate) {
		nameCandidate = convertToValidName(nameCandidate);
		if (StringUtils.isNullOrOnlyWhitespace(nameCandidate)) return;
		// An unchanged name ends the call only when it is not reserved; a reserved name still goes
		// through the uniqueness step below.
		if (EqualsUtil.equals(entity.getName(), nameCandidate) && !namingService.isReservedName(nameCandidate)) {
			return;
		}
		
		final TimerProgramVariable variable = (TimerProgramVariable) entity;
		// Whether the name is in use is checked against the entity's runtime class, but the unique
		// name is always made for TimerProgramVariable.
		final String newName = (namingService.isNameUsed(entity.getClass(), nameCandidate)) ? namingService
				.makeUniqueName(TimerProgramVariable.class, nameCandidate) : nameCandidate; 
		// The old name has to be read before setName, or listeners would be given the new name
		// twice.
		final String oldName = variable.getName();
		variable.setName(newName);
		
		EventNotificationService.notify(ProgramVariableObserver.class, new NotificationStrategy<ProgramVariableObserver>() {
			@Override
			public void notify(ProgramVariableObserver listener) {
				listener.nameChanged(variable, oldName, newName);
			}
		});
	}
	
	@Override
	public List<String> getAdditionalReservedNames(String nameCandidate) {
		List<String> additionalReservedNames = new ArrayList<String>();
		additionalReservedNames.add(TimerScriptGeneration.getTimerIsCountingVariableName(nameCandidate));
		additionalReservedNames.add("Timer_Thread");
		return additionalReservedNames;
	}
}
