package com.ur.view.polyscope.persistence;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.core.TreeMarshaller;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * The program's writer over XStream's hierarchical writer: nodes, attributes, and values written
 * by a conversion strategy or, for types without one, by XStream's own converters.
 */
public class PersistWriter {

    private final HierarchicalStreamWriter writer;
    private final XStream xstream;
    private final ConversionStrategies strategies;
    private final TreeMarshaller marshaller;

    public PersistWriter(HierarchicalStreamWriter writer, XStream xstream, ConversionStrategies strategies) {
        this.writer = writer;
        this.xstream = xstream;
        this.strategies = strategies;
        this.marshaller = new TreeMarshaller(writer, xstream.getConverterLookup(), xstream.getMapper());
    }

    public void startNode(String name) {
        writer.startNode(name);
    }

    public void endNode() {
        writer.endNode();
    }

    /**
     * A null value writes no attribute; enums are written by name.
     */
    public void addAttribute(String name, Object value) {
        if (value != null) {
            writer.addAttribute(name, value instanceof Enum ? ((Enum<?>) value).name() : String.valueOf(value));
        }
    }

    public void setValue(String value) {
        writer.setValue(value);
    }

    /**
     * A node holding the given array in its "value" attribute.
     */
    public void createNodeWithValueAttribute(String name, boolean[] values) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            text.append(i == 0 ? "" : ",").append(values[i]);
        }
        startNode(name);
        addAttribute(PersistReader.VALUE, text.toString());
        endNode();
    }

    /**
     * Writes the value into the current node.
     */
    public void writeContainedValue(Object value) {
        ConversionStrategy<Object> strategy = strategies.forValue(value);
        if (strategy != null) {
            strategy.marshal(value, this);
        } else {
            marshaller.convertAnother(value);
        }
    }

    public <T> void writeContainedValue(T value, ConversionStrategy<? super T> strategy) {
        strategy.marshal(value, this);
    }

    /**
     * A node named by the value's alias (or its class), holding the value.
     */
    public void writeNodeWithValue(Object value) {
        String alias = strategies.aliasOf(value.getClass());
        writeNodeWithTypeAndValue(alias != null ? alias : xstream.getMapper().serializedClass(value.getClass()), value);
    }

    public void writeNodeWithTypeAndValue(String nodeName, Object value) {
        startNode(nodeName);
        writeContainedValue(value);
        endNode();
    }
}
