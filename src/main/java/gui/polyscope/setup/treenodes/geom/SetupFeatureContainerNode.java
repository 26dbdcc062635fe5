package gui.polyscope.setup.treenodes.geom;

import com.ur.polyscope.viewfacade.installation.InstallationComponent;
import com.ur.polyscope.visualizer.geom.GeomFeature;

import gui.geom.BaseView;
import gui.geom.CameraView;
import gui.geom.ToolView;
import gui.geom.WorldTransform;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.inject.Inject;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The installation's geometric features: the base and the tool first, then the features the user
 * made (with their hidden sub-points), and apart from the tree the world the robot is mounted in.
 */
@SuppressWarnings("serial")
public class SetupFeatureContainerNode extends DefaultMutableTreeNode implements InstallationComponent {
    private final BaseView baseView;
    private final ToolView toolView;
    private CameraView cameraView;
    private WorldTransform worldTransform;
    private transient DefaultTreeModel treeModel;

    @Inject
    public SetupFeatureContainerNode(BaseView baseView, ToolView toolView) {
        this.baseView = baseView;
        this.toolView = toolView;
        add(baseView);
        add(toolView);
    }

    @Override
    public Class<?> getType() {
        return SetupFeatureContainerNode.class;
    }

    public BaseView getBaseViewFeature() {
        return baseView;
    }

    public ToolView getToolViewFeature() {
        return toolView;
    }

    public boolean hasWorldTransform() {
        return worldTransform != null;
    }

    public WorldTransform getWorldTransform() {
        return worldTransform;
    }

    public CameraView getCameraView() {
        return cameraView;
    }

    public void setWorldFeatures(CameraView cameraView, WorldTransform worldTransform) {
        this.cameraView = cameraView;
        this.worldTransform = worldTransform;
    }

    /**
     * Every feature in the tree, sub-points included.
     */
    public List<GeomFeature> getAllGeomNodes() {
        return getUniqueGeomNodes(true);
    }

    /**
     * Every feature once, in tree order; hidden sub-points only when asked for.
     */
    public List<GeomFeature> getUniqueGeomNodes(boolean includeHiddenSubFeatures) {
        List<GeomFeature> result = new ArrayList<GeomFeature>();
        Enumeration<?> nodes = preorderEnumeration();
        while (nodes.hasMoreElements()) {
            Object each = nodes.nextElement();
            if (each instanceof GeomFeature && !result.contains(each)
                    && (includeHiddenSubFeatures || !((GeomFeature) each).isHiddenSubFeature())) {
                result.add((GeomFeature) each);
            }
        }
        return result;
    }

    /**
     * The named features: all but hidden sub-points.
     */
    public List<GeomFeature> getAllGeomFeatures() {
        return getUniqueGeomNodes(false);
    }

    /**
     * The features the user made, that is the children after the base and the tool.
     */
    public List<GeomFeature> getUserFeatures() {
        List<GeomFeature> result = new ArrayList<GeomFeature>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != baseView && getChildAt(i) != toolView) {
                result.add((GeomFeature) getChildAt(i));
            }
        }
        return result;
    }

    public DefaultTreeModel getTreeModel() {
        if (treeModel == null) {
            treeModel = new DefaultTreeModel(this);
        }
        return treeModel;
    }

    @Override
    public String toString() {
        return "Features";
    }
}
