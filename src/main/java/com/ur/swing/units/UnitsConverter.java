package com.ur.swing.units;

/**
 * Converts between the SI value the program keeps and the value shown to the user.
 */
public interface UnitsConverter {

    /**
     * @return the shown value of the SI value
     */
    double convertFrom(double siValue);

    /**
     * @return the SI value of the shown value
     */
    double convertTo(double shownValue);

    /**
     * @return the text of the shown unit
     */
    String getUnit();
}
