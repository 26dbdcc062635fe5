package gui.geom;

import gui.tools.LanguagePack;

import java.util.UUID;

/**
 * The base feature: the robot's base frame, fixed at the identity transform.
 */
@SuppressWarnings("serial")
public class BaseView extends JoggableGeomFeature {
    private static final UUID BASE_VIEW_ID = UUID.fromString("7c2c3a1e-30a6-4c8d-9a39-3b1d0c7b4a10");

    public BaseView() {
        setId(BASE_VIEW_ID);
        setName(getStandardName());
        recalculateTransform();
    }

    public static String getFeatureClassName() {
        return "Base";
    }

    public static String getStandardName() {
        return "Joint_0_name";
    }

    /**
     * The standard name is a text key: the feature shows its text.
     */
    @Override
    public String toString() {
        return LanguagePack.getText(getName());
    }

    @Override
    public void recalculateTransform() {
        setNewTransform(new javax.media.j3d.Transform3D());
    }
}
