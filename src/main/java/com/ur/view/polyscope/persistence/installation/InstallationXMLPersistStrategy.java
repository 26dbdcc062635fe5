/*
 * Converts a RobotInstallation to and from UTF-8 XML through XStream. The constructor fills one
 * ConversionStrategies registry with every bound component strategy, the Modbus signal and unit
 * strategies, and the pose, line and plane strategies. It also limits the classes XStream will
 * create to three package patterns. write and read wrap the stream in a PersistWriter or
 * PersistReader that share this registry and XStream instance. Writing always uses the 3.1
 * strategy under an "Installation" root. Reading lets the 3.1 strategy check the root and
 * otherwise hands the reader to the 3.0 strategy.
 */
package com.ur.view.polyscope.persistence.installation;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.xml.PrettyPrintWriter;
import com.thoughtworks.xstream.io.xml.XppDriver;
import com.ur.view.modbus.ModbusSignalConversionStrategy;
import com.ur.view.modbus.ModbusUnitConversionStrategy;
import com.ur.view.polyscope.persistence.ConversionStrategies;
import com.ur.view.polyscope.persistence.ConversionStrategy;
import com.ur.view.polyscope.persistence.PersistReader;
import com.ur.view.polyscope.persistence.PersistWriter;
import com.ur.view.polyscope.persistence.installation.geom.GeomLineNodeConversionStrategy;
import com.ur.view.polyscope.persistence.installation.geom.GeomPlaneNodeConversionStrategy;
import com.ur.view.polyscope.persistence.installation.geom.GeomPoseNodeConversionStrategy;

import gui.installation.RobotInstallation;
import gui.tools.PersistStrategy;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * An installation as XML: written in the 3.1 layout under the root "Installation"; read by the
 * 3.1 strategy when the root has that name, else by the strategy for older files.
 */
public class InstallationXMLPersistStrategy implements PersistStrategy<RobotInstallation> {
    /**
     * Used for both writing and reading, so a file written here decodes with the same charset.
     */
    private static final String CHARSET = "UTF-8";

    /**
     * Providers, so each write or read gets its strategy from the injector at the time of the
     * call.
     */
    private final Provider<DefaultRobotInstallationConverterStrategy_v3_1> v3_1;
    private final Provider<DefaultRobotInstallationConverterStrategy_v3_0> v3_0;
    /**
     * One registry for the lifetime of this object, filled in the constructor before any write or
     * read can use it.
     */
    private final ConversionStrategies strategies = new ConversionStrategies();
    private final XStream xstream = new XStream();

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Inject
    public InstallationXMLPersistStrategy(Provider<DefaultRobotInstallationConverterStrategy_v3_1> v3_1,
            Provider<DefaultRobotInstallationConverterStrategy_v3_0> v3_0, Set<InstallationComponentConversionStrategy> componentStrategies,
            ModbusSignalConversionStrategy modbusSignalStrategy, GeomPoseNodeConversionStrategy poseStrategy,
            GeomLineNodeConversionStrategy lineStrategy, GeomPlaneNodeConversionStrategy planeStrategy) {
        this.v3_1 = v3_1;
        this.v3_0 = v3_0;
        strategies.addAll((Set) componentStrategies);
        strategies.add(modbusSignalStrategy).add(new ModbusUnitConversionStrategy());
        strategies.add(poseStrategy).add(lineStrategy).add(planeStrategy);
        // XStream creates only classes whose names match these patterns; "**" also matches nested
        // packages.
        xstream.allowTypesByWildcard(new String[] {"gui.**", "com.ur.**", "javax.vecmath.**"});
    }

    @Override
    public void write(RobotInstallation installation, OutputStream out) throws IOException {
        Writer text = new OutputStreamWriter(out, CHARSET);
        PrettyPrintWriter xml = new PrettyPrintWriter(text);
        // The root is opened here, not by the strategy, so marshal writes into an already started
        // Installation node; the node is closed after marshal returns.
        xml.startNode(RobotInstallationConverterStrategy_v3_1.INSTALLATION);
        v3_1.get().marshal(installation, new PersistWriter(xml, xstream, strategies));
        xml.endNode();
        // Flushing pushes the buffered text to out; out itself is not closed here.
        xml.flush();
    }

    @Override
    public RobotInstallation read(InputStream in) throws IOException {
        HierarchicalStreamReader xml = new XppDriver().createReader(new InputStreamReader(in, CHARSET));
        try {
            PersistReader reader = new PersistReader(xml, xstream, strategies);
            ConversionStrategy<RobotInstallation> strategy = v3_1.get();
            // A freshly created reader stands on the root element, which is what canUnmarshalFrom
            // inspects; any other root falls through to the older strategy.
            if (!strategy.canUnmarshalFrom(reader)) {
                strategy = v3_0.get();
            }
            return strategy.unmarshal(reader);
        } catch (RuntimeException e) {
            // Parse, number and conversion errors arise as RuntimeExceptions; wrapping them makes
            // read report every such failure as an IOException with the cause kept.
            throw new IOException("Not a readable installation file", e);
        } finally {
            // Runs on success and on failure alike, so the XML reader is closed either way.
            xml.close();
        }
    }
}
