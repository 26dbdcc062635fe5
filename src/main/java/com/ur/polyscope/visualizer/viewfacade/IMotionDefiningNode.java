package com.ur.polyscope.visualizer.viewfacade;

/**
 * A move node as the 3D view draws its motions.
 */
public interface IMotionDefiningNode {
    boolean isCartesianMotion();

    double getSpeed();

    double getAcceleration();
}
