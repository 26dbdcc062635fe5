/*
 * Checks a dotted IPv4 address after trimming: exactly four parts, each of one to three digits
 * with a value of at most 255.
 */
package com.ur.swing.validation;

import gui.tools.LanguagePack;

/**
 * Accepts a dotted IPv4 address: four numbers from 0 to 255.
 */
public class IpAddressValidator implements ValidationStrategy {

    @Override
    public boolean isValid(String value) {
        if (value == null) {
            return false;
        }
        // A limit of -1 keeps trailing empty parts, so "1.2.3." gives four parts with an empty
        // last one and is refused.
        String[] parts = value.trim().split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            // At most three digits keeps parseInt in range; leading zeros pass, so "010" counts as
            // 10.
            if (part.length() == 0 || part.length() > 3) {
                return false;
            }
            for (int i = 0; i < part.length(); i++) {
                if (!Character.isDigit(part.charAt(i))) {
                    return false;
                }
            }
            if (Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getErrorMessage(String value) {
        // A valid value gives an empty message.
        return isValid(value) ? "" : LanguagePack.getTextResource().invalidIpAddress() + ": " + value;
    }
}
