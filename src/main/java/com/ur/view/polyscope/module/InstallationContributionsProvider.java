/*
 * Holds per-contribution strings read from and written back into an installation: unmarshal fills
 * the map from the reader's child nodes, marshal writes one node per entry, and clearData empties
 * it before a new installation is created.
 */
package com.ur.view.polyscope.module;

import com.ur.view.polyscope.persistence.PersistReader;
import com.ur.view.polyscope.persistence.PersistWriter;
import com.ur.view.scripting.ScriptWriter;

import gui.program.ScriptGeneratorLookup;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Singleton;

/**
 * Keeps the data that contributions stored in the installation, by contribution name, so that an
 * installation written again keeps it.
 */
@Singleton
public class InstallationContributionsProvider {
    private static final String CONTRIBUTION = "Contribution";
    private static final String NAME = "name";
    private static final String DATA = "data";

    /**
     * Insertion order is kept, so marshal writes entries in the order unmarshal read them; a
     * repeated name keeps its first position but takes the later data.
     */
    private final Map<String, String> data = new LinkedHashMap<String, String>();

    public void marshal(PersistWriter writer) {
        for (Map.Entry<String, String> each : data.entrySet()) {
            writer.startNode(CONTRIBUTION);
            writer.addAttribute(NAME, each.getKey());
            writer.addAttribute(DATA, each.getValue());
            writer.endNode();
        }
    }

    public void unmarshal(PersistReader reader) {
        // Loading replaces rather than merges, so entries of an earlier installation do not
        // survive.
        data.clear();
        while (reader.hasMoreNodes()) {
            reader.moveToChildNode();
            data.put(reader.getStringAttribute(NAME), reader.getStringAttribute(DATA));
            reader.moveToParentNode();
        }
    }

    public void clearData() {
        data.clear();
    }

    /**
     * Contributions without a loaded module add no script.
     */
    public void generatePreambleScript(ScriptWriter writer, ScriptGeneratorLookup scriptGeneratorLookup) {
    }
}
