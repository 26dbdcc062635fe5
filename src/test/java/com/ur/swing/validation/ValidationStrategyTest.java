/*
 * Exercises three ValidationStrategy implementations. The composite passes a value only when every
 * member passes it, and reports the message of the member that refuses. The IP address check is
 * tested directly, as is a wrapper whose listed values pass whatever the wrapped strategy says.
 */
package com.ur.swing.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidationStrategyTest {

    /**
     * Builds a strategy that refuses exactly one value and gives an empty message for anything
     * else, so the composite's message can be traced to the member that refused.
     */
    private static ValidationStrategy refusing(final String refused, final String reason) {
        return new ValidationStrategy() {
            @Override
            public boolean isValid(String value) {
                return !refused.equals(value);
            }

            @Override
            public String getErrorMessage(String value) {
                return isValid(value) ? "" : reason;
            }
        };
    }

    @Test
    public void compositeRejectsWhenOneStrategyRejects() {
        ValidationStrategy composite = new ValidationStrategy.Composite(ValidationStrategy.ALWAYS_VALID,
                refusing("b", "no b"), refusing("c", "no c"));

        assertTrue(composite.isValid("a"));
        assertEquals("", composite.getErrorMessage("a"));
        assertFalse(composite.isValid("b"));
        assertEquals("no b", composite.getErrorMessage("b"));
        assertFalse(composite.isValid("c"));
        assertEquals("no c", composite.getErrorMessage("c"));
    }

    @Test
    public void ipAddressesAreChecked() {
        IpAddressValidator validator = new IpAddressValidator();
        assertTrue(validator.isValid("192.168.0.1"));
        // An octet of 256 is refused, as are an address of three parts and one made of letters.
        assertFalse(validator.isValid("192.168.0.256"));
        assertFalse(validator.isValid("192.168.0"));
        assertFalse(validator.isValid("a.b.c.d"));
    }

    @Test
    public void validValuesPassWhatTheWrappedStrategyRefuses() {
        ValidValuesValidator validator = new ValidValuesValidator(refusing("taken", "exists"));
        assertFalse(validator.isValid("taken"));
        // After this, "taken" passes although the wrapped strategy still refuses it.
        validator.setValidValues("taken");
        assertTrue(validator.isValid("taken"));
    }
}
