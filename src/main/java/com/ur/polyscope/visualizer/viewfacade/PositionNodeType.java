package com.ur.polyscope.visualizer.viewfacade;

/**
 * How a position node gets its position: taught once (FIXED), as an offset between two taught
 * positions (RELATIVE), from a pose variable (VARIABLE), or not chosen yet (UNDEFINED).
 */
public enum PositionNodeType {
    FIXED, RELATIVE, VARIABLE, UNDEFINED
}
