package gui.configuration;

/**
 * Values of the robot arm itself, as the controller reports them.
 */
public interface RobotSettings {
    /**
     * The radius (m) that turns a tool rotation speed into a linear one.
     */
    double getEqRadius();
}
