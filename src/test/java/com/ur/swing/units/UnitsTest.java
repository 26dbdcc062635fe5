/*
 * Checks the display conversions of Units in both modes. Lengths are held in metres and masses in
 * kilograms, turned into text or numbers in millimetres or inches and in kilograms or pounds, and
 * parsed back. The imperial flag is static, so each test sets the mode it needs.
 */
package com.ur.swing.units;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class UnitsTest {
    private static final double EPSILON = 1e-9;

    /**
     * Units keeps its mode in static state, so switching back after every test leaves later tests
     * in metric.
     */
    @After
    public void backToMetric() {
        Units.setImperial(false);
    }

    @Test
    public void metricShowsMillimetresAndKilograms() {
        Units.setImperial(false);
        assertEquals("25.5", Units.convert_from_m(0.0255));
        assertEquals(0.0255, Units.convert_to_m("25.5"), EPSILON);
        assertEquals(123.4, Units.getMetersConverter().convertFrom(0.1234), EPSILON);
        assertEquals(0.1234, Units.getMetersConverter().convertTo(123.4), EPSILON);
        // Kilograms show three decimals even in metric, while the millimetres above show one.
        assertEquals("1.250", Units.convert_from_kg(1.25));
        assertEquals(1.25, Units.convert_to_kg("1.25"), EPSILON);
        assertEquals("mm", UnitsValueConverterFactory.getLengthConverter().getUnit());
    }

    @Test
    public void imperialShowsInchesAndPounds() {
        Units.setImperial(true);
        // One inch is 0.0254 m, shown with three decimals. Parsing "2" gives 2 × 0.0254 = 0.0508
        // m.
        assertEquals("1.000", Units.convert_from_m(0.0254));
        assertEquals(0.0508, Units.convert_to_m("2"), EPSILON);
        assertEquals(10.0, Units.getMetersConverter().convertFrom(0.254), EPSILON);
        assertEquals(0.254, Units.getMetersConverter().convertTo(10), EPSILON);
        // 1 kg is 1 / 0.45359237 ≈ 2.2046 lb, rounded to "2.205".
        assertEquals("2.205", Units.convert_from_kg(1));
        assertEquals(0.45359237, Units.getKgConverter().convertTo(1), EPSILON);
        assertEquals(1.0, Units.getKgConverter().convertTo(Units.getKgConverter().convertFrom(1.0)), 1e-8);
        assertEquals("in", UnitsValueConverterFactory.getLengthConverter().getUnit());
    }

    @Test(expected = NumberFormatException.class)
    public void textThatIsNoNumberIsRefused() {
        Units.convert_to_m("abc");
    }
}
