package com.ur.swing.units;

/**
 * Converters for number fields; they follow the unit system chosen when a value is converted.
 */
public final class UnitsValueConverterFactory {

    private UnitsValueConverterFactory() {
    }

    public static UnitsConverter getLengthConverter() {
        return Units.getMetersConverter();
    }

    public static UnitsConverter getWeightConverter() {
        return Units.getKgConverter();
    }
}
