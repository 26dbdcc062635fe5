/*
 * String helpers for null and blank checks, case-insensitive search, stripping of wrapping text
 * and # comments, literal splitting, and joining arrays of each primitive type; the join overloads
 * all use the same loop.
 */
package com.ur.lang;

import java.util.regex.Pattern;

public final class StringUtils {
    /**
     * Matches from the first # that opens the text or follows white space through to the end, so
     * the # in "a#b #c" is kept and the result is "a#b".
     */
    private static final Pattern TRAILING_COMMENT = Pattern.compile("(^|\\s+)#.*$");

    private StringUtils() {
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNullOrOnlyWhitespace(String text) {
        // trim removes only characters up to the space character, so a text of non-breaking spaces
        // does not count as blank.
        return text == null || text.trim().isEmpty();
    }

    /**
     * Whether the text contains any of the parts, ignoring case.
     */
    public static boolean containsAnyIgnoreCase(String text, String[] parts) {
        // An empty part is contained in every text and gives true; an empty parts array gives
        // false.
        String lower = text.toLowerCase();
        for (String each : parts) {
            if (lower.contains(each.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The text without the start and end it begins and ends with.
     */
    public static String trimStartAndEnd(String start, String end, String text) {
        // Each side is removed at most once, and the end is checked on what is left after the
        // start, e.g. start "(" and end ")" turn "((a)" into "(a".
        String result = text.startsWith(start) ? text.substring(start.length()) : text;
        return result.endsWith(end) ? result.substring(0, result.length() - end.length()) : result;
    }

    /**
     * The text before a comment: a # at the start or after white space begins one.
     */
    public static String trimCommentAway(String text) {
        // The trim drops blanks left at either side, e.g. "  x = 1 # note" gives "x = 1".
        return TRAILING_COMMENT.matcher(text).replaceFirst("").trim();
    }

    /**
     * Splits the text at every occurrence of the separator, taken literally; empty parts are kept.
     */
    public static String[] split(String separator, String text) {
        // Quoting keeps separators such as "." or "|" from acting as regex, and the limit -1 keeps
        // trailing empty parts: "a,b," gives three parts and "" gives one.
        return text.split(Pattern.quote(separator), -1);
    }

    public static String joinStringsWith(String separator, Object[] values) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            // The separator goes only between elements, so an empty array gives "" and a single
            // element comes back alone.
            result.append(i == 0 ? "" : separator).append(values[i]);
        }
        return result.toString();
    }

    public static String joinStringsWith(String separator, double[] values) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            // Doubles append in Java's own form, e.g. 1.0 rather than 1, and 1.0E7 for ten
            // million.
            result.append(i == 0 ? "" : separator).append(values[i]);
        }
        return result.toString();
    }

    public static String joinStringsWith(String separator, float[] values) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            result.append(i == 0 ? "" : separator).append(values[i]);
        }
        return result.toString();
    }

    public static String joinStringsWith(String separator, int[] values) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            result.append(i == 0 ? "" : separator).append(values[i]);
        }
        return result.toString();
    }

    public static String joinStringsWith(String separator, long[] values) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            result.append(i == 0 ? "" : separator).append(values[i]);
        }
        return result.toString();
    }

    public static String joinStringsWith(String separator, boolean[] values) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            result.append(i == 0 ? "" : separator).append(values[i]);
        }
        return result.toString();
    }
}
