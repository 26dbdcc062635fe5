/*
 * Accessors for a node's motion speeds: one speed value, separate joint and Cartesian speeds, and
 * whether the motion is Cartesian.
 */
package gui.program;

public interface SpeedValueNode {
    boolean isCartesianMotion();

    double getSpeed();

    void setSpeed(double speed);

    double getJointSpeed();

    void setJointSpeed(double jointSpeed);

    double getCartesianSpeed();

    void setCartesianSpeed(double cartesianSpeed);
}
