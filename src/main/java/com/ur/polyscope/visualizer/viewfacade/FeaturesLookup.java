package com.ur.polyscope.visualizer.viewfacade;

import gui.polyscope.setup.treenodes.geom.SetupFeatureContainerNode;

/**
 * Finds the features of the current installation.
 */
public interface FeaturesLookup {
    SetupFeatureContainerNode getFeatureContainer();
}
