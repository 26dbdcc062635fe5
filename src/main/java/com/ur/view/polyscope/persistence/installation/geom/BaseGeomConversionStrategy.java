/*
 * Shared helpers for the geometric feature strategies. writeGeomFeature and readGeomFeature store
 * the common flags as attributes of the feature's node; subclasses call them after starting that
 * node and before writing any child. pre3_0_GeomBase reads the older layout, where each field was
 * its own child node. The text helpers encode number arrays, joint vectors and poses as
 * comma-separated attribute values and parse them back.
 */
package com.ur.view.polyscope.persistence.installation.geom;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.polyscope.visualizer.geom.ViewableGeomFeature;
import com.ur.view.polyscope.persistence.ConversionStrategyTemplate;
import com.ur.view.polyscope.persistence.PersistReader;
import com.ur.view.polyscope.persistence.PersistWriter;

/**
 * What every geometric feature stores: id, variable flag, hidden flag and, for features the view
 * shows, whether its axes are shown and whether it may be jogged. All are attributes of the
 * feature's node, written before its child nodes.
 */
public abstract class BaseGeomConversionStrategy<T extends GeomFeature> extends ConversionStrategyTemplate<T> {
    /**
     * Package-visible because the line and pose strategies also read it when they create a
     * feature.
     */
    static final String ID = "id";
    private static final String VARIABLE = "variable";
    private static final String HIDDEN = "hidden";
    private static final String SHOW_AXES = "showAxes";
    private static final String JOGGABLE = "joggable";

    protected BaseGeomConversionStrategy(Class<T> type) {
        super(type);
    }

    static void writeGeomFeature(GeomFeature feature, PersistWriter writer) {
        // addAttribute skips null values, so a feature without an id writes no id attribute;
        // booleans are written as "true" or "false".
        writer.addAttribute(ID, feature.getId());
        writer.addAttribute(VARIABLE, feature.isVariable());
        writer.addAttribute(HIDDEN, feature.isHiddenSubFeature());
        if (feature instanceof ViewableGeomFeature) {
            writer.addAttribute(SHOW_AXES, ((ViewableGeomFeature) feature).getShowAxes());
            writer.addAttribute(JOGGABLE, ((ViewableGeomFeature) feature).isJoggableEnabled());
        }
    }

    static void readGeomFeature(GeomFeature feature, PersistReader reader) {
        // Every setter below runs while the feature ignores changes; the flag is cleared only
        // after the last field is set.
        feature.setIgnoreChanges(true);
        // A missing id attribute keeps the id the feature already has.
        feature.setId(reader.getUUIDAttribute(ID, feature.getId()));
        // Defaults when an attribute is missing: variable, hidden and showAxes read false;
        // joggable reads true.
        feature.setIsVariable(reader.getBooleanAttribute(VARIABLE, false), false);
        feature.setHiddenSubFeature(reader.getBooleanAttribute(HIDDEN, false));
        if (feature instanceof ViewableGeomFeature) {
            ViewableGeomFeature viewable = (ViewableGeomFeature) feature;
            viewable.setShowAxes(reader.getBooleanAttribute(SHOW_AXES, false));
            viewable.setJoggableEnabled(reader.getBooleanAttribute(JOGGABLE, true));
        }
        feature.setIgnoreChanges(false);
    }

    /**
     * Reads one child node of a feature written before 3.0, where each field was a node.
     */
    protected void pre3_0_GeomBase(PersistReader reader, T feature) {
        // Example: a child "name" with text "Line_1" sets the name. "isVariable" and "variable"
        // both set the variable flag. "showAxes" and "joggableEnabled" apply only to viewable
        // features, and any other child name is ignored.
        if (reader.isNode("name")) {
            feature.setName(reader.getStringValue());
        } else if (reader.isNode("isVariable") || reader.isNode("variable")) {
            feature.setIsVariable(reader.getBooleanValue(), false);
        } else if (reader.isNode("showAxes") && feature instanceof ViewableGeomFeature) {
            ((ViewableGeomFeature) feature).setShowAxes(reader.getBooleanValue());
        } else if (reader.isNode("joggableEnabled") && feature instanceof ViewableGeomFeature) {
            ((ViewableGeomFeature) feature).setJoggableEnabled(reader.getBooleanValue());
        }
    }

    /**
     * Example: {1.0, -2.5} becomes "1.0,-2.5"; an empty array becomes "".
     */
    static String toText(double[] values) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            text.append(i == 0 ? "" : ",").append(values[i]);
        }
        return text.toString();
    }

    static double[] toDoubles(String text) {
        // Inverse of toText. "" splits into one empty part, which parseDouble rejects with
        // NumberFormatException.
        String[] parts = text.split(",");
        double[] result = new double[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = Double.parseDouble(parts[i].trim());
        }
        return result;
    }

    static String toText(JointPositionVector q) {
        // Always NUMBER_OF_JOINTS values, one per joint in index order.
        double[] values = new double[JointPositionVector.NUMBER_OF_JOINTS];
        for (int i = 0; i < values.length; i++) {
            values[i] = q.getJoint(i);
        }
        return toText(values);
    }

    static JointPositionVector toJointPositionVector(String text) {
        JointPositionVector result = new JointPositionVector();
        double[] values = toDoubles(text);
        // Only as many joints are set as there are parsed values; the others keep what a new
        // JointPositionVector holds.
        for (int i = 0; i < values.length; i++) {
            result.setJoint(i, values[i]);
        }
        return result;
    }

    static Pose6d toPose(String text) {
        // The parsed array goes to Pose6d as is; its length is not checked here.
        return new Pose6d(toDoubles(text));
    }
}
