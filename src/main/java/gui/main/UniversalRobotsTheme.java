/*
 * A Metal theme that gives `DefaultMetalTheme` its own name and its six base colours: three blue
 * primaries and three grey secondaries. Each getter returns one shared constant.
 */
package gui.main;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * The program's Metal theme: light grey surfaces with blue selection and controls.
 */
public class UniversalRobotsTheme extends DefaultMetalTheme {

    /**
     * Primaries run from dark blue (0,60,120) to pale blue (170,205,235); secondaries from grey
     * (120,120,120) to near white (235,235,235). Metal derives its control, selection and border
     * colours from these six.
     */
    private static final ColorUIResource PRIMARY1 = new ColorUIResource(0, 60, 120);
    private static final ColorUIResource PRIMARY2 = new ColorUIResource(60, 130, 200);
    private static final ColorUIResource PRIMARY3 = new ColorUIResource(170, 205, 235);
    private static final ColorUIResource SECONDARY1 = new ColorUIResource(120, 120, 120);
    private static final ColorUIResource SECONDARY2 = new ColorUIResource(190, 190, 190);
    private static final ColorUIResource SECONDARY3 = new ColorUIResource(235, 235, 235);

    @Override
    public String getName() {
        return "Universal Robots";
    }

    @Override
    protected ColorUIResource getPrimary1() {
        return PRIMARY1;
    }

    @Override
    protected ColorUIResource getPrimary2() {
        return PRIMARY2;
    }

    @Override
    protected ColorUIResource getPrimary3() {
        return PRIMARY3;
    }

    @Override
    protected ColorUIResource getSecondary1() {
        return SECONDARY1;
    }

    @Override
    protected ColorUIResource getSecondary2() {
        return SECONDARY2;
    }

    @Override
    protected ColorUIResource getSecondary3() {
        return SECONDARY3;
    }
}
