/*
 * Converts a plane feature node to and from the persistence tree: its name, its user-points flag,
 * the shared geometry feature data, its three child pose nodes and, when the flag is set, three
 * user-defined points. Each point is written under its own named element by delegating to a
 * pose-node strategy supplied by a subclass, and read back in the same order through the
 * subclass's readGeomPoseNode. unmarshal recognizes an older layout by its fully qualified
 * class-name element and passes it to pre_3_0, which walks the children through the base-class
 * reader.
 */
package com.ur.view.polyscope.persistence.installation.geom;

import com.ur.view.polyscope.persistence.PersistReader;
import com.ur.view.polyscope.persistence.PersistWriter;

import gui.geom.GeomFeatureFactory;
import gui.polyscope.setup.treenodes.geom.GeomPlaneNode;
import gui.polyscope.setup.treenodes.geom.GeomPoseNode;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

public abstract class GeomPlaneNodeConversionStrategy extends BaseGeomConversionStrategy<GeomPlaneNode> {

    /**
     * These strings are attribute and element names in stored files; changing one stops existing
     * files from reading back.
     */
    private static final String NAME = "name";
    private static final String ID = "id";
    private static final String FIRST_POINT = "firstPoint";
    private static final String SECOND_POINT = "secondPoint";
    private static final String THIRD_POINT = "thirdPoint";
    private static final String USER_HAS_POINTS = "userHasPoints";
    private static final String USER_FIRST_POINT = "userFirstPoint";
    private static final String USER_SECOND_POINT = "userSecondPoint";
    private static final String USER_THIRD_POINT = "userThirdPoint";
    final GeomFeatureFactory entityFactory;

    @Inject
    public GeomPlaneNodeConversionStrategy(GeomFeatureFactory entityFactory) {
        super(GeomPlaneNode.class);
        this.entityFactory = entityFactory;
    }

    abstract GeomPoseNodeConversionStrategy getGeomPoseNodeConversionStrategy();

    /**
     * Must read exactly one pose node; unmarshal calls it three or six times in the order marshal
     * wrote them.
     */
    abstract GeomPoseNode readGeomPoseNode(PersistReader persistReader);

    @Override
    public void marshal(GeomPlaneNode toPersist, PersistWriter persistWriter) {
        persistWriter.startNode("GeomPlaneNode");
        persistWriter.addAttribute(NAME, toPersist.getName());
        // The flag is written before any points so that the reader knows whether three user points
        // follow the three child points.
        persistWriter.addAttribute(USER_HAS_POINTS, toPersist.getHasUserPoints());


        writeGeomFeature(toPersist, persistWriter);
        // Requires at least three children, each a GeomPoseNode, or the cast or index lookup
        // fails.
        writeGeomNodePoint(persistWriter, toPersist, FIRST_POINT, (GeomPoseNode) toPersist.getChildAt(0));
        writeGeomNodePoint(persistWriter, toPersist, SECOND_POINT, (GeomPoseNode) toPersist.getChildAt(1));
        writeGeomNodePoint(persistWriter, toPersist, THIRD_POINT, (GeomPoseNode) toPersist.getChildAt(2));

        if (toPersist.getHasUserPoints()) {
            // When the flag is true, the user point list must hold at least three entries.
            writeGeomNodePoint(persistWriter, toPersist, USER_FIRST_POINT, toPersist.getUserPoints().get(0));
            writeGeomNodePoint(persistWriter, toPersist, USER_SECOND_POINT, toPersist.getUserPoints().get(1));
            writeGeomNodePoint(persistWriter, toPersist, USER_THIRD_POINT, toPersist.getUserPoints().get(2));
        }

        persistWriter.endNode();
    }

    @Override
    public GeomPlaneNode unmarshal(PersistReader persistReader) {

        GeomPlaneNode geomPlaneNode;
        // Only the older format uses the full class name as its element name.
        if (persistReader.isNode("gui.polyscope.setup.treenodes.geom.GeomPlaneNode")) {
            geomPlaneNode = entityFactory.createPlaneNode();
            pre_3_0(persistReader, geomPlaneNode);

        } else {
            // Steps into the plane element; the matching moveToParentNode at the end restores the
            // reader's position for the caller.
            persistReader.moveToChildNode();
            // A missing id yields a fresh random UUID, and a missing userHasPoints attribute
            // defaults to false, so no user points are read.
            geomPlaneNode = entityFactory.createPlaneNode(persistReader.getStringAttribute(NAME), persistReader.getUUIDAttribute(ID, UUID.randomUUID()));
            geomPlaneNode.setHasUserPoints(persistReader.getBooleanAttribute(USER_HAS_POINTS, false));

            readGeomFeature(geomPlaneNode, persistReader);

            // The first, second and third child points are read in the order marshal wrote them.
            geomPlaneNode.add(readGeomPoseNode(persistReader));
            geomPlaneNode.add(readGeomPoseNode(persistReader));
            geomPlaneNode.add(readGeomPoseNode(persistReader));

            if (geomPlaneNode.getHasUserPoints()) {
                List<GeomPoseNode> userPoints = new ArrayList<>();
                userPoints.add(readGeomPoseNode(persistReader));
                userPoints.add(readGeomPoseNode(persistReader));
                userPoints.add(readGeomPoseNode(persistReader));
                geomPlaneNode.setUserPoints(userPoints);
            }

            persistReader.moveToParentNode();
        }

        return geomPlaneNode;
    }

    /**
     * Wraps the pose node's own output in an element named after the point, such as firstPoint.
     */
    private void writeGeomNodePoint(PersistWriter persistWriter, GeomPlaneNode toPersist, String pointName, GeomPoseNode point) {
        persistWriter.startNode(pointName);
        getGeomPoseNodeConversionStrategy().marshal(point, persistWriter);
        persistWriter.endNode();
    }

    /**
     * Loops over every child of the old element, moving into and back out of each one so the
     * reader stays balanced; nested plane nodes are skipped and every other child goes to the
     * base-class reader.
     */
    private void pre_3_0(PersistReader persistReader, GeomPlaneNode geomPlaneNode) {
        while (persistReader.hasMoreNodes()) {
            persistReader.moveToChildNode();
            if (persistReader.isNode("gui.polyscope.setup.treenodes.geom.GeomPlaneNode")) {
                // Nested plane nodes in pre 3.0 files are skipped
            } else {
                super.pre3_0_GeomBase(persistReader, geomPlaneNode);
            }
            persistReader.moveToParentNode();
        }
    }
}
