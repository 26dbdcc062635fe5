package com.ur.polyscope.visualizer;

/**
 * Builds a canvas for each screen that shows the 3D view (a stand-in panel, see RobotCanvas3D).
 */
public class RobotCanvas3DFactory {

    public RobotCanvas3D build() {
        return new RobotCanvas3D();
    }
}
