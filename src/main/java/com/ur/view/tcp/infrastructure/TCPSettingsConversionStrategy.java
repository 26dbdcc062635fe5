/*
 * Converts TCP settings to and from a persisted node tree, and maps the alias "TCPSettings" to
 * TCPSettingsImpl. unmarshal starts from a fresh settings object from the injected provider, which
 * already holds default TCPs. It adds every stored TCP to that object and drops the defaults only
 * if at least one TCP node was read. Selection, payload and centre of gravity are applied last,
 * after the TCP list is final.
 */
package com.ur.view.tcp.infrastructure;

import com.ur.monitor.model.Pose6d;
import com.ur.view.polyscope.persistence.ConversionStrategyTemplate;
import com.ur.view.polyscope.persistence.PersistReader;
import com.ur.view.polyscope.persistence.PersistWriter;
import com.ur.view.polyscope.persistence.installation.InstallationComponentConversionStrategy;
import com.ur.view.tcp.core.TCP;
import com.ur.view.tcp.domain.TCPSettings;
import com.ur.view.tcp.domain.TCPSettingsImpl;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.vecmath.Vector3d;

/**
 * Writes the TCP settings as attributes (payload, centre of gravity when given, the selected
 * TCP's name) and one "TCP" child node per TCP with its name and offset.
 */
public class TCPSettingsConversionStrategy extends ConversionStrategyTemplate<TCPSettings>
        implements InstallationComponentConversionStrategy<TCPSettings> {

    /**
     * Attribute names for the six offset values, in the index order of getOffset().toArray() when
     * writing and of the array given to new Pose6d when reading; reordering them changes the
     * stored layout.
     */
    private static final String[] POSE = {"x", "y", "z", "rx", "ry", "rz"};
    /**
     * Written all together or not at all; reading tests only cogX, so cogY and cogZ must be
     * present whenever cogX is, or parseDouble fails.
     */
    private static final String[] COG = {"cogX", "cogY", "cogZ"};
    private static final String PAYLOAD = "payload";
    private static final String SELECTED = "selected";
    private static final String TCP_NODE = "TCP";
    private static final String NAME = "name";

    /**
     * Gives a new settings object per unmarshal call, so each read starts from the defaults.
     */
    private final Provider<TCPSettings> provider;

    @Inject
    public TCPSettingsConversionStrategy(Provider<TCPSettings> provider) {
        super(TCPSettings.class);
        this.provider = provider;
    }

    @Override
    public void marshal(TCPSettings settings, PersistWriter writer) {
        writer.addAttribute(PAYLOAD, settings.getToolPayload());
        Vector3d cog = settings.getCenterOfGravity();
        // A null centre of gravity writes no cog attributes, and unmarshal reads their absence
        // back as null.
        if (cog != null) {
            writer.addAttribute(COG[0], cog.x);
            writer.addAttribute(COG[1], cog.y);
            writer.addAttribute(COG[2], cog.z);
        }
        // getSelectedTCP() must not return null here.
        writer.addAttribute(SELECTED, settings.getSelectedTCP().getName());
        for (TCP each : settings.getAllTCPs()) {
            writer.startNode(TCP_NODE);
            writer.addAttribute(NAME, each.getName());
            double[] offset = each.getOffset().toArray();
            for (int i = 0; i < POSE.length; i++) {
                writer.addAttribute(POSE[i], offset[i]);
            }
            writer.endNode();
        }
    }

    /**
     * The TCPs read replace the new settings' default TCP.
     */
    @Override
    public TCPSettings unmarshal(PersistReader reader) {
        TCPSettings settings = provider.get();
        // The TCPs present before any are read; these are the ones removed later.
        List<TCP> defaults = settings.getAllTCPs();
        // The payload attribute is required; a missing one makes parseDouble throw.
        double payload = Double.parseDouble(reader.getStringAttribute(PAYLOAD));
        String cogX = reader.getStringAttribute(COG[0]);
        Vector3d cog = cogX == null ? null : new Vector3d(Double.parseDouble(cogX),
                Double.parseDouble(reader.getStringAttribute(COG[1])), Double.parseDouble(reader.getStringAttribute(COG[2])));
        String selected = reader.getStringAttribute(SELECTED);
        boolean read = false;
        while (reader.hasMoreNodes()) {
            reader.moveToChildNode();
            // Other child nodes are skipped, but moveToParentNode still runs so the reader stays
            // at the right depth.
            if (reader.isNode(TCP_NODE)) {
                double[] offset = new double[POSE.length];
                for (int i = 0; i < POSE.length; i++) {
                    offset[i] = Double.parseDouble(reader.getStringAttribute(POSE[i]));
                }
                String name = reader.getStringAttribute(NAME);
                // addNewTCP gives the TCP its own name first. If a default already has the stored
                // name, that default takes the new TCP's name, freeing the stored name. Example: a
                // default and the file both use "T"; the new TCP gets name N, the default becomes
                // N, then the new TCP becomes "T".
                TCP tcp = settings.addNewTCP(new Pose6d(offset));
                for (TCP each : defaults) {
                    if (each.getName().equals(name)) {
                        each.setName(tcp.getName());
                    }
                }
                tcp.setName(name);
                read = true;
            }
            reader.moveToParentNode();
        }
        // With no TCP nodes read, the defaults stay, so the settings keep the TCPs the provider
        // gave.
        if (read) {
            for (TCP each : defaults) {
                settings.removeTCP(each);
            }
        }
        // Done after the defaults are removed so the name is looked up among the TCPs just read.
        settings.selectTCP(selected);
        settings.setToolPayload(payload);
        settings.setCenterOfGravity(cog);
        return settings;
    }

    /**
     * Returns the same single alias whether marshalling or not.
     */
    @Override
    public Map<String, Class<? extends TCPSettings>> getClassAliases(boolean forMarshalling) {
        return Collections.<String, Class<? extends TCPSettings>>singletonMap("TCPSettings", TCPSettingsImpl.class);
    }
}
