/*
 * Wraps an XStream HierarchicalStreamReader as a cursor that stands on one node at a time. Every
 * value and attribute getter reads the node the cursor is on, so each moveToChildNode must be
 * paired with a moveToParentNode. Scalar getters parse the node's text. Array getters visit each
 * child and end back on the node they started from. convertContainedValue picks a strategy from
 * the shared ConversionStrategies by node name, then by type, and otherwise falls back to an
 * XStream TreeUnmarshaller built once over the same stream. The strategies, this cursor and the
 * unmarshaller share one stream position, so a strategy called from here moves the cursor too.
 */
package com.ur.view.polyscope.persistence;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.core.TreeUnmarshaller;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.mapper.CannotResolveClassException;

import gui.program.Options;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The program's reader over XStream's hierarchical reader. It stands on one node at a time;
 * values and attributes are read from that node, and contained values are read by the strategy
 * the node's name (or the asked type) selects, or by XStream's own converters.
 */
public class PersistReader {

    /**
     * Attribute name shared with PersistWriter.createNodeWithValueAttribute; writer and reader
     * must agree on it for boolean arrays to round-trip.
     */
    static final String VALUE = "value";

    private final HierarchicalStreamReader reader;
    private final XStream xstream;
    private final ConversionStrategies strategies;
    private final TreeUnmarshaller unmarshaller;

    public PersistReader(HierarchicalStreamReader reader, XStream xstream, ConversionStrategies strategies) {
        this.reader = reader;
        this.xstream = xstream;
        this.strategies = strategies;
        // Built with a null root over the same stream reader, so convertAnother reads from
        // whatever node this cursor stands on when it is called.
        this.unmarshaller = new TreeUnmarshaller(null, reader, xstream.getConverterLookup(), xstream.getMapper());
    }

    public String getNodeName() {
        return reader.getNodeName();
    }

    public boolean isNode(String name) {
        return name.equals(reader.getNodeName());
    }

    public boolean hasMoreNodes() {
        return reader.hasMoreChildren();
    }

    public void moveToChildNode() {
        reader.moveDown();
    }

    public void moveToParentNode() {
        reader.moveUp();
    }

    public String getStringValue() {
        return reader.getValue();
    }

    public boolean getBooleanValue() {
        // Boolean.parseBoolean returns true only for "true" in any case, so any other text,
        // including a typo, reads as false instead of failing.
        return Boolean.parseBoolean(reader.getValue().trim());
    }

    public int getIntegerValue() {
        // Integer.parseInt throws NumberFormatException for text such as "" or "1.5"; trim only
        // strips surrounding whitespace first.
        return Integer.parseInt(reader.getValue().trim());
    }

    public double getDoubleValue() {
        return Double.parseDouble(reader.getValue().trim());
    }

    public String[] getStringArrayValue() {
        // Each child node contributes its text in document order; the children's names are not
        // checked.
        List<String> values = childValues();
        return values.toArray(new String[values.size()]);
    }

    public double[] getDoubleArrayValue() {
        List<String> values = childValues();
        double[] result = new double[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = Double.parseDouble(values.get(i).trim());
        }
        return result;
    }

    public int[] getIntegerArrayValue() {
        List<String> values = childValues();
        int[] result = new int[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = Integer.parseInt(values.get(i).trim());
        }
        return result;
    }

    public boolean[] getBooleanArrayValue() {
        return toBooleans(childValues());
    }

    /**
     * Reads the array that PersistWriter.createNodeWithValueAttribute wrote.
     */
    public boolean[] getBooleanArrayValueAttribute() {
        String text = reader.getAttribute(VALUE);
        List<String> values = new ArrayList<String>();
        // A missing or empty attribute yields an empty array; "true,false,true" yields {true,
        // false, true}.
        if (text != null && !text.isEmpty()) {
            for (String each : text.split(",")) {
                values.add(each);
            }
        }
        return toBooleans(values);
    }

    public Options getOptionsValue() {
        return convertContainedValue(null, Options.class);
    }

    public String getStringAttribute(String name) {
        return reader.getAttribute(name);
    }

    public int getIntegerAttribute(String name) {
        // Unlike the overloads that take a default, a missing attribute reaches parseInt as null,
        // which throws NumberFormatException.
        return Integer.parseInt(reader.getAttribute(name));
    }

    public boolean getBooleanAttribute(String name) {
        // parseBoolean(null) is false, so a missing attribute reads as false.
        return Boolean.parseBoolean(reader.getAttribute(name));
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        String value = reader.getAttribute(name);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public <E extends Enum<E>> E getEnumAttribute(String name, Class<E> type) {
        // Enum.valueOf throws IllegalArgumentException for a name that is not one of the
        // constants, and NullPointerException when the attribute is missing.
        return Enum.valueOf(type, reader.getAttribute(name));
    }

    public <E extends Enum<E>> E getEnumAttribute(String name, Class<E> type, E defaultValue) {
        String value = reader.getAttribute(name);
        return value == null ? defaultValue : Enum.valueOf(type, value);
    }

    public UUID getUUIDAttribute(String name, UUID defaultValue) {
        String value = reader.getAttribute(name);
        // Only a missing attribute falls back to the default; malformed text makes UUID.fromString
        // throw IllegalArgumentException.
        return value == null ? defaultValue : UUID.fromString(value);
    }

    public <T> T convertContainedValue(Class<T> type) {
        return convertContainedValue(null, type);
    }

    /**
     * Reads a value of the given type from the current node: by the strategy whose alias is the
     * node's name, else by the strategy for the type, else by XStream (with the type the node's
     * name resolves to when that is a subtype).
     */
    public <T> T convertContainedValue(Object parent, Class<T> type) {
        // The node's name is tried first, so the node itself can choose its strategy; the asked
        // type is used only when no alias matches.
        ConversionStrategy<T> strategy = strategies.forNodeName(getNodeName(), type);
        if (strategy == null) {
            strategy = strategies.forType(type);
        }
        if (strategy != null) {
            return strategy.unmarshal(this);
        }
        // type.cast throws ClassCastException if XStream returns an object that is not of the
        // asked type.
        return type.cast(unmarshaller.convertAnother(parent, resolve(type)));
    }

    public <T> T convertContainedValue(Object parent, Class<T> type, ConversionStrategy<? extends T> strategy) {
        // parent and type are not used; the given strategy reads straight from the current node.
        return strategy.unmarshal(this);
    }

    private Class<?> resolve(Class<?> type) {
        try {
            // Example: a node named "gui.polyscope.setup.treenodes.geom.GeomPoseNode" read as
            // Object resolves to that class, because Object is assignable from it. A name mapping
            // to an unrelated class is ignored, and the asked type is kept.
            Class<?> named = xstream.getMapper().realClass(getNodeName());
            if (type.isAssignableFrom(named)) {
                return named;
            }
        } catch (CannotResolveClassException e) {
            // the node's name is no class: the asked type is read
        }
        return type;
    }

    /**
     * Moving down and back up once per child leaves the cursor on the starting node with all its
     * children consumed.
     */
    private List<String> childValues() {
        List<String> values = new ArrayList<String>();
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            values.add(reader.getValue());
            reader.moveUp();
        }
        return values;
    }

    private static boolean[] toBooleans(List<String> values) {
        boolean[] result = new boolean[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = Boolean.parseBoolean(values.get(i).trim());
        }
        return result;
    }
}
