package com.ur.lang;

import java.text.Normalizer;

/**
 * Turns texts into names that scripts accept.
 */
public final class NamingUtils {
    private static final String PREFIX = "P";

    private NamingUtils() {
    }

    /**
     * Puts a letter in front of a name that does not start with one.
     */
    public static String makeFirstCharLetter(String name) {
        if (name.isEmpty() || Character.isLetter(name.charAt(0))) {
            return name;
        }
        return PREFIX + name;
    }

    /**
     * Spells letters with accents and other marks as plain letters, e.g. "é" as "e" and "æ" as "ae".
     */
    public static String makeLegalCharacters(String name) {
        String plain = Normalizer.normalize(name, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return plain.replace("æ", "ae").replace("Æ", "AE").replace("ø", "o").replace("Ø", "O")
                .replace("œ", "oe").replace("Œ", "OE").replace("ß", "ss");
    }

    /**
     * Puts a prefix in front of a name that is one of the reserved names.
     */
    public static String makeReservedNamePrefixed(String name, String[] reservedNames) {
        for (String each : reservedNames) {
            if (each.equals(name)) {
                return PREFIX + "_" + name;
            }
        }
        return name;
    }

    public static String replaceSpacesWithUnderscores(String text) {
        return text.replace(' ', '_');
    }

    /**
     * The name without the digits it ends with, e.g. "var_12" gives "var_".
     */
    public static String stripNumbersOffEndOfName(String name) {
        int end = name.length();
        while (end > 0 && Character.isDigit(name.charAt(end - 1))) {
            end--;
        }
        return name.substring(0, end);
    }
}
