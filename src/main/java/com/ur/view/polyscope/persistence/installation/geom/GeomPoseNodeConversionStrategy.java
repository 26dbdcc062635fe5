/*
 * Writes a point as a GeomPoseNode node inside the caller's node, with name, the common flags, a
 * defined flag and three comma-separated number lists: joint positions, pose and TCP offset.
 * Reading enters that child and creates the point from its name and id. It always reads the TCP
 * offset and sets the position only when the point was written as defined. A node named after the
 * class is the older layout; there only name and flags are read, from its children.
 */
package com.ur.view.polyscope.persistence.installation.geom;

import com.ur.view.polyscope.persistence.PersistReader;
import com.ur.view.polyscope.persistence.PersistWriter;

import gui.geom.GeomFeatureFactory;
import gui.polyscope.setup.treenodes.geom.GeomPoseNode;

import java.util.UUID;

import javax.inject.Inject;

/**
 * Writes a point as a GeomPoseNode node inside the node the caller started, and reads it back
 * from there. A point written before 3.0 is the caller's node itself, named by the class.
 */
public class GeomPoseNodeConversionStrategy extends BaseGeomConversionStrategy<GeomPoseNode> {
    static final String NODE = "GeomPoseNode";
    static final String OLD_NODE = "gui.polyscope.setup.treenodes.geom.GeomPoseNode";
    private static final String NAME = "name";
    private static final String DEFINED = "defined";
    private static final String Q = "q";
    private static final String POSE = "pose";
    private static final String TCP_OFFSET = "tcpOffset";

    private final GeomFeatureFactory factory;

    @Inject
    public GeomPoseNodeConversionStrategy(GeomFeatureFactory factory) {
        super(GeomPoseNode.class);
        this.factory = factory;
    }

    @Override
    public void marshal(GeomPoseNode point, PersistWriter writer) {
        writer.startNode(NODE);
        writer.addAttribute(NAME, point.getName());
        writeGeomFeature(point, writer);
        // Stored as the negation of isUndefined; reading sets a position only when this reads
        // true.
        writer.addAttribute(DEFINED, !point.isUndefined());
        // q, pose and tcpOffset are written even for an undefined point; the reader ignores q and
        // pose in that case.
        writer.addAttribute(Q, toText(point.getJointPositionVector()));
        writer.addAttribute(POSE, toText(point.getPose().toArray()));
        writer.addAttribute(TCP_OFFSET, toText(point.getTcpOffset().toArray()));
        writer.endNode();
    }

    @Override
    public GeomPoseNode unmarshal(PersistReader reader) {
        // Older layout: the current node is the point itself; its position is not read, only name
        // and flags.
        if (reader.isNode(OLD_NODE)) {
            GeomPoseNode point = factory.createPoseNode();
            while (reader.hasMoreNodes()) {
                reader.moveToChildNode();
                pre3_0_GeomBase(reader, point);
                reader.moveToParentNode();
            }
            return point;
        }
        reader.moveToChildNode();
        try {
            // A missing id gets a new random UUID; readGeomFeature keeps it, because it rereads
            // the same attribute.
            GeomPoseNode point = factory.createPoseNode(reader.getStringAttribute(NAME), reader.getUUIDAttribute(ID, UUID.randomUUID()));
            readGeomFeature(point, reader);
            // readGeomFeature cleared the ignore flag at its end, so it is raised again here for
            // the offset and position.
            point.setIgnoreChanges(true);
            point.setTcpOffset(toPose(reader.getStringAttribute(TCP_OFFSET)));
            // A missing "defined" attribute reads as false, which leaves the point without a
            // position.
            if (reader.getBooleanAttribute(DEFINED, false)) {
                point.setPosition(toJointPositionVector(reader.getStringAttribute(Q)), toPose(reader.getStringAttribute(POSE)));
            }
            point.setIgnoreChanges(false);
            return point;
        } finally {
            // Returns to the caller's node even when an attribute fails to parse.
            reader.moveToParentNode();
        }
    }
}
