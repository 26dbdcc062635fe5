/*
 * The single-value parser falls back to a default, while each array parser fills a new array of
 * the same length element by element, so the first number that fails to parse ends the whole call
 * with NumberFormatException.
 */
package com.ur.lang;

/**
 * Parses primitives from text; elements of an array are trimmed first.
 */
public final class PrimitiveUtils {

    private PrimitiveUtils() {
    }

    /**
     * The number, or the default when the text is null or not a number.
     */
    public static double parseDouble(String text, double defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            // Text such as "abc" or "" makes parseDouble throw, and the catch turns that into the
            // default.
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double[] parseDoubleArray(String[] texts) {
        double[] result = new double[texts.length];
        for (int i = 0; i < texts.length; i++) {
            // No partial array is returned when an element fails; a null element throws at trim.
            result[i] = Double.parseDouble(texts[i].trim());
        }
        return result;
    }

    public static float[] parseFloatArray(String[] texts) {
        float[] result = new float[texts.length];
        for (int i = 0; i < texts.length; i++) {
            result[i] = Float.parseFloat(texts[i].trim());
        }
        return result;
    }

    public static int[] parseIntegerArray(String[] texts) {
        int[] result = new int[texts.length];
        for (int i = 0; i < texts.length; i++) {
            // parseInt accepts no decimal point or exponent, so "1.0" throws here, as does a value
            // outside int range.
            result[i] = Integer.parseInt(texts[i].trim());
        }
        return result;
    }

    public static long[] parseLongArray(String[] texts) {
        long[] result = new long[texts.length];
        for (int i = 0; i < texts.length; i++) {
            result[i] = Long.parseLong(texts[i].trim());
        }
        return result;
    }

    public static boolean[] parseBooleanArray(String[] texts) {
        boolean[] result = new boolean[texts.length];
        for (int i = 0; i < texts.length; i++) {
            // Unlike the number parsers this never throws on bad text: anything other than "true",
            // in any case, becomes false.
            result[i] = Boolean.parseBoolean(texts[i].trim());
        }
        return result;
    }
}
