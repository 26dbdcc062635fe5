/*
 * Splits both texts into alternating runs of digits and of other characters, then compares them
 * run by run and stops at the first run that differs.
 */
package com.ur.lang;

import java.math.BigInteger;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Orders texts with the numbers in them compared by value, so "var2" comes before "var10".
 * Other parts compare as text, ignoring case first.
 */
public class EmbeddedNumberComparator implements Comparator<Object> {
    private static final Pattern CHUNK = Pattern.compile("\\d+|\\D+");

    @Override
    public int compare(Object first, Object second) {
        String a = String.valueOf(first);
        String b = String.valueOf(second);
        Matcher left = CHUNK.matcher(a);
        Matcher right = CHUNK.matcher(b);
        while (true) {
            boolean hasLeft = left.find();
            boolean hasRight = right.find();
            if (!hasLeft || !hasRight) {
                // When one text runs out of runs first, the one with runs left sorts later; if
                // both run out while still tied, plain compareTo decides, so "A1" sorts before
                // "a1" and "01" before "1".
                return hasLeft ? 1 : hasRight ? -1 : a.compareTo(b);
            }
            String x = left.group();
            String y = right.group();
            int result;
            if (Character.isDigit(x.charAt(0)) && Character.isDigit(y.charAt(0))) {
                // BigInteger keeps long digit runs from overflowing; e.g. for "var2" and "var10",
                // "var" ties and then 2 < 10, while a digit run against a non-digit run compares
                // as text.
                result = new BigInteger(x).compareTo(new BigInteger(y));
            } else {
                result = x.compareToIgnoreCase(y);
            }
            if (result != 0) {
                return result;
            }
        }
    }
}
