package gui.program.position;

/**
 * Hands out an empty waypoint of the robot's generation, one that takes no variable.
 */
public interface NullWaypointProvider {
    WaypointNode get();
}
