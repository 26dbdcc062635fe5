/*
 * Changes the current installation's feature tree and tells installation state listeners
 * afterwards. Adding gives the feature and its visible direct children unique registered names,
 * then appends the feature through the container's tree model; removing detaches it through the
 * same model. Both methods look the installation up on each call, so they always work on whichever
 * installation is current.
 */
package gui.polyscope.setup.treenodes;

import com.ur.domain.services.NamingService;
import com.ur.polyscope.viewfacade.installation.InstallationStateListener;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;

import gui.installation.RobotInstallationLookupService;
import gui.polyscope.setup.treenodes.geom.SetupFeatureContainerNode;

import javax.inject.Inject;

/**
 * Adds features to and removes them from the current installation's feature tree.
 */
public class SetupTreeContainer {
    private final RobotInstallationLookupService lookupService;
    private final NamingService namingService;

    @Inject
    public SetupTreeContainer(RobotInstallationLookupService lookupService, NamingService namingService) {
        this.lookupService = lookupService;
        this.namingService = namingService;
    }

    /**
     * A new feature, and each of its visible sub-features (a line's points), takes a name no other
     * entity has.
     */
    public void addGeomFeature(GeomFeature feature) {
        // The feature is named before its sub-features.
        registerUniqueName(feature);
        // Only direct children are looked at; deeper descendants keep their names.
        for (int i = 0; i < feature.getChildCount(); i++) {
            GeomFeature subFeature = (GeomFeature) feature.getChildAt(i);
            if (!subFeature.isHiddenSubFeature()) {
                registerUniqueName(subFeature);
            }
        }
        // Expects a current installation with a feature container.
        SetupFeatureContainerNode container = lookupService.getInstallation().getFeatureContainer();
        // Inserting through the tree model lets its listeners see the change; index
        // getChildCount() appends after the base, the tool and earlier features.
        container.getTreeModel().insertNodeInto(feature, container, container.getChildCount());
        fireModified();
    }

    private void registerUniqueName(GeomFeature feature) {
        // The unique name is set before registering, so later calls treat it as taken.
        feature.setName(namingService.makeUniqueName(feature.getClass(), feature.getName()));
        namingService.registerNamedEntity(feature);
    }

    public void removeGeomFeature(GeomFeature feature) {
        // A feature without a parent is skipped and no event is sent, so removing it twice removes
        // it once.
        if (feature.getParent() != null) {
            // Removal goes through the model so its listeners learn of it, whatever the feature's
            // parent is.
            lookupService.getInstallation().getFeatureContainer().getTreeModel().removeNodeFromParent(feature);
            fireModified();
        }
    }

    private void fireModified() {
        // Sent after the tree has changed, so listeners see the new state.
        EventNotificationService.notify(InstallationStateListener.class, new NotificationStrategy<InstallationStateListener>() {
            @Override
            public void notify(InstallationStateListener listener) {
                listener.installationModified();
            }
        });
    }
}
