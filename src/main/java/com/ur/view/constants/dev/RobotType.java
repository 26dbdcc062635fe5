package com.ur.view.constants.dev;

/**
 * Robot arm models. The name is used in the per-type controller configuration file name.
 */
public enum RobotType {
    UNDEFINED,
    UR3,
    UR5,
    UR10
}
