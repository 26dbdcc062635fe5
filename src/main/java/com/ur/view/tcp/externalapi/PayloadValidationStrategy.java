/*
 * The text is first checked by the shared number validator, then converted from the shown unit to
 * kg and offered to the injected constraints in the set's iteration order. The first constraint
 * that refuses supplies the message. An empty set accepts every number.
 */
package com.ur.view.tcp.externalapi;

import com.ur.swing.units.Units;
import com.ur.swing.validation.ValidationFactory;
import com.ur.swing.validation.ValidationStrategy;

import java.util.Set;

import javax.inject.Inject;

/**
 * Checks a payload typed in the shown weight unit: a number that no PayloadConstraint refuses.
 */
public class PayloadValidationStrategy implements ValidationStrategy {

    private final Set<PayloadConstraint> constraints;

    @Inject
    public PayloadValidationStrategy(Set<PayloadConstraint> constraints) {
        this.constraints = constraints;
    }

    /**
     * Null means every constraint accepts. When several refuse, the set's iteration order decides
     * whose message is shown.
     */
    private PayloadConstraint firstRefusing(double kg) {
        for (PayloadConstraint each : constraints) {
            if (!each.accepts(kg)) {
                return each;
            }
        }
        return null;
    }

    @Override
    public boolean isValid(String value) {
        return ValidationFactory.getNumberValidator().isValid(value) && firstRefusing(Units.convert_to_kg(value)) == null;
    }

    @Override
    public String getErrorMessage(String value) {
        ValidationStrategy number = ValidationFactory.getNumberValidator();
        if (!number.isValid(value)) {
            return number.getErrorMessage(value);
        }
        double kg = Units.convert_to_kg(value);
        PayloadConstraint refusing = firstRefusing(kg);
        // The empty string when the value is valid.
        return refusing == null ? "" : refusing.getErrorMessage(kg);
    }
}
