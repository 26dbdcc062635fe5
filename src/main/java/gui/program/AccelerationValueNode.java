/*
 * Getters and setters for a node's acceleration, with separate joint and Cartesian values and a
 * Cartesian motion flag.
 */
package gui.program;

public interface AccelerationValueNode {
    boolean isCartesianMotion();

    double getAcceleration();

    void setAcceleration(double acceleration);

    double getJointAcceleration();

    void setJointAcceleration(double jointAcceleration);

    double getCartesianAcceleration();

    void setCartesianAcceleration(double cartesianAcceleration);
}
