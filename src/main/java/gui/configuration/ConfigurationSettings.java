package gui.configuration;

/**
 * Default speeds and accelerations of new moves: joint (rad/s, rad/s^2) and tool (m/s, m/s^2).
 */
public interface ConfigurationSettings {
    double getVJointDefault();

    double getAJointDefault();

    double getVToolDefault();

    double getAToolDefault();
}
