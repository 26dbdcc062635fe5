/*
 * Converts a setup feature container to and from the persistence tree. marshal writes the two
 * mounting angles as attributes when the container has a world transform. It then writes a Base
 * child, a Tool child and one child per user pose, line or plane feature, handing each feature to
 * its matching strategy. unmarshal takes the installation's container when there is one, or else a
 * fresh one from the provider. It empties that container's user features, rebuilds the world
 * transform from the attributes and reads the children in whatever order they appear. Every
 * startNode is paired with endNode, and every moveToChildNode with moveToParentNode.
 */
package com.ur.view.polyscope.persistence.installation.geom;

import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.view.polyscope.persistence.ConversionStrategyTemplate;
import com.ur.view.polyscope.persistence.PersistReader;
import com.ur.view.polyscope.persistence.PersistWriter;
import com.ur.view.polyscope.persistence.installation.InstallationComponentConversionStrategy;

import gui.geom.CameraView;
import gui.geom.WorldTransform;
import gui.installation.RobotInstallation;
import gui.polyscope.setup.treenodes.geom.GeomLineNode;
import gui.polyscope.setup.treenodes.geom.GeomPlaneNode;
import gui.polyscope.setup.treenodes.geom.GeomPoseNode;
import gui.polyscope.setup.treenodes.geom.SetupFeatureContainerNode;

import java.util.Collections;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Writes the features of an installation into the current node: the mounting angles of the
 * world as attributes, the base and the tool, then each feature the user made inside a node named
 * by its kind. Reading fills the given installation's container (or a new one).
 */
public class SetupFeatureContainerNodeConversionStrategy extends ConversionStrategyTemplate<SetupFeatureContainerNode>
        implements InstallationComponentConversionStrategy<SetupFeatureContainerNode> {
    /**
     * Attribute names on the container node. marshal writes both or neither, and unmarshal checks
     * only the base angle to decide whether both are there.
     */
    private static final String MOUNTING_BASE_ANGLE = "mountingBaseAngle";
    private static final String MOUNTING_TILT_ANGLE = "mountingTiltAngle";
    /**
     * Child node names; a pose feature is written under the name Point.
     */
    private static final String BASE = "Base";
    private static final String TOOL = "Tool";
    private static final String POINT = "Point";
    private static final String LINE = "Line";
    private static final String PLANE = "Plane";

    /**
     * Null when built through the injected constructor; unmarshal then always takes a container
     * from the provider and registers it with no installation.
     */
    private final RobotInstallation installation;
    private final Provider<SetupFeatureContainerNode> containerProvider;
    private final GeomPoseNodeConversionStrategy poseStrategy;
    private final GeomLineNodeConversionStrategy lineStrategy;
    private final GeomPlaneNodeConversionStrategy planeStrategy;

    @Inject
    public SetupFeatureContainerNodeConversionStrategy(Provider<SetupFeatureContainerNode> containerProvider,
            GeomPoseNodeConversionStrategy poseStrategy, GeomLineNodeConversionStrategy lineStrategy,
            GeomPlaneNodeConversionStrategy planeStrategy) {
        // The injected path has no installation, so unmarshal returns a new container and changes
        // nothing else.
        this(null, containerProvider, poseStrategy, lineStrategy, planeStrategy);
    }

    public SetupFeatureContainerNodeConversionStrategy(RobotInstallation installation, Provider<SetupFeatureContainerNode> containerProvider,
            GeomPoseNodeConversionStrategy poseStrategy, GeomLineNodeConversionStrategy lineStrategy,
            GeomPlaneNodeConversionStrategy planeStrategy) {
        super(SetupFeatureContainerNode.class);
        this.installation = installation;
        this.containerProvider = containerProvider;
        this.poseStrategy = poseStrategy;
        this.lineStrategy = lineStrategy;
        this.planeStrategy = planeStrategy;
    }

    @Override
    public Map<String, Class<? extends SetupFeatureContainerNode>> getClassAliases(boolean forMarshalling) {
        // One alias for both directions, whatever forMarshalling is.
        return Collections.<String, Class<? extends SetupFeatureContainerNode>>singletonMap("SetupFeatureContainerNode", SetupFeatureContainerNode.class);
    }

    @Override
    public void marshal(SetupFeatureContainerNode container, PersistWriter writer) {
        if (container.hasWorldTransform()) {
            writer.addAttribute(MOUNTING_BASE_ANGLE, container.getWorldTransform().getMountingBaseAngle());
            writer.addAttribute(MOUNTING_TILT_ANGLE, container.getWorldTransform().getMountingTiltAngle());
        }
        writer.startNode(BASE);
        BaseGeomConversionStrategy.writeGeomFeature(container.getBaseViewFeature(), writer);
        writer.endNode();
        writer.startNode(TOOL);
        BaseGeomConversionStrategy.writeGeomFeature(container.getToolViewFeature(), writer);
        writer.endNode();
        // A feature of any other type reaches the continue before a node is started, so no endNode
        // is written for it and the start and end calls stay paired.
        for (GeomFeature each : container.getUserFeatures()) {
            if (each instanceof GeomPoseNode) {
                writer.startNode(POINT);
                poseStrategy.marshal((GeomPoseNode) each, writer);
            } else if (each instanceof GeomLineNode) {
                writer.startNode(LINE);
                lineStrategy.marshal((GeomLineNode) each, writer);
            } else if (each instanceof GeomPlaneNode) {
                writer.startNode(PLANE);
                planeStrategy.marshal((GeomPlaneNode) each, writer);
            } else {
                continue;
            }
            writer.endNode();
        }
    }

    @Override
    public SetupFeatureContainerNode unmarshal(PersistReader reader) {
        // An installation that exists but holds no container also falls back to the provider.
        SetupFeatureContainerNode container = installation != null && installation.getFeatureContainer() != null
                ? installation.getFeatureContainer() : containerProvider.get();
        // Removing the features the container already holds keeps a reused container from ending
        // up with duplicate features after a second load.
        for (GeomFeature each : container.getUserFeatures()) {
            container.remove(each);
        }
        // The tilt angle is read only when the base angle exists, because marshal writes the pair
        // together.
        String baseAngle = reader.getStringAttribute(MOUNTING_BASE_ANGLE);
        if (baseAngle != null) {
            WorldTransform world = new WorldTransform(Double.parseDouble(baseAngle),
                    Double.parseDouble(reader.getStringAttribute(MOUNTING_TILT_ANGLE)));
            container.setWorldFeatures(new CameraView(world), world);
        }
        // Children are matched by name in any order, and a child with an unknown name is entered
        // and left without being read.
        while (reader.hasMoreNodes()) {
            reader.moveToChildNode();
            if (reader.isNode(BASE)) {
                BaseGeomConversionStrategy.readGeomFeature(container.getBaseViewFeature(), reader);
            } else if (reader.isNode(TOOL)) {
                BaseGeomConversionStrategy.readGeomFeature(container.getToolViewFeature(), reader);
            } else if (reader.isNode(POINT) || reader.isNode(GeomPoseNodeConversionStrategy.OLD_NODE)) {
                container.add(poseStrategy.unmarshal(reader));
            } else if (reader.isNode(LINE) || reader.isNode(GeomLineNodeConversionStrategy.OLD_NODE)) {
                container.add(lineStrategy.unmarshal(reader));
            } else if (reader.isNode(PLANE) || reader.isNode("gui.polyscope.setup.treenodes.geom.GeomPlaneNode")) {
                container.add(planeStrategy.unmarshal(reader));
            }
            // Returns to the container node after each child, whichever branch ran, so that
            // hasMoreNodes keeps walking the siblings.
            reader.moveToParentNode();
        }
        // The container is set on the installation as its component, and the same container is
        // returned.
        if (installation != null) {
            installation.setComponent(container);
        }
        return container;
    }
}
