/*
 * The arm type is fetched through the provider on each call, so the limit follows the current
 * identification. UR3, UR5 and UR10 map to 3, 5 and 10 kg. Any other type, or a null
 * identification, maps to positive infinity, which every finite payload passes. The error message
 * shows the limit converted to the current weight unit.
 */
package com.ur.view.tcp.externalapi;

import com.ur.monitor.model.RobotIdentification;
import com.ur.swing.units.Units;
import com.ur.view.constants.dev.RobotType;

import gui.tools.LanguagePack;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * The payload may not exceed the rated payload of the robot arm; an arm of unknown type is not
 * limited.
 */
public class MaximumPayloadForRobot implements PayloadConstraint {

    private final Provider<RobotIdentification> robotIdentification;

    @Inject
    public MaximumPayloadForRobot(Provider<RobotIdentification> robotIdentification) {
        this.robotIdentification = robotIdentification;
    }

    static double maximumPayload(RobotType type) {
        switch (type) {
            case UR3: return 3;
            case UR5: return 5;
            case UR10: return 10;
            default: return Double.POSITIVE_INFINITY;
        }
    }

    private double maximum() {
        RobotIdentification identification = robotIdentification.get();
        return identification == null ? Double.POSITIVE_INFINITY : maximumPayload(identification.getRobotType());
    }

    @Override
    public boolean accepts(double payload) {
        // The bound is inclusive: 5 kg is accepted on a UR5 and 5.01 kg is refused.
        return payload <= maximum();
    }

    @Override
    public String getErrorMessage(double payload) {
        return LanguagePack.getText("The payload may not exceed") + " " + Units.convert_from_kg(maximum()) + " " + Units.getKgConverter().getUnit();
    }
}
