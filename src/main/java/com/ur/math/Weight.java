/*
 * An immutable mass that converts through the unit's factor on the way in and on the way out, so
 * equals and hashCode compare kilograms alone.
 */
package com.ur.math;

/**
 * A mass with its unit. Values are kept in kilograms.
 */
public final class Weight {

    public enum Unit {
        KG(1.0);

        private final double kilogramsPerUnit;

        Unit(double kilogramsPerUnit) {
            this.kilogramsPerUnit = kilogramsPerUnit;
        }
    }

    public static final Weight ZERO = new Weight(0.0);

    private final double kilograms;

    private Weight(double kilograms) {
        this.kilograms = kilograms;
    }

    public static Weight from(double value, Unit unit) {
        // e.g. from(2.5, KG) keeps 2.5 * 1.0 = 2.5 kilograms, and getValue divides by the same
        // factor.
        return new Weight(value * unit.kilogramsPerUnit);
    }

    public double getValue(Unit unit) {
        return kilograms / unit.kilogramsPerUnit;
    }

    @Override
    public boolean equals(Object o) {
        // Double.compare makes NaN equal to NaN and 0.0 unequal to -0.0, which agrees with
        // hashCode.
        return o instanceof Weight && Double.compare(((Weight) o).kilograms, kilograms) == 0;
    }

    @Override
    public int hashCode() {
        return Double.valueOf(kilograms).hashCode();
    }

    @Override
    public String toString() {
        return kilograms + " kg";
    }
}
