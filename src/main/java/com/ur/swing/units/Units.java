package com.ur.swing.units;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * The unit system of the screens. Lengths are kept in metres and shown in millimetres (metric) or
 * inches (imperial); weights are kept in kilograms and shown in kilograms or pounds; angles are
 * kept and shown in radians. The system property polyscope.units=imperial selects imperial.
 */
public final class Units {
    private static final double MM_PER_M = 1000d;
    private static final double M_PER_INCH = 0.0254d;
    private static final double KG_PER_LB = 0.45359237d;
    private static final double ROUNDING = 1e9;
    private static final DecimalFormatSymbols SYMBOLS = new DecimalFormatSymbols(Locale.ENGLISH);

    private static final UnitTexts TEXTS = new UnitTexts();
    private static volatile boolean imperial = "imperial".equalsIgnoreCase(System.getProperty("polyscope.units"));

    private static final UnitsConverter METERS = new UnitsConverter() {
        @Override
        public double convertFrom(double metres) {
            return round(imperial ? metres / M_PER_INCH : metres * MM_PER_M);
        }

        @Override
        public double convertTo(double shown) {
            return round(imperial ? shown * M_PER_INCH : shown / MM_PER_M);
        }

        @Override
        public String getUnit() {
            return imperial ? TEXTS.unitInch() : TEXTS.unitMm();
        }
    };

    private static final UnitsConverter KG = new UnitsConverter() {
        @Override
        public double convertFrom(double kg) {
            return round(imperial ? kg / KG_PER_LB : kg);
        }

        @Override
        public double convertTo(double shown) {
            return round(imperial ? shown * KG_PER_LB : shown);
        }

        @Override
        public String getUnit() {
            return imperial ? TEXTS.unitLb() : TEXTS.unitKg();
        }
    };

    private Units() {
    }

    public static boolean isImperial() {
        return imperial;
    }

    public static void setImperial(boolean useImperial) {
        imperial = useImperial;
    }

    public static UnitsConverter getMetersConverter() {
        return METERS;
    }

    public static UnitsConverter getKgConverter() {
        return KG;
    }

    public static UnitTexts getText() {
        return TEXTS;
    }

    /**
     * @return the length in the shown unit, as text ("25.5" mm, "1.004" in)
     */
    public static String convert_from_m(double metres) {
        return format(METERS.convertFrom(metres), imperial ? "0.000" : "0.0");
    }

    /**
     * @throws NumberFormatException when the text is no number
     */
    public static double convert_to_m(String shownLength) {
        return METERS.convertTo(Double.parseDouble(shownLength.trim()));
    }

    public static String convert_from_kg(double kg) {
        return format(KG.convertFrom(kg), "0.000");
    }

    /**
     * @throws NumberFormatException when the text is no number
     */
    public static double convert_to_kg(String shownWeight) {
        return KG.convertTo(Double.parseDouble(shownWeight.trim()));
    }

    /**
     * Drops the floating-point noise of a conversion (12.299999999999999 becomes 12.3).
     */
    private static double round(double value) {
        if (Math.abs(value) > 1e6) {
            return value;
        }
        return Math.round(value * ROUNDING) / ROUNDING;
    }

    private static String format(double value, String pattern) {
        return new DecimalFormat(pattern, SYMBOLS).format(value);
    }

    /**
     * The unit texts.
     */
    public static final class UnitTexts {
        public String unitMm() {
            return "mm";
        }

        public String unitInch() {
            return "in";
        }

        public String unitKg() {
            return "kg";
        }

        public String unitLb() {
            return "lb";
        }

        public String unitRad() {
            return "rad";
        }
    }
}
