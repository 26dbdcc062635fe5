package com.ur.view.constants.comm;

/**
 * Packages of a robot state frame. The id is the byte that names the package in the frame.
 */
public enum RobotStatePackageType {
    ROBOT_MODE_DATA(0),
    JOINT_DATA(1),
    CARTESIAN_INFO(2),
    MASTERBOARD_DATA(3),
    TOOL_DATA(4),
    EUROMAP_DATA(5),
    FORCE_MODE_DATA(6),
    CONFIGURATION_DATA(7),
    KINEMATICS_INFO(8);

    private final int id;

    RobotStatePackageType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null for an id that names no package.
     */
    public static RobotStatePackageType byId(int id) {
        for (RobotStatePackageType each : values()) {
            if (each.id == id) {
                return each;
            }
        }
        return null;
    }
}
