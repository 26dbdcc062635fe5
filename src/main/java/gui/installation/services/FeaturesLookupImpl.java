/*
 * Gives the feature container of whatever installation the injected site holds at the time of each
 * call, so a swapped installation is seen without rebuilding this lookup.
 */
package gui.installation.services;

import com.ur.polyscope.visualizer.viewfacade.FeaturesLookup;

import gui.configuration.RobotInstallationSite;
import gui.polyscope.setup.treenodes.geom.SetupFeatureContainerNode;

import javax.inject.Inject;

/**
 * The features of the current installation.
 */
public class FeaturesLookupImpl implements FeaturesLookup {
    private final RobotInstallationSite site;

    @Inject
    public FeaturesLookupImpl(RobotInstallationSite site) {
        this.site = site;
    }

    @Override
    public SetupFeatureContainerNode getFeatureContainer() {
        // Returns null instead of failing while the site holds no installation.
        return site.getInstallation() == null ? null : site.getInstallation().getFeatureContainer();
    }
}
