/*
 * Reads and writes the 3.1 installation layout through the RobotInstallationConverterStrategy_v3_1
 * base. The injected IO conversion parts, contributions provider, geometry strategies and other
 * services are all passed to the base; this class keeps only the container provider. Its single
 * override builds, per installation, a SetupFeatureContainerNodeConversionStrategy that shares the
 * inherited pose, line and plane strategies, so features read from a file go into that
 * installation.
 */
package com.ur.view.polyscope.persistence.installation;

import com.ur.view.gui.ViewContext;
import com.ur.view.io.IOService;
import com.ur.view.io.IOServiceConversionStrategy;
import com.ur.view.polyscope.module.InstallationContributionsProvider;
import com.ur.view.polyscope.persistence.installation.geom.GeomLineNodeConversionStrategy;
import com.ur.view.polyscope.persistence.installation.geom.GeomPlaneNodeConversionStrategy;
import com.ur.view.polyscope.persistence.installation.geom.GeomPoseNodeConversionStrategy;
import com.ur.view.polyscope.persistence.installation.geom.SetupFeatureContainerNodeConversionStrategy;

import gui.geom.BaseView;
import gui.geom.GeomFeatureFactory;
import gui.installation.RobotInstallation;
import gui.installation.services.RobotInstallationCreator;
import gui.polyscope.setup.treenodes.geom.SetupFeatureContainerNode;

import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Reads and writes installations with the root "Installation"; the features go into the
 * installation read.
 */
public class DefaultRobotInstallationConverterStrategy_v3_1 extends RobotInstallationConverterStrategy_v3_1 {
    /**
     * Not used directly here; it is passed to every container strategy built below.
     */
    private final Provider<SetupFeatureContainerNode> containerProvider;

    /**
     * Compared with the 3.0 reader, the injector adds IO conversion parts and a contributions
     * provider and has no set of component providers; everything is forwarded to the base.
     */
    @Inject
    public DefaultRobotInstallationConverterStrategy_v3_1(Set<IOServiceConversionStrategy.IOConversionPart> ioConversionParts, BaseView baseFeature,
            RobotInstallationCreator factory, IOService ioService, GeomFeatureFactory entityFactory,
            InstallationContributionsProvider contributionsProvider, GeomPoseNodeConversionStrategy poseNodeConversionStrategy,
            GeomLineNodeConversionStrategy lineNodeConversionStrategy, GeomPlaneNodeConversionStrategy planeNodeConversionStrategy,
            ViewContext viewContext, Provider<SetupFeatureContainerNode> containerProvider) {
        super(ioConversionParts, baseFeature, factory, ioService, entityFactory, contributionsProvider, poseNodeConversionStrategy,
                lineNodeConversionStrategy, planeNodeConversionStrategy, viewContext);
        this.containerProvider = containerProvider;
    }

    @Override
    SetupFeatureContainerNodeConversionStrategy getSetupFeatureContainerNodeConversionStrategy(RobotInstallation installation) {
        // A new strategy per call, tied to the installation given, using the same geometry
        // strategies the base holds.
        return new SetupFeatureContainerNodeConversionStrategy(installation, containerProvider, poseNodeConversionStrategy,
                lineNodeConversionStrategy, planeNodeConversionStrategy);
    }
}
