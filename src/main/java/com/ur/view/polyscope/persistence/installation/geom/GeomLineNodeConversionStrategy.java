/*
 * Writes a line as a GeomLineNode node carrying its name and the common feature attributes,
 * followed by firstPoint and secondPoint nodes that each hold a point written by the pose
 * strategy. Reading accepts two layouts. In the older one, the caller's node is the line itself,
 * and only its name and flags are read, from child nodes. Otherwise the reader enters the
 * GeomLineNode child, creates the line from its name and id, and adds each point child in turn. It
 * then returns to the caller's node and recalculates the line's transform.
 */
package com.ur.view.polyscope.persistence.installation.geom;

import com.ur.view.polyscope.persistence.PersistReader;
import com.ur.view.polyscope.persistence.PersistWriter;

import gui.geom.GeomFeatureFactory;
import gui.polyscope.setup.treenodes.geom.GeomLineNode;

import java.util.UUID;

import javax.inject.Inject;

/**
 * Writes a line as a GeomLineNode node holding its two points, inside the node the caller
 * started.
 */
public class GeomLineNodeConversionStrategy extends BaseGeomConversionStrategy<GeomLineNode> {
    static final String OLD_NODE = "gui.polyscope.setup.treenodes.geom.GeomLineNode";
    private static final String NAME = "name";
    /**
     * Index i names point i: getPoint(0) is written under "firstPoint" and getPoint(1) under
     * "secondPoint".
     */
    private static final String[] POINTS = {"firstPoint", "secondPoint"};

    private final GeomFeatureFactory factory;
    private final GeomPoseNodeConversionStrategy poseStrategy;

    @Inject
    public GeomLineNodeConversionStrategy(GeomFeatureFactory factory, GeomPoseNodeConversionStrategy poseStrategy) {
        super(GeomLineNode.class);
        this.factory = factory;
        this.poseStrategy = poseStrategy;
    }

    @Override
    public void marshal(GeomLineNode line, PersistWriter writer) {
        writer.startNode("GeomLineNode");
        writer.addAttribute(NAME, line.getName());
        writeGeomFeature(line, writer);
        for (int i = 0; i < POINTS.length; i++) {
            writer.startNode(POINTS[i]);
            poseStrategy.marshal(line.getPoint(i), writer);
            writer.endNode();
        }
        writer.endNode();
    }

    @Override
    public GeomLineNode unmarshal(PersistReader reader) {
        // Older layout: the current node is the line itself; only name and flags are read from its
        // children, not points.
        if (reader.isNode(OLD_NODE)) {
            GeomLineNode line = factory.createLineNode();
            while (reader.hasMoreNodes()) {
                reader.moveToChildNode();
                pre3_0_GeomBase(reader, line);
                reader.moveToParentNode();
            }
            return line;
        }
        reader.moveToChildNode();
        // A missing id gets a new random UUID; readGeomFeature then rereads the same id attribute,
        // so the id does not change.
        GeomLineNode line = factory.createLineNode(reader.getStringAttribute(NAME), reader.getUUIDAttribute(ID, UUID.randomUUID()));
        readGeomFeature(line, reader);
        while (reader.hasMoreNodes()) {
            reader.moveToChildNode();
            // The pose strategy steps into the GeomPoseNode inside each point node; the wrapper
            // names are not checked, so points are added in document order.
            line.add(poseStrategy.unmarshal(reader));
            reader.moveToParentNode();
        }
        // Returns to the caller's node; without it, the caller's own moveToParentNode would leave
        // the cursor one level too deep.
        reader.moveToParentNode();
        line.recalculateTransform();
        return line;
    }
}
