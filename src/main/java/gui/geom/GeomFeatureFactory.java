package gui.geom;

import gui.polyscope.setup.treenodes.geom.GeomLineNode;
import gui.polyscope.setup.treenodes.geom.GeomPlaneNode;
import gui.polyscope.setup.treenodes.geom.GeomPoseNode;

import java.util.UUID;

import javax.inject.Inject;

/**
 * Makes geometric features. New lines get their two points as visible sub-features, each taught on
 * its own; new planes get their hidden, not joggable sub-points, taught together by the plane
 * wizard. Those made with a name and id (as a file is read) get none, as the reader adds them.
 */
public class GeomFeatureFactory {

    @Inject
    public GeomFeatureFactory() {
    }

    public GeomPoseNode createPoseNode() {
        return new GeomPoseNode();
    }

    /**
     * A point; a hidden one is a sub-point of another feature and then never joggable.
     */
    public GeomPoseNode createPoseNode(boolean hiddenSubFeature, boolean ignoreChanges) {
        GeomPoseNode result = new GeomPoseNode();
        result.setHiddenSubFeature(hiddenSubFeature);
        result.setIgnoreChanges(ignoreChanges);
        if (hiddenSubFeature) {
            result.setJoggableEnabled(false);
        }
        return result;
    }

    public GeomPoseNode createPoseNode(String name, UUID id) {
        GeomPoseNode result = new GeomPoseNode();
        result.setName(name);
        result.setId(id);
        return result;
    }

    public GeomLineNode createLineNode() {
        GeomLineNode result = new GeomLineNode();
        result.add(createPoseNode(false, false));
        result.add(createPoseNode(false, false));
        return result;
    }

    public GeomLineNode createLineNode(String name, UUID id) {
        GeomLineNode result = new GeomLineNode();
        result.setName(name);
        result.setId(id);
        return result;
    }

    public GeomPlaneNode createPlaneNode() {
        GeomPlaneNode result = new GeomPlaneNode();
        for (int i = 0; i < 3; i++) {
            result.add(createPoseNode(true, false));
        }
        return result;
    }

    public GeomPlaneNode createPlaneNode(String name, UUID id) {
        GeomPlaneNode result = new GeomPlaneNode();
        result.setName(name);
        result.setId(id);
        return result;
    }
}
