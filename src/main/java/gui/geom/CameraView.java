/*
 * A feature whose transform mirrors the world transform. recalculateTransform first has the world
 * transform recompute itself, then takes its result, so the view is only current after that call.
 */
package gui.geom;

import com.ur.polyscope.viewfacade.NamedEntity;
import com.ur.polyscope.visualizer.geom.GeomFeature;

/**
 * The view of the world the robot is mounted in: it shows the world transform.
 */
@SuppressWarnings("serial")
public class CameraView extends GeomFeature {
    private final WorldTransform worldTransform;

    public CameraView(WorldTransform worldTransform) {
        this.worldTransform = worldTransform;
        setName(getFeatureClassName());
        recalculateTransform();
    }

    public static String getFeatureClassName() {
        return "View";
    }

    public WorldTransform getWorldTransform() {
        return worldTransform;
    }

    @Override
    public void recalculateTransform() {
        worldTransform.recalculateTransform();
        setNewTransform(worldTransform.getTransform());
    }

    @Override
    public boolean sameAs(NamedEntity other) {
        // Only identity counts, so another view with the same name is not the same.
        return this == other;
    }
}
