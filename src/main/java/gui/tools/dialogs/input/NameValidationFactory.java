package gui.tools.dialogs.input;

import com.ur.domain.services.NamingService;
import com.ur.polyscope.viewfacade.NamedEntity;
import com.ur.swing.validation.ValidValuesValidator;
import com.ur.swing.validation.ValidationStrategy;

/**
 * Validators of the names that the user gives to entities.
 */
public final class NameValidationFactory {

    private NameValidationFactory() {
    }

    /**
     * Accepts a name that is legal for the entity type and not used by another entity; the white
     * listed names are accepted as they are (the list can be replaced later through the returned
     * ValidValuesValidator).
     */
    public static ValidationStrategy getVariableNameValidatorWithWhiteList(final NamingService namingService,
            final Class<? extends NamedEntity> entityType, final String nameUsedMessage, final String illegalNameMessage,
            String... whiteList) {
        ValidationStrategy nameValidator = new ValidationStrategy() {
            @Override
            public boolean isValid(String value) {
                return value != null && namingService.isNameValid(entityType, value)
                        && !namingService.isNameUsed(entityType, value);
            }

            @Override
            public String getErrorMessage(String value) {
                if (value == null || !namingService.isNameValid(entityType, value)) {
                    return illegalNameMessage;
                }
                return namingService.isNameUsed(entityType, value) ? nameUsedMessage : "";
            }
        };
        return new ValidValuesValidator(nameValidator, whiteList);
    }
}
