/*
 * Gives the base plane strategy the injected point strategy and reads each plane point from the
 * next child of the current node. After the base unmarshal, the plane's transform is recalculated
 * once all points are in place.
 */
package com.ur.view.polyscope.persistence.installation.geom;

import com.ur.view.polyscope.persistence.PersistReader;

import gui.geom.GeomFeatureFactory;
import gui.polyscope.setup.treenodes.geom.GeomPlaneNode;
import gui.polyscope.setup.treenodes.geom.GeomPoseNode;

import javax.inject.Inject;

/**
 * Plane conversion whose points are read by the point strategy, each from the node named after
 * it.
 */
public class DefaultGeomPlaneNodeConversionStrategy extends GeomPlaneNodeConversionStrategy {
    private final GeomPoseNodeConversionStrategy poseStrategy;

    @Inject
    public DefaultGeomPlaneNodeConversionStrategy(GeomFeatureFactory entityFactory, GeomPoseNodeConversionStrategy poseStrategy) {
        super(entityFactory);
        this.poseStrategy = poseStrategy;
    }

    @Override
    GeomPoseNodeConversionStrategy getGeomPoseNodeConversionStrategy() {
        return poseStrategy;
    }

    @Override
    GeomPoseNode readGeomPoseNode(PersistReader persistReader) {
        // Each call enters the next unread child, so successive calls read the point nodes in
        // document order. The finally block returns to the plane's node even when reading a point
        // fails.
        persistReader.moveToChildNode();
        try {
            return poseStrategy.unmarshal(persistReader);
        } finally {
            persistReader.moveToParentNode();
        }
    }

    @Override
    public GeomPlaneNode unmarshal(PersistReader persistReader) {
        GeomPlaneNode plane = super.unmarshal(persistReader);
        // Done once, after the base has read every point, so the transform reflects the complete
        // plane.
        plane.recalculateTransform();
        return plane;
    }
}
