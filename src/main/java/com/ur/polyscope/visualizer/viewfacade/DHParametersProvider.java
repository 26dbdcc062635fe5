package com.ur.polyscope.visualizer.viewfacade;

/**
 * Denavit-Hartenberg parameters of the six joints (a and d in metres, alpha in radians), from
 * which the 3D view places the links of the robot.
 */
public interface DHParametersProvider {
    double[] getDHa();

    double[] getDHd();

    double[] getDHalpha();
}
