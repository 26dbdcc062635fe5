package com.ur.swing.number;

import com.ur.swing.units.UnitsConverter;

/**
 * A number field that shows its unit inside its border.
 */
public interface NumberFieldBorderable {

    /**
     * Shows values as they are kept, with no unit of its own; the field is given one with setUnit.
     */
    UnitsConverter DUMMY_CONVERTER = new UnitsConverter() {
        @Override
        public double convertFrom(double siValue) {
            return siValue;
        }

        @Override
        public double convertTo(double shownValue) {
            return shownValue;
        }

        @Override
        public String getUnit() {
            return "";
        }
    };

    void setUnit(String unit);

    String getUnit();
}
