package com.ur.polyscope.visualizer.geom;

import com.ur.polyscope.viewfacade.NamedEntityObserver;

/**
 * Told when a feature gets a new name, so references to it by name can follow.
 */
public interface GeomFeatureObserver extends NamedEntityObserver<GeomFeature> {
}
