/*
 * Supplies the validator for a timer node's variable name, building a new one on each get from the
 * injected naming service and localized error texts.
 */
package gui.program.validation;

import com.ur.domain.services.NamingService;
import com.ur.swing.validation.ValidationStrategy;
import com.ur.view.variables.core.TimerProgramVariable;

import gui.tools.LanguagePack;
import gui.tools.dialogs.input.NameValidationFactory;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Validates a new name for a timer node's variable: a legal variable name not used by another
 * entity.
 */
public class TimerNodeValidationStrategyProvider implements Provider<ValidationStrategy> {
    private NamingService namingService;

    @Inject
    public void setNamingService(NamingService namingService) {
        this.namingService = namingService;
    }

    @Override
    public ValidationStrategy get() {
        // The naming service arrives by setter injection, so get is only usable after that has
        // run; the texts are read anew at each call.
        return NameValidationFactory.getVariableNameValidatorWithWhiteList(
                namingService,
                TimerProgramVariable.class,
                LanguagePack.getTextResource().variableNameAlreadyExists(),
                LanguagePack.getTextResource().illegalVariableName(),
                "");
    }
}
